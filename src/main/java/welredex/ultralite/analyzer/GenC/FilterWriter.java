/*
 * Emits the C initialization for a filter node of the plan. It writes the predicate function
 * first, then a DFO structure whose fn_evaluate names that function and whose child is the node's
 * first child cast to its base type. A flag read at construction picks between the prefilter and
 * filter names for the dfx structure and the vtable.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoFilter;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

class FilterWriter extends DfoWriter  implements IDfoWriter
{
    private String              _dfxName;
    private boolean             _isPrefilter;

    FilterWriter( Dfo pdfPlan )
    {
        super( pdfPlan );
        // The dfx name is an underscore plus a unique number, e.g. 42 gives _42.
        int dfxIndex = OutputSupport.uniqueInt();
        _dfxName = new StringBuffer().append( '_' ).append( dfxIndex ).toString();
        _isPrefilter = ((DfoFilter)pdfPlan).isPreFilter();
    }


    // METHOD:  writeCodeBeforeChildren: writes out code which must be inserted
    // before processing this DFO's children (subordinate DFOs).
    public void writeCodeBeforeChildren( Cursor cursor )
    {
    }

    // METHOD:  writeCodeAfterChildren: writes out code which must be inserted
    // after processing this DFO's children (subordinate DFOs).
    public void writeCodeAfterChildren( Cursor cursor )
    {
        DfoFilter filterDfo = (DfoFilter)getDfo();
        DfpWriter predWriter = filterDfo.getPredicate().getWriter();

        // write the predicate function
        predWriter.writeFunction( cursor );

        // initialize filter dfx
        GenHelper.startDfoStructure( cursor, this, false, ',' );

        // fn_evaluate
        String functionName = predWriter.getFunctionName();
        // The predicate function is written first so that its name is available for fn_evaluate.
        GenHelper.writeStructField( getDfoVariableName(),
                                    "fn_evaluate",
                                    functionName,
                                    false );

        // child
        Dfo child = filterDfo.getChildren()[0];

        // Only the first child is used. A filter must have at least one child, otherwise the array
        // index throws.
        StringBuffer buffer = new StringBuffer();
        buffer.append( "_CAST_DFO_TO_BASE(" );
        buffer.append( child.getWriter().getVariableName() );
        buffer.append( ')' );
        String baseDfo = buffer.toString();
        GenHelper.writeStructField( getDfoVariableName(),
                                    "child",
                                    baseDfo,
                                    true );
        GenHelper.endDfoStructure( this );
    }

    public String getDfxVariableName()
        {
        return _dfxName;
        }

    public String getDfxStructureName()
    {
        if( _isPrefilter )
            return "ul_dfx_prefilter";
        return "ul_dfx_filter";
    }

    public String getDfoVariableName()
        {
        return getVariableName();
        }

    public String getDfoStructureName()
        {
            return "ul_dfo_filter";
        }

    public String getVfptrName()
    {
        if( _isPrefilter )
            return "ULDFO_PreFilter";
        return "ULDFO_Filter";
    }

    public void addSizeInfo( Statement.DfoSizeInfo sizeinfo )
    {
        // Each filter adds a fixed 16 to the DFO size and one dfx, whether or not it is a
        // prefilter.
        sizeinfo.dfoSize += 2 * 8;
        sizeinfo.dfxSize++;
    }
}
