/*
 * Emits code that evaluates a BETWEEN predicate into this writer's result variable. The variable
 * starts as FALSE and is set to TRUE only inside two nested ifs, one per bound comparison.
 * Nullable operands are wrapped by the base class null helper, which sets UNKNOWN and leaves an
 * else branch open; each of those branches is closed at the end. If either bound is an
 * ExprLikeHostBounds, nothing is emitted at all.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for between expressions in where clauses
 */

public class DfpBetweenWriter extends DfpWriter {

    public DfpBetweenWriter(ExprDfp dfp) {
        super(dfp);
    }

    @Override
    public void writeCode(Cursor cursor) {
        OutputSupport.Unit ifo = cursor.getCode();
        ExprDfpBetween between = (ExprDfpBetween) _dfp;
        Expr lhs = between.getLhs();
        Expr low = between.getLow();
        Expr high = between.getHigh();
        Expr e1 = ((ExprDfpBetween) _dfp).getLow();
        Expr e2 = ((ExprDfpBetween) _dfp).getHigh();
        boolean hostFlag = (e1 instanceof ExprLikeHostBounds)
            || (e2 instanceof ExprLikeHostBounds);

        boolean outerNull;
        boolean outerNull2;
        boolean outerNull3;
        // Returning here skips both the variable declaration and setDfpCodeWritten, so the cursor
        // never records this writer for host-bound ranges.
        if (hostFlag)
            return;

        Code.gen.writeDfpVariable(cursor, getVariableName());
            
        // Each true result means genIfNullUnknown left an open else branch that needs its own
        // outEndIf further down.
        outerNull = genIfNullUnknown(ifo, cursor, lhs, null);
        outerNull2 = genIfNullUnknown(ifo, cursor, low, null);

        // FALSE is the default; only the path where both the low and the high comparison pass
        // reaches the TRUE assignment.
        setResult(ifo, Code.gen.getDfpReturn(DfpDefs.FALSE));
        ifo.outIfBeg();

        Code.gen.genMacroCompare( cursor, 0, lhs, low );
        // The compare output is tested against 0: a strict low bound needs it above 0, an
        // inclusive one at least 0.
        if (between.isLowStrict()) {
            ifo.outStr(" > ");
        } else {
            ifo.outStr(" >= ");
        }            
        ifo.outChar('0');
        ifo.outIfEnd();
        
        // next block
        outerNull3 = genIfNullUnknown(ifo, cursor, high, null);
        ifo.outIfBeg();
        
        Code.gen.genMacroCompare( cursor, 0, lhs, high );
        if (between.isHighStrict()) {
            ifo.outStr(" < ");
        } else {
            ifo.outStr(" <= ");
        }            
        ifo.outChar('0');
        ifo.outIfEnd();

        setResult(ifo, Code.gen.getDfpReturn(DfpDefs.TRUE));

        // The first outEndIf closes the high-bound test and the second closes the low-bound test;
        // the null branches close after them, high bound first.
        ifo.outEndIf();
        
        ifo.outEndIf();
        if (outerNull3) {
            ifo.outEndIf();
        }
        if (outerNull2) {
            ifo.outEndIf();
        }
        if (outerNull) {
            ifo.outEndIf();
        }
        cursor.setDfpCodeWritten(this);
    }

}
