package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoRowLimit;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

//
// Models the precense of a row-limit clause 
//

class RowLimitWriter extends DfoWriter implements IDfoWriter {
    
    /**
     * Generated dfx variable name, e.g. "_12", fixed at construction.
     */
    private String _dfxName;
    

    RowLimitWriter(Dfo dfo) {
        super(dfo);
        
        // create the dfoVariableName
        int id = OutputSupport.uniqueInt();
        _dfxName =   new StringBuffer("_").append(id).toString();
    }
    
    //
    // Required for IDfoWriter interface
    //
    public void writeCodeBeforeChildren(Cursor cursor) {
    }
    
    /**
     * Fields are written in the order limit, then child; child is last and carries the true flag.
     */
    public void writeCodeAfterChildren(Cursor cursor) {
        DfoRowLimit rowLimit = (DfoRowLimit)getDfo();

        // dfo header
        GenHelper.startDfoStructure(cursor, this, false, ',');

        // write limit
        GenHelper.writeStructField(getDfoVariableName(), "limit",
                                   String.valueOf(rowLimit.getLimit()), false);

        // write the child
        Dfo child = rowLimit.getChildren()[0];
        // Only the first child is used. More children are ignored, and an empty child array throws
        // here. The child's variable must already be written.
        String dfx = new StringBuffer("_CAST_DFO_TO_BASE(").append(child.getWriter().getVariableName()).append(')').toString();
        GenHelper.writeStructField(getDfoVariableName(), "child",
                                   dfx, true);
        
        // Closes the structure opened above; it must follow the final field.
        GenHelper.endDfoStructure(this);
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
        return "ul_dfx_row_limit";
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
        return "ul_dfo_row_limit";
    }

    //
    // Required for IDfoWriter interface
    //
    public String getVfptrName() {
        return "ULDFO_RowLimit";
    }

    //
    // Required for IDfoWriter interface
    //
    public void addSizeInfo(Statement.DfoSizeInfo info) {
        // add 16 bytes to DfoExecute base
        info.dfoSize += 16;

        // the Dfx for the limit clause contains 8 bytes
        info.dfxSize += 8;
    }


}
