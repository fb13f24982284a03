/*
 * Emits code for IS [NOT] TRUE/FALSE/UNKNOWN. It initializes its own result to FALSE, writes the
 * child predicate's code, and then sets TRUE when the child's result variable equals the truth
 * value taken from this node's type.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for is [not] true|false|unknown expressions
 */

public class DfpIsTruthWriter extends DfpWriter {

    public DfpIsTruthWriter(ExprDfp dfp) {
        super(dfp);
    }

    @Override
    public void writeCode(Cursor cursor) {
        ExprDfpIsTruth isTruth = (ExprDfpIsTruth) _dfp;
        DfpWriter subWriter = isTruth.getChild().getWriter();
        OutputSupport.Unit ifo = cursor.getCode();

        initializeVar(cursor, DfpDefs.FALSE);
        // The child code has to come before the test below, because that test reads the child's
        // result variable.
        subWriter.writeCode(cursor);

        ifo.outIfExpr(subWriter.getVariableName() + " == " + Code.gen.getDfpReturn(isTruth.getType()));
        setResult(ifo, Code.gen.getDfpReturn(DfpDefs.TRUE));
        ifo.outEndIf();
        cursor.setDfpCodeWritten(this);
    }


}
