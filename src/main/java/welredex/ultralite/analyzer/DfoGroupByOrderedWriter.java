package welredex.ultralite.analyzer;

public abstract class DfoGroupByOrderedWriter extends DfoWriter {

    /**
     * Cursor null-bit index used as the first-row flag; only genInitCode assigns it, so it must
     * run before genEvalCode.
     */
    protected int _firstTimeBit;

    public DfoGroupByOrderedWriter(Dfo dfo) {
        super(dfo);
    }

    // Initialize all the aggregate functions and set the first
    // iteration bit.
    public void genInitCode(Cursor cursor) {
        DfoGroupBy dfo = ((DfoGroupByOrdered) getDfo());
        // Reserves a fresh null bit in the cursor for the first-row flag.
        int firstTimeBit = Code.gen.getNextCursorNullIndex(cursor);
        ExprAggregate[] aggExpr = dfo.getAggregateExpressions();
        for (int i = 0; i < aggExpr.length; i++) {
            aggExpr[i].genInitCode(cursor);
        }
        // Make a note that the first iteration has a meaning. So
        // note the first iteration bit.
        Code.gen.
        genNullBitSetReset(cursor.getCode(), Code.gen.getCursorTmp(),
                firstTimeBit, true);
        _firstTimeBit = firstTimeBit;
    }

    // Accumulate all the values in all the aggregate functions.
    public void genEvalCode(Cursor cursor) {
        OutputSupport.Unit code = cursor.getCode();
        DfoGroupBy dfo = (DfoGroupByOrdered) getDfo();
        // Note the null bit for the first iteration.
        int firstTimeBit = _firstTimeBit;
        dfo.getResultExpressions();
        ExprAggregate[] aggExpr = dfo.getAggregateExpressions();
        // Determine if this is the first iteration.
        code.outIfBeg();
        Code.gen.genNullBitRef(code, Code.gen.getCursorTmp(), firstTimeBit);
        code.outIfEnd();
        // If this is the first time, then copy all output values
        // to groupby output values.
        copyValues(cursor);
        // And note that the first iteration has been completed.
        Code.gen.
        genNullBitSetReset(code, Code.gen.getCursorTmp(),
                firstTimeBit, false);
        // For later rows, any mismatch in the grouping values returns false before the aggregates
        // below are emitted, so that row is not accumulated into this group.
        code.outElse();
        // If this was not the first iteration, then compare the values
        // from the current iteration, with the results saved off.
        compareValues(cursor);
        code.outEndIf();
        // This function only aggregates all the results together.
        for (int i = 0; i < aggExpr.length; i++) {
            aggExpr[i].genEvalCode(cursor);
        }
        // Reached only when the row matched the current group or started it.
        cursor._locals.setRetExpr(Code.gen.getBoolConstant(true)); // return true
    }
    
    // Compare all output values
    protected void compareValues(Cursor cursor) {
        OutputSupport.Unit code = cursor.getCode();
        DfoGroupByOrdered dfo = (DfoGroupByOrdered) getDfo();
        Expr[] output = dfo.getOutputExpressions();
        Expr[] result = dfo.getResultExpressions();
        int count = output.length;
        // The loop runs over output.length while copyValues runs over result.length; both arrays
        // hold headingCount entries.
        for (int i = 0; i < count; i++) {
            Expr exprLeft = output[i];
            Expr exprRight = result[i];
            exprLeft.genCode(cursor);
            exprRight.genCode(cursor);
            boolean isFirstNullable = exprLeft.isNullable();
            // If the new value is null, the group differs unless the saved value is also null. If
            // the new value is not null, a null saved value differs. Two nulls count as equal and
            // skip the compare.
            if (isFirstNullable) {
                code.outIfBeg();
                exprLeft.genNullReference(cursor);
                code.outIfEnd();
                code.outIfBeg();
                code.outChar('!');
                exprRight.genNullReference(cursor);
                code.outIfEnd();
                // Return false for the current row
                outBoolReturn(cursor, false);
                code.outEndIf();
                code.outElse();
                code.outIfBeg();
                exprRight.genNullReference(cursor);
                code.outIfEnd();
                // Return false for the current row
                outBoolReturn(cursor, false);
                code.outEndIf();
            }
            code.outIfBeg();
            Code.gen.
            genMacroCompare(cursor, 0, exprLeft, exprRight);
            // A nonzero result from the generated compare means the values differ.
            code.outStr("!= 0");
            code.outIfEnd();
            // Return false for the current row
            outBoolReturn(cursor, false);
            code.outEndIf();
            // Closes the else branch opened above, so the value compare runs only when both sides
            // are non-null.
            if (isFirstNullable) {
                code.outEndIf();
            }
        }
    }

    // Copy the current output values to the groupby output values.
    protected void copyValues(Cursor cursor) {
        DfoGroupByOrdered dfo = (DfoGroupByOrdered) getDfo();
        Expr[] output = dfo.getOutputExpressions();
        Expr[] result = dfo.getResultExpressions();
        int count = result.length;
        for (int i = 0; i < count; i++) {
            Expr exprSrc = output[i];
            Expr exprDst = result[i];
            // Copy output[i] to res_set[i]
            exprDst.genCopyToSelf(cursor, exprSrc);
        }
    }

    // Output the unit return command.
    protected void outBoolReturn(Cursor cursor, boolean value) {
        OutputSupport.Unit code = cursor.getCode();
        // Emits the code scheduled to precede a return, so the early return does not skip it.
        cursor._locals.scheduleBeforeReturnOutput(code);
        code.outStr("return ");
        Code.gen.genBoolVal(code, value);
        code.outLine(';');
    }
}
