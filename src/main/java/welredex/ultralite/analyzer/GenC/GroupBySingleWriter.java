package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoGroupBySingle;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprAggregate;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

/**
 *     The DFO writer for aggregate functions without a GROUP BY, which
 * produce a single row.
 */
class GroupBySingleWriter extends DfoWriter implements IDfoWriter
{
    private String _dfxName;

    GroupBySingleWriter( Dfo dfo )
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
     * the dfo_aggr_init and dfo_aggr_eval functions.
     * <ul>
     * <li> Generate <code>dfo_aggr_init</code>.
     * <li> Generate <code>dfo_aggr_eval</code>.
     * <li> Generate the structures.
     * </ul>
     * @param xCursor Cursor this dfo writer belongs to
     */
    public void writeCodeAfterChildren( Cursor xCursor ) {
        String szFunc = "dfo_aggr";

        DfoGroupBySingle node = (DfoGroupBySingle)getDfo();
        Expr[] resultExpressions = node.getResultExpressions();

        // prepare for the init function
        int iUnique = OutputSupport.uniqueInt();
        String szInit = szFunc + "_init" + "_" + iUnique;

        // prepare for the eval function
        iUnique = OutputSupport.uniqueInt();
        String szEval = szFunc + "_eval" + "_" + iUnique;

        // Generate the init function: initialize every aggregate.
        GenHelper.startDfoCallbackFn( xCursor, szInit,
                                      "p_ul_cursor cursor", "ul_ret_void", null );
        for( int i = 0; i < resultExpressions.length; i++ ) {
            ExprAggregate aggrExpression = (ExprAggregate)resultExpressions[ i ];
            aggrExpression.genInitCode( xCursor );
        }
        Code.gen.closeFunction( xCursor, xCursor.getCode(), false );

        // Generate the eval function: accumulate the current row.
        GenHelper.startDfoCallbackFn( xCursor, szEval,
                                      "p_ul_cursor cursor", "ul_ret_void", null );
        for( int i = 0; i < resultExpressions.length; i++ ) {
            ExprAggregate aggrExpression = (ExprAggregate)resultExpressions[ i ];
            aggrExpression.genEvalCode( xCursor );
        }
        Code.gen.closeFunction( xCursor, xCursor.getCode(), false );

        // Generate the structure.
        GenHelper.startDfoStructure( xCursor, this, false, ',' );

        // Reference the init function.
        GenHelper.writeStructField( getDfoVariableName(), "fn_init",
                                    szInit, false );

        // Reference the eval function.
        GenHelper.writeStructField( getDfoVariableName(), "fn_eval",
                                    szEval, false );

        // The child for this node.
        Dfo child = node.getChild();
        StringBuffer write = new StringBuffer();
        write.append( "_CAST_DFO_TO_BASE(" );
        write.append( child.getWriter().getVariableName() );
        write.append( ')' );
        GenHelper.writeStructField( getDfoVariableName(), "child",
                                    write.toString(), true );

        // End the struct that contains the reference to the child of this node
        GenHelper.endDfoStructure( this );
    }

    public String getDfxVariableName()
    {
        return _dfxName;
    }

    public String getDfxStructureName()
    {
        return "ul_dfx_group_single";
    }

    public String getDfoVariableName()
    {
        return getVariableName();
    }

    public String getDfoStructureName()
    {
        return "ul_dfo_group_single";
    }

    public String getVfptrName()
    {
        return "ULDFO_GroupSingle";
    }

    public void addSizeInfo( Statement.DfoSizeInfo info ) {

        // approx of struct sizes, used for buffer size calculations
        info.dfoSize += 20;
        info.dfxSize += 1;
    }
}
