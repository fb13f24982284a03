/*
 * Generates the code that starts an index scan and checks each fetched row against the scan's
 * bounds, for a DfoIndexScan node. genStartScanCode picks one of two paths. The ordinary path
 * copies equality and range bound expressions into the index columns and issues a lookup start for
 * each scan direction. The path for a LIKE with a host-variable pattern computes lower and upper
 * bounds at run time. genCheckScanCode then emits the per-row bound tests; on the LIKE path it
 * reads _leftExpr, _rightExpr and _skipFlag, which the start path fills, so start code must be
 * generated first. Subclasses supply the target-specific pieces: early return, boolean return
 * text, lookup start, direction specifier, range computation and the return-all check.
 */
package welredex.ultralite.analyzer;

public abstract class DfoIndexScanWriter extends DfoWriter {

    public DfoIndexScanWriter(Dfo dfo) {
        super(dfo);

        // Fixed at construction; it decides which path both genStartScanCode and genCheckScanCode
        // take.
        _isLikeWithHost = ((DfoIndexScan)dfo).isForLikeHostPredicate();
    }

    public void writeCodeBeforeChildren(Cursor cursor) {
    }

    /**
     * Generates code to return from this function early
     */
    public abstract void genReturnEarly(Cursor cursor);

    /**
     * Returns the string for return statements for properly returning
     * from geq, gt, lt functions
     *
     * @param success - value of success for return statement
     */
    public abstract String getBoolReturn(boolean success);

    /**
     * Generates code for index start call
     */
    public abstract void genLookupStartCall(Cursor cursor, TableUse tableUse, boolean strict, int numIndexExprs);

    /**
     * Generates the direction specifier in code for the position bit
     */
    public abstract void genUseDirection(OutputSupport.Unit code);

    /**
     * Generates code to set index bound expressions from a given string expression
     */
    public abstract void genIndexRangeFromVar(Cursor cursor, Expr leftExpr, Expr rightExpr, Expr rhExpr);

    /**
     * Emitted first in the LIKE check code, ahead of the bound comparisons; _skipFlag holds the
     * flag that the start code sets to true when the index check is skipped.
     */
    public abstract void genCheckForReturnAll(Cursor cursor);

    protected boolean _isLikeWithHost;
    /**
     * Lower and upper bound holders created by genStartScanCodeWithLike and read by
     * genCheckScanCode; null until the LIKE start code has been generated.
     */
    protected ExprNoOp _leftExpr;
    protected ExprNoOp _rightExpr;
    /**
     * Flag index reserved by genStartScanCodeWithLike; the generated code sets it to false on the
     * range branch and to true on the return-all branch.
     */
    protected int _skipFlag;

    /**
     * @return true if caller should generate check code
     */
    public boolean genStartScanCode(Cursor cursor) {

        // The LIKE path always asks for check code; only the normal path can answer false, when a
        // null bound makes the scan return early.
        if (_isLikeWithHost) {
            genStartScanCodeWithLike(cursor);
            return true;
        }

        return genStartScanCodeNormal(cursor);
    }

    public boolean genCheckScanCode(Cursor cursor) {
        if (_isLikeWithHost) {
            OutputSupport.Unit code = cursor.getCode();
            TableUse tableUse = ((DfoIndexScan)getDfo()).getTableUse();
            genCheckForReturnAll(cursor);

            // Only the first index column is bounded here, with strict tests against the upper
            // bound when going forward and against the lower bound when going backward;
            // outComparison turns these into CMP_LT and CMP_GT for an ascending column.
            code.outIfDirForward(true);
                // right bound
                outComparison(cursor, 1, _rightExpr, true, false);
                code.outElse();
                // left bound
                outComparison(cursor, 1, _leftExpr, true, true);
            code.popBrace();
            return false;
        }

        DfoIndexScan dfo = (DfoIndexScan)getDfo();
        
        TableUse tableUse = dfo.getTableUse();
        Expr[] leftExprs = dfo.getLeftExpressions();
        Expr[] rightExprs = dfo.getRightExpressions();
        int leftExprsLength = leftExprs.length;
        int rightExprsLength = rightExprs.length;
        int numEqual = dfo.getNumEqual();
        OutputSupport.Unit code = cursor.getCode();
        KeyInfo keyInfo = tableUse.getKeyInfo();
        boolean forward = !dfo.isReversed();
        
        // Equality columns are fixed by the lookup itself, so only the last bound past the
        // equality prefix needs a per-row test. For example, with numEqual 1 and two right
        // expressions, column 2 is compared with rightExprs[1]; for a scan that is not reversed,
        // this test is emitted on the forward branch.
        if(rightExprsLength > numEqual) {            
            Expr expr = rightExprs[rightExprsLength - 1];
            expr.genCode(cursor);
            code.outIfDirForward(forward);
            outComparison(cursor, rightExprsLength, expr,dfo.isRightStrict(), false);
            code.popBrace();
        }
        
        // The left bound is tested in the opposite direction to the right bound, since the scan
        // walks toward the right bound going forward and toward the left bound going backward.
        if(leftExprsLength > numEqual) {
            Expr expr = leftExprs[leftExprsLength - 1];
            expr.genCode(cursor);
            code.outIfDirForward(!forward);
            outComparison(cursor, leftExprsLength, expr, dfo.isLeftStrict(), true);
            code.popBrace();
        }
        return true;
    }

    /**
     * Look for NULL conditions in the index bounds expressions.  Operators specifying
     * index ranges should already have been removed once an expression has been
     * determined to be always NULL.
     */
    protected boolean checkForNulls(Cursor cursor, KeyInfo info, Expr[] leftExprs, Expr[] rightExprs) {
        // If a bound of the index scan copies a null value into a non-nullable
        // index column, then no rows will match the condition, so return immediately.
        int leftExprsLength = leftExprs.length;
        // Returns true after emitting the direction specifier and an early return; callers then
        // skip starting the lookup.
        int rightExprsLength = rightExprs.length;
        OutputSupport.Unit code = cursor.getCode();
        
        Expr[] onLeftSide;
        // The longer bound list covers the most index columns, so it alone is checked; on a tie
        // the right list is used.
        if(leftExprsLength > rightExprsLength) {
            onLeftSide = leftExprs;
        } else {
            onLeftSide = rightExprs;
        }
            
        if(info.isCopyToNonNullIndexColumn(onLeftSide.length, onLeftSide)) {
            genUseDirection(code);
            genReturnEarly(cursor);
            return true;
        }
        
        return false;
    }

    /**
     * Emits a test of index column colNum against one bound. The generated code returns false if
     * the bound is null at run time. Otherwise it returns true when the column satisfies the bound
     * and false when it does not, so each call ends the generated function on every path.
     */
    private void outComparison(Cursor cursor, int colNum, Expr expr, boolean strict, boolean isLeft) {
        TableUse tableUse = ((DfoIndexScan)getDfo()).getTableUse();
        KeyInfo.IndexColumn indexColumn = tableUse.getKeyInfo().getIndexColumn(colNum);
        int opCode;
        boolean asc = indexColumn.isAscending();
        boolean magic = false;
        
        // a descending column swaps the sense of the bound
        if(!asc) {
            // Example: a strict left bound on a descending column becomes a right-sense test and
            // yields CMP_LT instead of CMP_GT.
            isLeft = !isLeft;
        }
        
        // Example: a non-strict right bound on an ascending column yields CMP_LE.
        if(strict) {
            opCode = isLeft ? Expr.Comparison.CMP_GT : Expr.Comparison.CMP_LT;
        } else {
            opCode = isLeft ? Expr.Comparison.CMP_GE : Expr.Comparison.CMP_LE;
        }
        
        OutputSupport.Unit code = cursor.getCode();

        // swapExpr -- the index column
        Expr swapExpr = tableUse.getKeyInfo().getNthIndexColumnExpr(tableUse, colNum);

        // A bound that may be null gets a run-time null guard returning false. For a magic null
        // the null test is made on the index column instead of the bound, and the comparison that
        // follows is then skipped entirely.
        if(expr.isNullable()) {
            if(expr instanceof ExprNull) {
                magic = ((ExprNull)expr).isMagicNull();
            }

            code.outIfBeg();

            if(magic) {
                swapExpr.genNullReference(cursor);
            } else {
                expr.genNullReference(cursor);
            }

            code.outIfEnd();
            OutputSupport.Unit retCode = cursor.getCode();
            // Each return unit is registered with cursor._locals before its return statement is
            // written, and this is repeated for every return emitted below.
            cursor._locals.scheduleBeforeReturnOutput(retCode);
            retCode.outReturn(getBoolReturn(false));
            code.popBrace();
        }

        if(!magic) {
            code.outIfBeg();

            // swapExpr is the column and expr the bound, so for example CMP_GE reads "column >=
            // bound".
            Code.gen.genMacroCompare(cursor, opCode, swapExpr, expr);

            if(opCode != 0) {
                cursor.getCode().outComparison(opCode);
            }

            code.outIfEnd();
                OutputSupport.Unit retCode = cursor.getCode();
                cursor._locals.scheduleBeforeReturnOutput(retCode);
                retCode.outReturn(getBoolReturn(true));
            code.outEndIf();

            OutputSupport.Unit retCode2 = cursor.getCode();
            cursor._locals.scheduleBeforeReturnOutput(retCode2);
            retCode2.outReturn(getBoolReturn(false));
        }
    }

    /**
     * Generates the code necessary to start a scan with the appropriate distinction
     * between UseEqual and UseNothing.
     * @return false if the scan returns early because of null bounds
     */
    private boolean genStartScanCodeNormal(Cursor cursor) {
        DfoIndexScan dfo = (DfoIndexScan)getDfo();

        Expr[] leftExprs = dfo.getLeftExpressions();
        Expr[] rightExprs = dfo.getRightExpressions();

        int leftExprsLength = leftExprs.length;
        int rightExprsLength = rightExprs.length;
        int numEqual = dfo.getNumEqual();

        OutputSupport.Unit code = cursor.getCode();

        TableUse tableUse = dfo.getTableUse();
        KeyInfo info = tableUse.getKeyInfo();

        // A null bound on a non-nullable column means no row can match; early-return code has
        // already been emitted, so no lookup is started.
        if(checkForNulls(cursor, info, leftExprs, rightExprs)) {
            return false;
        }

        // Copy the equality bounds into the index columns
        info.markIndexColumnsUsed(Math.max(leftExprsLength, rightExprsLength));
        // The walk follows the _next chain of index columns in key order, and the loops below stop
        // early if the chain is shorter than the bound list.
        KeyInfo.IndexColumn indexColumn = info.getIndexColumns();

        // The equality prefix is copied from leftExprs only: for i below numEqual, leftExprs[i]
        // goes into index column i before any direction branch.
        for(int i = 0; indexColumn != null && i < numEqual; ++i, indexColumn=indexColumn._next) {
            if( i < 0 ) 
                continue;

            Expr indexExpr = leftExprs[i];
            Expr swapExpr = new ExprColumn(tableUse, indexColumn._column);

            // First set up information about the expression
            indexExpr.genCode(cursor);

            // A nullable bound copied into a nullable column carries its null along. A
            // non-nullable column instead gets an unconditional early return when the bound is
            // always null, or a run-time test that returns early on null and otherwise copies the
            // value.
            if(indexExpr.isNullable()) {
                if(swapExpr.isNullable()) {
                    swapExpr.genCopyToSelf(cursor, indexExpr, null);
                } else {
                    // If the expression is always null, no rows will result for this bound.
                    OutputSupport.Unit ncode = cursor.getCode();
                    if (indexExpr.isAlwaysNull()) {
                        genReturnEarly(cursor);
                    } else {
                        indexExpr.genIfTestForNull(cursor, false);
                        ncode.outIfEnd();
                        genReturnEarly(cursor);
                        ncode.outElse();
                        swapExpr.genRawCopyToSelf(cursor, indexExpr);
                        ncode.outEndIf();
                    }
                }
            } else {
                // no null reference
                swapExpr.genRawCopyToSelf(cursor, indexExpr);

                if(swapExpr.isNullable()) {
                    swapExpr.genNullSetResetCode(cursor, false);
                }
            }
        }


        // A direction branch is needed whenever some range bound exists beyond the equality
        // prefix; only when both lists have exactly numEqual entries does one non-strict lookup
        // serve both directions.
        if(leftExprsLength != rightExprsLength || leftExprsLength != numEqual) {
            // Full exit is only necessary when expressions != equals
            info.markForFullEarlyExit();

            code.outIfDirForward(!dfo.isReversed());

            int lookupExprs;

            // Forward start: the extra left bounds from position numEqual onward are copied too,
            // and the lookup uses all of them. For example, numEqual 1 with two left expressions
            // gives lookupExprs 2; with no extra left bounds it gives numEqual, or 0 when there
            // are no equalities.
            if(leftExprsLength > numEqual) {
                KeyInfo.IndexColumn indexColumn2 = info.getIndexColumns();

                // Index columns before numEqual already hold their equality values from the first
                // loop, so they are skipped and only later columns are written.
                for(int i = 0; indexColumn2 != null && i < leftExprsLength; ++i, indexColumn2=indexColumn2._next) {
                    if(i < numEqual) {
                        continue;
                    }

                    Expr indexExpr2 = leftExprs[i];
                    Expr swapExpr2 = new ExprColumn(tableUse, indexColumn2._column);

                    // First set up information about the expression
                    indexExpr2.genCode(cursor);

                    if(indexExpr2.isNullable()) {
                        if(swapExpr2.isNullable()) {
                            swapExpr2.genCopyToSelf(cursor, indexExpr2, null);
                        } else {
                            // If the expression is always null, no rows will result for this bound.
                            OutputSupport.Unit ncode = cursor.getCode();
                            if (indexExpr2.isAlwaysNull()) {
                                genReturnEarly(cursor);
                            } else {
                                indexExpr2.genIfTestForNull(cursor, false);
                                ncode.outIfEnd();
                                genReturnEarly(cursor);
                                ncode.outElse();
                                swapExpr2.genRawCopyToSelf(cursor, indexExpr2);
                                ncode.outEndIf();
                            }
                        }
                    } else {
                        // no null reference
                        swapExpr2.genRawCopyToSelf(cursor, indexExpr2);

                        if(swapExpr2.isNullable()) {
                            swapExpr2.genNullSetResetCode(cursor, false);
                        }
                    }
                }

                code.outCommentLine("Forward additional expressions -- UseEqual");
                lookupExprs = leftExprsLength;
            } else {
                if(numEqual == 0) {
                    code.outCommentLine("No equal expressions -- UseNothing");
                    lookupExprs = 0;
                } else {
                    code.outCommentLine("Forward no additional expressions -- UseEqual");
                    lookupExprs = numEqual;
                }
            }

            // Strictness comes from the left bound because the forward start positions at the left
            // end of the range.
            genLookupStartCall(cursor, tableUse, dfo.isLeftStrict(), lookupExprs);

            code.outElse();

            // Backward start mirrors the forward case using the right bounds and right strictness;
            // for example, with numEqual 1 and one right expression, it starts with 1 expression.
            if(rightExprsLength > numEqual) {
                KeyInfo.IndexColumn indexColumn3 = info.getIndexColumns();

                for(int i = 0; indexColumn3 != null && i < rightExprsLength; ++i, indexColumn3=indexColumn3._next) {
                    if(i < numEqual) {
                        continue;
                    }

                    Expr indexExpr3 = rightExprs[i];
                    Expr swapExpr3 = new ExprColumn(tableUse, indexColumn3._column);

                    // First set up information about the expression
                    indexExpr3.genCode(cursor);

                    if(indexExpr3.isNullable()) {
                        if(swapExpr3.isNullable()) {
                            swapExpr3.genCopyToSelf(cursor, indexExpr3, null);
                        } else {
                            // If the expression is always null, no rows will result for this bound.
                            OutputSupport.Unit ncode = cursor.getCode();
                            if (indexExpr3.isAlwaysNull()) {
                                genReturnEarly(cursor);
                            } else {
                                indexExpr3.genIfTestForNull(cursor, false);
                                ncode.outIfEnd();
                                genReturnEarly(cursor);
                                ncode.outElse();
                                swapExpr3.genRawCopyToSelf(cursor, indexExpr3);
                                ncode.outEndIf();
                            }
                        }
                    } else {
                        // no null reference
                        swapExpr3.genRawCopyToSelf(cursor, indexExpr3);

                        if(swapExpr3.isNullable()) {
                            swapExpr3.genNullSetResetCode(cursor, false);
                        }
                    }
                }

                code.outCommentLine("Backward additional expressions -- UseEqual");
                lookupExprs = rightExprsLength;
            } else {
                if(numEqual == 0) {
                    code.outCommentLine("No equal expressions -- UseNothing");
                    lookupExprs = 0;
                } else {
                    code.outCommentLine("Backward no additional expressions -- UseEqual");
                    lookupExprs = numEqual;
                }
            }

            genLookupStartCall(cursor, tableUse, dfo.isRightStrict(), lookupExprs);
            code.outEndIf();
        } else {
            code.outCommentLine("All equal expressions -- UseEqual");

            // The lookup is non-strict because every bound is an equality.
            genLookupStartCall(cursor, tableUse, false, numEqual);
        }

        return true;
    }

    /**
     * Generates the code necessary to start a scan for a LIKE predicate whose
     * pattern comes from a host variable.  The lower and upper index bounds are
     * computed at run time from the pattern; if no range can be computed, all
     * rows are returned and the index check is skipped.
     */
    private void genStartScanCodeWithLike(Cursor cursor) {
        DfoIndexScan dfo = (DfoIndexScan)getDfo();

        TableUse tableUse = dfo.getTableUse();

        Expr[] leftExprs = dfo.getLeftExpressions();
        Expr[] rightExprs = dfo.getRightExpressions();

        OutputSupport.Unit code = cursor.getCode();

        Expr[] setExprs;

        // On this path leftExprs[0] must be an ExprLikeHostBounds, and its pattern expression is
        // the sole source of both bounds.
        ExprLikeHostBounds indexLike0 = (ExprLikeHostBounds)leftExprs[0];
        Expr patternExpr = indexLike0.getPatternExpr();
        KeyInfo info = tableUse.getKeyInfo();
        KeyInfo.IndexColumn lhsColumn = info.getIndexColumns();
        // The bound holders share the pattern's domain and take the nullability of the first index
        // column, so copying them into that column follows the same null rules as the normal path.
        boolean nullable = lhsColumn.getColumn().isNullable();
        ExprNoOp min = new ExprNoOp(patternExpr.getDomain(), nullable, "lower index bounds");
        ExprNoOp max = new ExprNoOp(patternExpr.getDomain(), nullable, "upper index bounds");
        setExprs = new Expr[1];

        // One flag index is reserved per scan and kept in _skipFlag so the check code can test the
        // same flag.
        int outerBranch = Code.gen.getNextFlagIndex(cursor);
        _leftExpr = min;
        _rightExpr = max;
        patternExpr.genCode(cursor);
        min.genCode(cursor);
        max.genCode(cursor);
        _skipFlag = outerBranch;

        // genIndexRangeFromVar forms the condition of a generated if; everything up to the
        // matching outElse further down runs only when that condition holds.
        code.outIfBeg();
        genIndexRangeFromVar(cursor, min, max, patternExpr);
        code.outIfEnd();
        setExprs[0] = min;

        // Set up index columns
        code.outIfDirForward(true);

        KeyInfo.IndexColumn indexColumn = info.getIndexColumns();

        for(int i = 0; indexColumn != null && i < 1; ++i, indexColumn=indexColumn._next) {
            if(i < 0) {
                continue;
            }

            Expr indexExpr = setExprs[i];
            Expr swapExpr = new ExprColumn(tableUse, indexColumn._column);

            // First set up information about the expression
            indexExpr.genCode(cursor);

            if(indexExpr.isNullable()) {
                if(swapExpr.isNullable()) {
                    swapExpr.genCopyToSelf(cursor, indexExpr, null);
                } else {
                    // If the expression is always null, no rows will result for this bound.
                    OutputSupport.Unit ncode = cursor.getCode();
                    if (indexExpr.isAlwaysNull()) {
                        genReturnEarly(cursor);
                    } else {
                        indexExpr.genIfTestForNull(cursor, false);
                        ncode.outIfEnd();
                        genReturnEarly(cursor);
                        ncode.outElse();
                        swapExpr.genRawCopyToSelf(cursor, indexExpr);
                        ncode.outEndIf();
                    }
                }
            } else {
                // no null reference
                swapExpr.genRawCopyToSelf(cursor, indexExpr);

                if(swapExpr.isNullable()) {
                    swapExpr.genNullSetResetCode(cursor, false);
                }
            }
        }

        code.outElse();

        setExprs[0] = max;

        indexColumn = info.getIndexColumns();
        for(int i = 0; indexColumn != null && i < 1; ++i, indexColumn=indexColumn._next) {
            if(i < 0) {
                continue;
            }

            Expr indexExpr = setExprs[i];
            Expr swapExpr = new ExprColumn(tableUse, indexColumn._column);

            // First set up information about the expression
            indexExpr.genCode(cursor);

            if(indexExpr.isNullable()) {
                if(swapExpr.isNullable()) {
                    swapExpr.genCopyToSelf(cursor, indexExpr, null);
                } else {
                    // If the expression is always null, no rows will result for this bound.
                    OutputSupport.Unit ncode = cursor.getCode();
                    if (indexExpr.isAlwaysNull()) {
                        genReturnEarly(cursor);
                    } else {
                        indexExpr.genIfTestForNull(cursor, false);
                        ncode.outIfEnd();
                        genReturnEarly(cursor);
                        ncode.outElse();
                        swapExpr.genRawCopyToSelf(cursor, indexExpr);
                        ncode.outEndIf();
                    }
                }
            } else {
                // no null reference
                swapExpr.genRawCopyToSelf(cursor, indexExpr);

                if(swapExpr.isNullable()) {
                    swapExpr.genNullSetResetCode(cursor, false);
                }
            }
        }

        code.outEndIf();

        // One strict lookup start after the direction branch serves both directions, since the
        // first column already holds the correct bound for either.
        genLookupStartCall(cursor, tableUse, true, 1);

        code.outCommentLine("perform index check");
        // The flag is cleared on the bounded branch so that the check code compares rows against
        // the bounds.
        Code.gen.genFlagBitSetReset(code, outerBranch, false);

        code.outElse();

        // With no usable range the lookup starts with zero expressions, scanning the whole index.
        genLookupStartCall(cursor, tableUse, false, 0);

        code.outCommentLine("skip index check (returning all rows)");
        Code.gen.genFlagBitSetReset(code, outerBranch, true);

        code.outEndIf();
    }
}
