package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoGroupByUnorderedWriter;
import welredex.ultralite.analyzer.DfoTempTableBase;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

/**
 * The DFO writer for the unordered GROUP BY operation, which is implemented
 * with a temporary table holding one row per group.
 */
class GroupByUnorderedWriter extends DfoGroupByUnorderedWriter implements IDfoWriter {

    private String _dfxName;

    static final String FN_INSERT = "dfo_insert";

    public void writeCodeBeforeChildren( Cursor xCursor ) {
        // Nothing to do here!
    }

    /**
     *   Generates the 'insert' function of the temporary table, which adds
     * the current row to its group, and the temporary table structure.
     *
     * @param xCursor Cursor this dfo writer belongs to
     */
    public void writeCodeAfterChildren( Cursor xCursor ) {
        // Write out the code for this node
        int iUnique = OutputSupport.uniqueInt();
        String szFunc = FN_INSERT + "_" + iUnique;

        DfoTempTableBase node = (DfoTempTableBase)getDfo();

        //
        // Create the temporary table "insert" function.
        //
        GenHelper.startDfoCallbackFn( xCursor, szFunc, 
                        "p_ul_cursor cursor", "ul_ret_void", null );

        genInsertCode( xCursor );

        // Close the outer block of the function contents.
        Code.gen.closeFunction( xCursor, xCursor.getCode(), false );

        //
        // Create the temporary table data structure
        //
        GenHelper.startDfoStructure( xCursor, this, true /* dfp first */, ',' );        

        GenHelper.genTempTableStructure( xCursor, node, szFunc );
    }

    public String getDfxVariableName() 
    { 
        return _dfxName; 
    }

    public String getDfxStructureName() 
    { 
        return "ul_dfx_tmptbl_base"; 
    }

    public String getDfoVariableName() 
    { 
        return getVariableName(); 
    }

    public String getDfoStructureName() 
    { 
        return "ul_dfo_tmptbl_base"; 
    }

    public String getVfptrName() 
    { 
        return "ULDFO_TmpTblBase"; 
    }

    public void addSizeInfo(Statement.DfoSizeInfo info ){

        // approx of struct sizes
        info.dfoSize += 24;
        info.dfxSize += 20;
    }

    GroupByUnorderedWriter( Dfo dfo ) {
        super( dfo );
        int iUnique = OutputSupport.uniqueInt();
        _dfxName = "_" + iUnique;
    }
}
