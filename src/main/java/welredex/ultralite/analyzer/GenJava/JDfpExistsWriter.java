/*
 * Writes one Java statement for an exists predicate. It declares a byte local under this writer's
 * variable name and assigns it the result of exists called with the subquery root writer's
 * variable and the cursor variable c. It then records on the cursor that this predicate's code is
 * written.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.ExprDfpExists;
import welredex.ultralite.analyzer.OutputSupport;

class JDfpExistsWriter extends DfpWriter
{
    //================================================================
    // Construction
    //================================================================

    JDfpExistsWriter( ExprDfpExists dfp_ )
    {
        super( dfp_ );
    }

    //================================================================
    // JCursorNode members
    //================================================================

    public void writeCode( Cursor c_ )
    {
        ExprDfpExists dfp = (ExprDfpExists)getDfp();
        OutputSupport.Unit code = c_.getCode();
        GenCursor.Locals locals = (GenCursor.Locals)c_._locals;

        String var = getVariableName();
        DfoRoot root = dfp.getRoot();
        // The cast requires the root's writer to be a JDfoWriterRoot; any other writer type fails
        // here with a ClassCastException before anything is output.
        DfoWriter root_writer = (JDfoWriterRoot)root.getWriter();
        // Called before the statement is written, with this predicate's dependency arguments.
        root.genApplyOuterReferences( c_, dfp.getDependencyArguments() );

        // For variable p1 and root variable d1 the output has the form byte p1 = exists( d1, c )
        // plus a statement end; the Unit supplies the bracket, comma and end text.
        code.outStr( "byte " );
        code.outStr( var );
        code.outStr( " = exists" );
        code.outParamBeg();
        code.outStr( root_writer.getVariableName() );
        code.outParamComma();
        code.outStr( "c" );
        code.outParamEnd();
        code.outEndStmt();

        c_.setDfpCodeWritten( this );
    }
}
