/*
 * Generates three Java fragments around an ANY/ALL subquery: a prepare call, a fetch test, and a
 * complete call. All three target the variable named by the predicate root's writer. The fetch
 * test is true while a forward fetch lands on a row (Dfo.DFO_ON_ROW).
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfpAnyAllWriter;
import welredex.ultralite.analyzer.ExprDfpAnyAll;
import welredex.ultralite.analyzer.OutputSupport;

class JDfpWriterAnyAll extends DfpAnyAllWriter
{
    //================================================================
    // Construction
    //================================================================

    JDfpWriterAnyAll( ExprDfpAnyAll dfp_ )
    {
        super( dfp_ );
    }

    //================================================================
    // DfpAnyAllWriter members
    //================================================================

    public void generatePrepare( Cursor c_ )
    {
        // Requires the root's writer to be a JDfoWriter, or the cast throws.
        JDfoWriter dfo_writer = (JDfoWriter)((ExprDfpAnyAll)_dfp).getRoot().getWriter();
        OutputSupport.Unit code = c_.getCode();

        code.outStr( dfo_writer.getVariableName() );
        // Forward direction comes from Gen.UL_FORWARD here, while the fetch test writes the text
        // UlDefn.UL_FORWARD directly.
        code.outStr( ".prepare( c, " );
        code.outStr( Gen.UL_FORWARD );
        code.outLine( " );" );
    }

    public void generateWhileFetch( Cursor c_ )
    {
        ExprDfpAnyAll dfp = (ExprDfpAnyAll)_dfp;
        DfoRoot root_ = dfp.getRoot();
        OutputSupport.Unit code = c_.getCode();

        code.outStr( root_.getWriter().getVariableName() );
        // Writes only an expression, with no statement end or line break, unlike the prepare and
        // complete fragments.
        code.outStr( ".fetch( c, UlDefn.UL_FORWARD ) == Dfo.DFO_ON_ROW" );
    }

    public void generateComplete( Cursor c_ )
    {
        JDfoWriter dfo_writer = (JDfoWriter)((ExprDfpAnyAll)_dfp).getRoot().getWriter();
        OutputSupport.Unit code = c_.getCode();

        code.outStr( dfo_writer.getVariableName() );
        code.outLine( ".complete( c );" );
    }
}
