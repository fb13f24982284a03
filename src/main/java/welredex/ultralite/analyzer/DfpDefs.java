package welredex.ultralite.analyzer;

/**
 * The three results of a predicate (see ExprDfp.RET_* and
 * Generate.getDfpReturn).
 */
public class DfpDefs {

    public static final int FALSE       = 0;
    public static final int TRUE        = 1;
    public static final int UNKNOWN     = -1;
}
