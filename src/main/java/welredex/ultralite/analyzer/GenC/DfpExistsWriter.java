package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.ExprDfpExists;
import welredex.ultralite.analyzer.OutputSupport;

/**
 * This is the ExistsWriter DFP Writer.
 *    There is relatively little that this writer is to write, mostly just a
 * few variables since no new structure has been created.
 */
class DfpExistsWriter extends DfpWriter {

    /**
     * Generates the code for the dynamic evaluation of this exists.
     * The generated code sets the local variable corresponding to this dfp.
     * @param xCursor Information about the cursor this dfp is to be generated
     *                            for.
     */
    public void writeCode( Cursor xCursor ) {
        ExprDfpExists exists = (ExprDfpExists)getDfp();

        OutputSupport.Unit codeUnit = xCursor.getCode();

        GenCursor.Locals fnInfo = (GenCursor.Locals) xCursor._locals;

        String varName = getVariableName();

        // Get the root node for this exists function.
        DfoRoot root = exists.getRoot();
        // The exists root's own writer supplies the DFO variable passed to _ULDFPExists.
        RootWriter rootWriter = (RootWriter)root.getWriter();

        // Declare the local variable for the result.
        fnInfo.outLocalVar( "ul_dfp_bool", varName );

        // Generate "apply outer" for the root that we are about to call.
        root.genApplyOuterReferences( xCursor,
                                      exists.getDependencyArguments() );

        // Generate the call to _ULDFPExists().
        codeUnit.outStr( varName + " = _ULDFPExists" );
        // The generated statement reads "v = _ULDFPExists(root, (p_ul_cursor)c);" where v is this
        // dfp's local variable.
        codeUnit.outParamBeg();
        codeUnit.outStr( rootWriter.getVariableName() );
        codeUnit.outParamComma();
        // The cursor is passed cast to p_ul_cursor.
        codeUnit.outStr( "(p_ul_cursor)" );
        codeUnit.outStr( "c" );
        codeUnit.outParamEnd();
        codeUnit.outEndStmt();

        // This is recorded only after the call has been emitted.
        xCursor.setDfpCodeWritten( this );
    }

    DfpExistsWriter( ExprDfpExists dfpExists ) {
        super( dfpExists );
    }
}
