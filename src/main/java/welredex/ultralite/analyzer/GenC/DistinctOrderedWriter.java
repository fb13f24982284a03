package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoDistinctOrdered;
import welredex.ultralite.analyzer.DfoDistinctOrderedWriter;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

/**
 *     The DFO writer for the ordered DISTINCT operation.
 */
class DistinctOrderedWriter 
    extends DfoDistinctOrderedWriter implements IDfoWriter 
{
    private String _dfxName;

    DistinctOrderedWriter( Dfo dfo )
    {
        super( dfo );
        // Each instance takes a fresh unique number, so the dfx name is distinct, e.g. 42 gives
        // "_42".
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
     * <li> Generate <code>dfo_dist_init</code>.
     * <li> Generate <code>dfo_dist_eval</code>.
     * <li> Generate the structures.
     * </ul>
     * @param xCursor Cursor this dfo writer belongs to
     */
    public void writeCodeAfterChildren( Cursor xCursor ) {
        // Write out the code for this node

        int iUnique = 0;
        GenHelper.getCurrentDfoHeader();
        String szFunc = "dfo_dist";
        
        DfoDistinctOrdered node = (DfoDistinctOrdered)getDfo();
        
        // prepare for the should_keep_reading function
        iUnique = OutputSupport.uniqueInt();
        // Each function name draws its own unique number, e.g. "dfo_dist_eval_7" and
        // "dfo_dist_init_8", so the two never collide.
        String szShouldKeepReading =
                szFunc == null
                ? ( "_" + iUnique )
                : ( szFunc + "_eval"  + "_" + iUnique );
                
        // prepare for the init function
        iUnique = OutputSupport.uniqueInt();        
        String szInit =
                szFunc == null
                ? ( "_" + iUnique )
                : ( szFunc + "_init" + "_" + iUnique );        
        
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
        
        // Generate the should_keep_reading function.
        GenHelper.startDfoCallbackFn(
                xCursor,
                szShouldKeepReading,
                "p_ul_cursor cursor",
                "ul_bool",
                "ul_false" );
        
        // The eval body is written while the function is still open. The closing steps below must
        // follow it in this order.
        genEvalCode( xCursor );              

        // Close the outer block of the function contents.
        OutputSupport.Unit oloUnit = xCursor.getCode();
                       
        GenCursor.Locals fnInfo =
                    (GenCursor.Locals) xCursor._locals;
        
        // Write the end code for the should keep reading function
        // if the eval code was inline. (no inlines for dfo_eval).
        boolean fXmpFunc = false;
        // The cleanup code and return expression are scheduled only outside XMP generation. They
        // must be scheduled before closeLocalsUnit, which writes them out.
        if (!fXmpFunc && !Code.gen.isXmp()) {
            // schedule the function cleanup code and return expression
            // to be written before the closing brace.
            fnInfo.scheduleBeforeReturnOutput( oloUnit );
        }
        
        // Close the locals unit, which writes the local decl,
        // and return statement if they were scheduled.
        fnInfo.closeLocalsUnit();
        
        // Close the function brace.
        oloUnit.popBrace();

        // Force the return code to use the function-type specific
        // return statement.
        fnInfo.setRetExpr( null );

        // Generate the structure.
        GenHelper.startDfoStructure( xCursor, this, false /* dfp first */, ',' );
        
        String function;
        // Reference the init function.
        GenHelper.writeStructField( getDfoVariableName(), "fn_init",
                            szInit, false /* no dfp */ );

        // Reference the eval function.
        function = szShouldKeepReading;
        // The struct fields name the two functions generated above, so the names must stay the
        // ones passed to startDfoCallbackFn.
        GenHelper.writeStructField( getDfoVariableName(), "fn_should_keep_reading",
                            function, false /* no dfp */ );
        
        Dfo dfo = node;
        
        String relation;
        // The child for this node.
        Dfo child = dfo.getChildren()[0];

        // The first child is the only one referenced; for a child variable x this yields
        // "_CAST_DFO_TO_BASE(x)".
        StringBuffer write = new StringBuffer();
        write.append( "_CAST_DFO_TO_BASE(" );
        write.append( child.getWriter().getVariableName() );
        write.append( ')' );
        relation = write.toString();
        // n.b. have to use the casting macro since we have a gcc structure
        // inheritance extension (aka nested structs)

        //Write the structure for the child node.
        GenHelper.writeStructField( getDfoVariableName(), "child",
                                                    relation, true);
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
        return "ULDFO_DistinctOrdered"; 
   }

    /**
     * These are rough struct sizes added to running totals for buffer sizing, not exact byte
     * counts.
     */
    public void addSizeInfo(Statement.DfoSizeInfo info ){

        // approx of struct sizes, used for buffer size calculations
        info.dfoSize += 20;
        info.dfxSize += 2;
    }
}
