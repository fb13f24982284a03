package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoIndexScan;
import welredex.ultralite.analyzer.DfoIndexScanWriter;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.TableUse;

//
// This class will write out an index scan to the C.  It generates
// the start and check callbacks for the index range and the index
// scan struct to the dfo.c
//
class IndexScanWriter extends DfoIndexScanWriter implements IDfoWriter {

    private String _dfxName;

    IndexScanWriter(Dfo dfo) {
        super(dfo);

        // create the dfoVariableName
        int id = OutputSupport.uniqueInt();

        _dfxName = new StringBuffer("_").append(id).toString();
    }

    //
    // Required for IDfoWriter interface
    //
    public void writeCodeBeforeChildren(Cursor cursor) {
    }

    public void writeCodeAfterChildren(Cursor cursor) {

        if (isCodeWritten() == true)
            return;

        DfoIndexScan scan = (DfoIndexScan)getDfo();

        int id = OutputSupport.uniqueInt();
        String fnStart = "dfo_index_start" + "_" + id;
        id = OutputSupport.uniqueInt();
        String fnCheck = "dfo_index_check" + "_" + id;

        // the start callback: positions the index at the start of the range
        GenHelper.startDfoCallbackFn(cursor, fnStart, true,
                                     "ul_bool", getBoolReturn(true));
        if (genStartScanCode(cursor)) {
            Code.gen.closeFunction(cursor, cursor.getCode(), false);
        } else {
            Code.gen.closeFunction(cursor, cursor.getCode(), true);
        }

        // the check callback: tells whether the current row is in the range
        GenHelper.startDfoCallbackFn(cursor, fnCheck, true,
                                     "ul_bool", getBoolReturn(true));
        if (genCheckScanCode(cursor)) {
            Code.gen.closeFunction(cursor, cursor.getCode(), false);
        } else {
            Code.gen.closeFunction(cursor, cursor.getCode(), true);
        }

        // use helper method. This writes the scan part of the struct
        // and leaves the struct open for the index scan fields.
        GenHelper.genScanStruct(cursor, scan, this);

        // write the callbacks
        GenHelper.writeStructField(getDfoVariableName(), "fn_start",
                                   fnStart, false);
        GenHelper.writeStructField(getDfoVariableName(), "fn_check",
                                   fnCheck, false);

        // the number of leading index columns compared for equality
        GenHelper.writeStructField(getDfoVariableName(), "completes_range",
                                   String.valueOf(scan.getNumEqual()), false);

        // write whether the index is scanned in reverse
        GenHelper.writeStructField(getDfoVariableName(), "reverse",
                                   Code.gen.getBoolConstant(scan.isReversed()), true);

        GenHelper.endDfoStructure(this);
    }

    public void genReturnEarly(Cursor cursor) {
        TableUse tu = ((DfoIndexScan)getDfo()).getTableUse();
        OutputSupport.Unit code = cursor.getCode();

        Code.gen.genSupplyNullsCall(cursor, tu, code);
        cursor._locals.scheduleBeforeReturnOutput(code);
        code.outReturn(getBoolReturn(false));
    }

    public String getBoolReturn(boolean success) {
        return Code.gen.getBoolConstant(success);
    }

    public void genLookupStartCall(Cursor cursor, TableUse tableUse,
                                   boolean strict, int numIndexExprs) {
        OutputSupport.Unit code = cursor.getCode();

        if (numIndexExprs == 0) {
            code.outStr(GenCursor.getRuntimeMacro(tableUse, "TableUseStart"));
            code.outParamBeg();
            GenCursor.genTableUseFromCursor(code, tableUse);
            code.outParamComma();
            code.outStr(GenHelper.DIR_VAR);
        } else {
            code.outStr(GenCursor.getRuntimeMacro(tableUse, "TableUseLookupStart"));
            code.outParamBeg();
            GenCursor.genTableUseFromCursor(code, tableUse);
            code.outParamComma();
            code.outStr(GenHelper.DIR_VAR);
            code.outParamComma();
            Code.gen.genBoolVal(code, strict);
            code.outParamComma();
            code.outInt(numIndexExprs);
        }
        code.outParamEnd();
        code.outEndStmt();
    }

    public void genUseDirection(OutputSupport.Unit code) {
        Gen.genUseParm(code, GenHelper.DIR_VAR);
    }

    public void genIndexRangeFromVar(Cursor cursor, Expr leftExpr,
                                     Expr rightExpr, Expr rhExpr) {
        OutputSupport.Unit code = cursor.getCode();

        // the bounds are set from the LIKE pattern; the macro is true
        // when a range could be computed
        Code.gen.genOperatorCode(code, "LIKE_RANGE", leftExpr.getDomain(),
                                 leftExpr.getDomain(), rhExpr.getDomain());
        code.outParamBeg();
        Code.gen.outDomainRef(code, leftExpr.getDomain());
        code.outParamComma();
        leftExpr.genReference(cursor);
        code.outParamComma();
        rightExpr.genReference(cursor);
        code.outParamComma();
        rhExpr.genReference(cursor);
        code.outParamEnd();
    }

    public void genCheckForReturnAll(Cursor cursor) {
        OutputSupport.Unit code = cursor.getCode();

        // when the skip flag is set, return all rows
        code.outIfBeg();
        Code.gen.genFlagBitRef(code, _skipFlag);
        code.outIfEnd();
        cursor._locals.scheduleBeforeReturnOutput(code);
        code.outReturn(getBoolReturn(true));
        code.outEndIf();
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfxVariableName() {
        return _dfxName;
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfxStructureName() {
        return "ul_dfx_index_scan";
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfoVariableName() {
        return getVariableName();
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfoStructureName() {
        return "ul_dfo_index_scan";
    }

    //
    // Required for IDfoWriter interface
    //
    public String getVfptrName() {
        return "ULDFO_IndexScan";
    }

    //
    // Required for IDfoWriter interface
    //
    public void addSizeInfo(Statement.DfoSizeInfo info) {
        // the table scan's 16 bytes, plus 8 for the start and
        // check functions and 4 for the range and direction
        info.dfoSize += 28;

        // the Dfx for the index scan is the same as for the table scan
        info.dfxSize += 20;
    }

}
