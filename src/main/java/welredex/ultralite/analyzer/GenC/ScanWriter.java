package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

//
// This class will write out a table scan to the C.  It generates
// a base table scan to the dfo.c
//
class ScanWriter extends DfoWriter implements IDfoWriter {

    private String _dfxName;
    /**
     * Read once from the scan at construction. It only chooses the vfptr; the struct names are the
     * same either way.
     */
    private boolean _isDummyTable;
    

    ScanWriter(Dfo dfo) {
        super(dfo);
        
        // create the dfoVariableName
        int id = OutputSupport.uniqueInt();
        
        _dfxName =   new StringBuffer("_").append(id).toString();
        _isDummyTable = ((DfoScan)dfo).isDummyTable();
    }
    
    //
    // Required for IDfoWriter interface
    //
    public void writeCodeBeforeChildren(Cursor cursor) {
    }
    
    public void writeCodeAfterChildren(Cursor cursor) {
        
        // Makes repeat calls no-ops, so a scan reached more than once is written only once.
        if (isCodeWritten() == true)
            return;

        // use helper method. This will write the full scan struct.
        GenHelper.genScanStruct(cursor, (DfoScan)getDfo(), this);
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
        return "ul_dfx_table_scan";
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
        return "ul_dfo_table_scan";
    }

    //
    // Required for IDfoWriter interface
    //
    public String getVfptrName() {
        // Dummy scans use the table-scan structures and differ only in the vfptr.
        if(_isDummyTable)
            return "ULDFO_DummyScan";
        else
            return "ULDFO_TableScan";
    }

    //
    // Required for IDfoWriter interface
    //
    public void addSizeInfo(Statement.DfoSizeInfo info) {
        // add 16 bytes to DfoExecute base
        info.dfoSize += 16;
        
        // the Dfx for scan extends the dfo values
        // size by 4 + the total scanbase struct of 16 bytes
        info.dfxSize += 20;
    }

}
