package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoScanInMemoryTable;
import welredex.ultralite.analyzer.DfoScanInMemoryTableWriter;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

//
// This class will write out an in-memory table to the C.  It generates
// the row getting function for the object and the dfx for the object
//
class ScanInMemoryTableWriter extends DfoScanInMemoryTableWriter implements IDfoWriter {

    //
    // The name of the generated functions
    //
    private String _fnName = null;
    
    //
    // variable name of the generated dfx structure
    //
    private String _dfxName;

    //
    // the row variable for ScanInMemoryMethods
    //
    private static String _rowVarName = "row";

    /**
     * The dfx name is drawn here. The getrow function name is drawn lazily by getFunctionName.
     */
    ScanInMemoryTableWriter(Dfo dfo) {
        super(dfo);
        
        // create the dfoVariableName
        int id = OutputSupport.uniqueInt();
        
        _dfxName = new StringBuffer("_").append(id).toString();
    }

    /**
     * The row callback is generated before the struct is started, so its definition comes ahead of
     * the fn_update field that names it.
     */
    public void writeCodeAfterChildren(Cursor cursor) {
        DfoScanInMemoryTable tbl = (DfoScanInMemoryTable)getDfo();

        // gen the row getting callback
        genFunction(cursor);

        // dfo header
        GenHelper.startDfoStructure(cursor, this, false, ',');

        // write nrows
        GenHelper.writeStructField(getDfoVariableName(), "nrows",
                                   String.valueOf(tbl.getRowCount()), false); 

        // write the fn_update
        String fn_name = getFunctionName();
        // This is the same name genFunction used, because getFunctionName caches it after the
        // first call.
        GenHelper.writeStructField(getDfoVariableName(), "fn_update",
                                   fn_name, true);

        GenHelper.endDfoStructure(this);
    }

    //
    // Implemented for ScanInMemoryMethodWriter
    //
    public String getRowVariableName() {
        // The same "row" for every instance. It names the ul_u_short parameter in the callback
        // signature, so the generated row code must use this name.
        return _rowVarName;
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
        return "ul_dfx_inmemory_scan";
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
        return "ul_dfo_inmemory_scan";
    }

    //
    // Required for IDfoWriter interface
    //
    public String getVfptrName() {
        return "ULDFO_InMemoryScan";
    }

    //
    // Required for IDfoWriter interface
    //
    public void addSizeInfo(Statement.DfoSizeInfo info) {
        // add 16 bytes to DfoExecute base
        info.dfoSize += 16;
        
        // the Dfx for the in-memory scan is 4 bytes greater
        // than the base
        info.dfxSize += 4;
    }

    //
    // Generate the function required for ScanInMemoryMethodWriter 
    //
    protected void genFunction(Cursor cursor) { 
        // output the contents
        GenHelper.startDfoCallbackFn(cursor, getFunctionName(),
                                     "p_ul_cursor cursor, ul_u_short "
                                     + getRowVariableName(),
                                     "ul_ret_void", null);
        
        // generate the row getting method
        genGetRowFunction(cursor);
        
        // Ends the callback opened in genFunction. It has to close before startDfoStructure writes
        // the struct.
        Code.gen.closeFunction(cursor, cursor.getCode(), false);
   } 

    //
    // Return the name of the translation function
    //
    protected String getFunctionName() {
        // First call draws a unique integer, e.g. "dfo_getrow_5"; later calls return the cached
        // name. Without caching, the callback definition and the fn_update field would name
        // different functions.
        final String baseName = "dfo_getrow";
        if (_fnName == null) {
            int id = OutputSupport.uniqueInt();
            _fnName = (baseName == null) ? "_" + id
                : baseName + "_" + id;
        }
        return _fnName;
    }

}
