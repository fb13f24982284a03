/*
 * Emits code that evaluates an IN test of a left-hand expression against an argument list, with
 * TRUE, FALSE and UNKNOWN results. It first writes a default result chosen from the arguments'
 * nullability, then an if/else-if chain that compares the left side with each argument and sets
 * TRUE on a match. All output goes through the cursor's code unit, and every block opened here is
 * closed before the cursor is marked as written.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for (non-blob) in operations
 */

public class DfpInWriter extends DfpWriter {
    
    public DfpInWriter(ExprDfp dfp) {
        super( dfp );
    }

    @Override
    public void writeCode(Cursor cursor) {
        OutputSupport.Unit ifo = cursor.getCode();
        ExprDfpIn in = (ExprDfpIn) _dfp;
        Expr lhs = in.getLhs();
        Expr [] args = in.getArguments();
        boolean outerNull;
        String trueResult = Code.gen.getDfpReturn(DfpDefs.TRUE);
        boolean nullSeen = false;
        boolean nullSeen1 = false;
        boolean isFirst = true;

        Code.gen.writeDfpVariable(cursor, getVariableName());
        
        // Records whether a block was opened around the left side, so it can be closed at the very
        // end.
        outerNull = genIfNullUnknown(ifo, cursor, lhs, null);

        for (int i = 0, len = args.length; i < len; i++) {
            args[i].genCode(cursor);
            if (args[i].isNullable()) {
                nullSeen = true;
                // A literal NULL only forces UNKNOWN as the default; other nullable arguments need
                // a runtime test.
                if (! (args[i] instanceof ExprNull)) {
                    nullSeen1 = true;
                }
            }
        }


        if (! nullSeen) {
            setResult(ifo, Code.gen.getDfpReturn(DfpDefs.FALSE));
        } else {
            if (nullSeen1) {
                boolean nullsExist = false;
                for (int i = 0, len = args.length; i < len; i++) {
                    // Each call is told whether an earlier null test was already written.
                    nullsExist |= args[i].genIfTestForNull(cursor, nullsExist);
                }
                if (nullsExist) {
                    cursor.getCode().outIfEnd();
                }
                setResult(ifo, Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
                ifo.outElse();
                setResult(ifo, Code.gen.getDfpReturn(DfpDefs.FALSE));
                ifo.outEndIf();
            } else {
                setResult(ifo, Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
            }
        }
        for (int i = 0, len = args.length; i < len; i++ ) {
            // Literal NULL arguments get no comparison and only affect the default result.
            if (args[i] instanceof ExprNull)
                continue;
            if (isFirst) {
                ifo.outIfBeg();
                isFirst = false;
            } else {
                ifo.outElseIf();
            }
            Expr e = args[i];
        
            Code.gen.genMacroCompare(cursor, 0, lhs, e);
            ifo.outStr(" == 0");
            ifo.outIfEnd();
        
            setResult(ifo, trueResult);
        }

        // A true isFirst means every argument was a literal NULL, so no chain was opened.
        if (! isFirst) { 
            ifo.outEndIf();
        }
        
        if (outerNull) {
            ifo.outEndIf();
        }
        cursor.setDfpCodeWritten(this);
    }
}
