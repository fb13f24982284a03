/*
 * Emits code for LIKE with exactly two operands. Nullable operands first set UNKNOWN through
 * genIfNullUnknown. Then an if around the generated like call sets TRUE when it holds and FALSE
 * otherwise. Any other operand count writes nothing.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for LIKE expressions
 */

public class DfpLikeWriter extends DfpWriter {

    public DfpLikeWriter(ExprDfp dfp) {
        super(dfp);
    }

    @Override
    public void writeCode(Cursor cursor) {
        ExprDfpLike like = (ExprDfpLike) _dfp;
        Expr[] args = like.getArguments();
        boolean outerNull;

        if (args.length != 2)
            return;
        
        Expr e1 = args[0];
        Expr e2 = args[1];
        OutputSupport.Unit ifo = cursor.getCode();
        
        Code.gen.writeDfpVariable(cursor, getVariableName());
        outerNull = genIfNullUnknown(ifo, cursor, e1, e2);

        ifo.outIfBeg();
        Code.gen.genLikeCall(ifo, cursor, e1, e2);
        ifo.outIfEnd();
        
        setResult(ifo, Code.gen.getDfpReturn(DfpDefs.TRUE));
        ifo.outElse();
        
        setResult(ifo, Code.gen.getDfpReturn(DfpDefs.FALSE));
        ifo.outEndIf();
        
        // This closes the else branch left open by genIfNullUnknown, after the like test's own
        // if/else has been closed.
        if (outerNull) { 
            ifo.outEndIf();
        }
        cursor.setDfpCodeWritten(this);
    }


}
