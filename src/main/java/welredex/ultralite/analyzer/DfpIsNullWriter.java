/*
 * Emits code for IS NULL. If the argument emits a null test, the result is TRUE inside it and
 * FALSE in the else branch; otherwise the result is simply FALSE. This writer never produces
 * UNKNOWN.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for IS NULL expressions
 */

public class DfpIsNullWriter extends DfpWriter {

    public DfpIsNullWriter(ExprDfp dfp) {
        super(dfp);
    }

    @Override
    public void writeCode(Cursor cursor) {
        ExprDfpIsNull isNull = (ExprDfpIsNull) _dfp;
        Expr lhs = isNull.getArgument();
        boolean lhsNull;
        OutputSupport.Unit ifo = cursor.getCode();

        Code.gen.writeDfpVariable(cursor, getVariableName());
        lhs.genCode(cursor);
        // A false return means no if was opened, so only the unconditional FALSE assignment below
        // is written and no outEndIf is owed.
        lhsNull = lhs.genIfTestForNull(cursor, false);
        if (lhsNull) {
            cursor.getCode().outIfEnd();
        }
        if (lhsNull) {
            setResult(ifo, Code.gen.getDfpReturn(DfpDefs.TRUE));
            ifo.outElse();
            setResult(ifo, Code.gen.getDfpReturn(DfpDefs.FALSE));
            ifo.outEndIf();
        } else {
            setResult(ifo, Code.gen.getDfpReturn(DfpDefs.FALSE));
        }

        cursor.setDfpCodeWritten(this);
    }

}
