package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.*;

// SKELETON: to be written
class IndexScanWriter extends DfoIndexScanWriter implements IDfoWriter {
    private String _dfxName;
    IndexScanWriter( Dfo dfo ) { super( dfo ); _dfxName = "_" + OutputSupport.uniqueInt(); }
    public void genReturnEarly(Cursor cursor) {}
    public String getBoolReturn(boolean success) { return null; }
    public void genLookupStartCall(Cursor cursor, TableUse tableUse, boolean strict, int numIndexExprs) {}
    public void genUseDirection(OutputSupport.Unit code) {}
    public void genIndexRangeFromVar(Cursor cursor, Expr leftExpr, Expr rightExpr, Expr rhExpr) {}
    public void genCheckForReturnAll(Cursor cursor) {}
    public void writeCodeBeforeChildren( Cursor cursor ) {}
    public void writeCodeAfterChildren( Cursor cursor ) {}
    public String getDfxVariableName() { return _dfxName; }
    public String getDfxStructureName() { return null; }
    public String getDfoVariableName() { return getVariableName(); }
    public String getDfoStructureName() { return null; }
    public String getVfptrName() { return null; }
}
