/*
 * Emits code for a two-operand comparison. Nullable operands are first routed to UNKNOWN through
 * genIfNullUnknown. The comparison value is then stored in a local cmp inside its own brace block,
 * and TRUE or FALSE is set by testing cmp with the operator selected by the success index. Any
 * operand count other than two, or a host-bound operand, produces no output.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for (non-Blob, non String) comparison operations
 */

public class DfpComparesWriter extends DfpWriter {

    public DfpComparesWriter(ExprDfp dfp) {
        super(dfp);
    }

    @Override
    public void writeCode(Cursor cursor) {
        OutputSupport.Unit ifo = cursor.getCode();
        ExprDfpCompares compares = (ExprDfpCompares) _dfp;
        Expr[] args = compares.getArguments();
        int successIndex = compares.getSuccessIndex();
        boolean outerNull;

        if (args.length != 2)
            return;
        args = ((ExprDfpCompares) _dfp).getArguments();
        boolean hostFlag = (args[1] instanceof ExprLikeHostBounds)
            || (args[0] instanceof ExprLikeHostBounds);

        if (hostFlag)
            return;

        Code.gen.writeDfpVariable(cursor, getVariableName());

        Expr e1 = args[0];
        Expr e2 = args[1];

        outerNull = genIfNullUnknown(ifo, cursor, e1, e2);
        // The brace opened here scopes the cmp declaration; it is popped only after the null else
        // branch is closed, so the block encloses that branch too.
        ifo.pushBrace();

        Code.gen.genCmpType(ifo); ifo.outStr(" cmp = ");
        Code.gen.genMacroCompare(cursor, 0, e1, e2);
        ifo.outLine(';');

        ifo.outIfBeg();
        // outComparison turns successIndex into the operator that is applied to cmp to form the
        // success test.
        ifo.outStr("cmp"); ifo.outComparison(successIndex); ifo.outIfEnd();

        setResult(ifo, Code.gen.getDfpReturn(DfpDefs.TRUE));
        ifo.outElse();

        setResult(ifo, Code.gen.getDfpReturn(DfpDefs.FALSE));
        ifo.outEndIf();
        if (outerNull) {
            ifo.outEndIf();
        }
        ifo.popBrace();
        cursor.setDfpCodeWritten(this);
    }

}
