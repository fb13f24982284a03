package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoGroupByOrdered;
import welredex.ultralite.analyzer.DfoGroupByOrderedWriter;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

/**
 *     The DFO writer for the ordered GROUP BY operation, whose input
 * arrives sorted on the grouping columns.
 */
class GroupByOrderedWriter 
    extends DfoGroupByOrderedWriter implements IDfoWriter 
{
    private String _dfxName;

    GroupByOrderedWriter( Dfo dfo )
    {
        super( dfo );
        int iUnique = OutputSupport.uniqueInt();
        _dfxName = "_" + iUnique;
    }

    public void writeCodeBeforeChildren( Cursor xCursor ) {
        // Nothing to do here!
    }

    /**
     * Generates code for the DFO and DFX structures. Also writes the code for
     * the dfo_should_keep_reading and dfo_init functions.
     * <ul>
     * <li> Generate <code>dfo_grby_init</code>.
     * <li> Generate <code>dfo_grby_eval</code>.
     * <li> Generate the structures.
     * </ul>
     * @param xCursor Cursor this dfo writer belongs to
     */
    public void writeCodeAfterChildren( Cursor xCursor ) {
        // Write out the code for this node

        int iUnique = 0;
        String szFunc = "dfo_grby";

        DfoGroupByOrdered node = (DfoGroupByOrdered)getDfo();

        // prepare for the should_keep_reading function
        iUnique = OutputSupport.uniqueInt();
        String szShouldKeepReading = szFunc + "_eval" + "_" + iUnique;

        // prepare for the init function
        iUnique = OutputSupport.uniqueInt();
        String szInit = szFunc + "_init" + "_" + iUnique;

        // Generate the init function for this node.
        GenHelper.startDfoCallbackFn(
                                    xCursor,
                                    szInit,
                                    "p_ul_cursor cursor",
                                    "ul_ret_void",
                                    null );
        // Write the code.
        genInitCode( xCursor );
        // And that's that.
        Code.gen.closeFunction( xCursor, xCursor.getCode(), false );

        // Generate the should_keep_reading function: it returns true
        // while the current row belongs to the current group.
        GenHelper.startDfoCallbackFn(
                xCursor,
                szShouldKeepReading,
                "p_ul_cursor cursor",
                "ul_bool",
                "ul_false" );

        genEvalCode( xCursor );

        // genEvalCode leaves the return expression set to true.
        Code.gen.closeFunction( xCursor, xCursor.getCode(), false );

        // Generate the structure.
        GenHelper.startDfoStructure( xCursor, this, false /* dfp first */, ',' );

        // Reference the init function.
        GenHelper.writeStructField( getDfoVariableName(), "fn_init",
                            szInit, false /* no dfp */ );

        // Reference the eval function.
        GenHelper.writeStructField( getDfoVariableName(), "fn_should_keep_reading",
                            szShouldKeepReading, false /* no dfp */ );

        // The child for this node.
        Dfo child = node.getChild();

        StringBuffer write = new StringBuffer();
        write.append( "_CAST_DFO_TO_BASE(" );
        write.append( child.getWriter().getVariableName() );
        write.append( ')' );
        // n.b. have to use the casting macro since we have a gcc structure
        // inheritance extension (aka nested structs)

        //Write the structure for the child node.
        GenHelper.writeStructField( getDfoVariableName(), "child",
                                                    write.toString(), true);
        // End the struct that contains the reference to the child of this node
        GenHelper.endDfoStructure( this );
    }

    public String getDfxVariableName() 
    { 
        return _dfxName; 
    }

    public String getDfxStructureName() 
    { 
        return "ul_dfx_ordered"; 
    }

    public String getDfoVariableName() 
    { 
        return getVariableName(); 
    }

    public String getDfoStructureName() 
    { 
        return "ul_dfo_ordered"; 
    }

    public String getVfptrName() 
    { 
        return "ULDFO_GroupBy"; 
    }

    public void addSizeInfo(Statement.DfoSizeInfo info ){

        // approx of struct sizes, used for buffer size calculations
        info.dfoSize += 20;
        info.dfxSize += 2;
    }
}
