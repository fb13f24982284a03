package welredex.ultralite.analyzer;

public class ExprOuterReference extends ExprNoOp {

    /**
     * Parsing routine, called by the grammar to initialize the expression.
     * A null is prepended to the arguments before passing them on.
     */
    public void parseInit(Object[] args) throws ParseException
    {
        // Shifts the arguments one slot right, so args[i] lands at i + 1 and slot 0 holds null for
        // ExprNoOp.
        Object[] new_args = new Object[args.length + 1];
        new_args[0] = null;
        for ( int i = 0; i < args.length; i++ )
            new_args[i + 1] = args[i];
        super.parseInit(new_args);
    }
}
