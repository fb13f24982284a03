package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoBaseRoot;
import welredex.ultralite.analyzer.DfoDeleteRoot;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

/**
 *    The root writer for a DELETE statement, the highest level execution
 * node of the query.
 */
class DeleteRootWriter extends RootWriter {
    /**
     * Writes executable code for this Delete root.
     * When all rows of a table are deleted only the index is remembered and
     * no further code is written here.
     * @param cursor Information on the cursor being generated.
     */
    public void writeCode(Cursor cursor) {
        // Only a DfoDeleteRoot can offer the delete-all-rows shortcut; any other dfo type goes
        // straight to the default code.
        if( _dfo instanceof DfoDeleteRoot ) {
            Table indexTable =
                            ((DfoDeleteRoot)_dfo).getIndexIfDeleteAllRows();
            // A non-null table means the whole DELETE collapses to one ULDeleteAllRows call. No
            // DFO structure is written, and the writer is still marked as written.
            if( indexTable != null ) {
                _indexIfDeleteAllRows = indexTable.getULIndex();
                _isWritten = true;
            }
            else {
                // execute the default code
                super.writeCode( cursor );
            }
        }
        else {
            // execute the default code
            super.writeCode( cursor );
        }
    }

    public void writeCodeBeforeChildren( Cursor cursor ) {
        // Nothing to do here...
    }

    /**
     * Writes the DFO structure of the Delete root, which references its
     * single child node.
     * @param cursor Information on the cursor being generated.
     */
    public void writeCodeAfterChildren( Cursor cursor ) {
        Dfo dfo = getDfo();

        // The cast throws ClassCastException if this writer was built for any other Dfo type.
        DfoDeleteRoot dfop = (DfoDeleteRoot)dfo;

        // Start the struct for the Delete root.
        GenHelper.startDfoStructure( cursor, this, false, ',' );
        
        String relation;
        // Get the child of this Root.
        // n.b. There is only one child node of the root.
        Dfo child = dfop.getChildren()[0];
        
        // For a child variable named x this yields "_CAST_DFO_TO_BASE(x)".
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
        
        // End the struct that contains the reference to the child of this Root
        GenHelper.endDfoStructure( this );
    }

    /**
     * Generates the execute function of the delete statement.
     * Nothing is output unless root is the root of the cursor.
     * @param xCursor Cursor information about the current query statement.
     * @param root Root node of the query operator tree.
     */
    void genMainRootFunction( Cursor xCursor, DfoBaseRoot root ) {
        if( root != xCursor.getDfoRoot() ) return;

        // Get the delete node.
        DfoDeleteRoot node = (DfoDeleteRoot)root;
        // Output area
        OutputSupport.Unit unit = xCursor.getCode();

        // Dynamic SQL is checked first, so only the begin/end pair is emitted here even when a
        // delete-all index was remembered.
        if( xCursor.isDynSQL() ) {
            // This Statement is DynSQL.  There is no XMP function involved.
            genExecuteBegin( xCursor );
            genExecuteEnd( xCursor );
        }
        else if( _indexIfDeleteAllRows != null ) {
            // All rows are deleted through the remembered index.
            StringBuffer protoBuffer = new StringBuffer();
            protoBuffer.append( "ul_ret_void" );
            protoBuffer.append( ' ' );
            protoBuffer.append( Code.gen.cursorEntry( "execute", xCursor.getName() ) );
            protoBuffer.append( "( SQLCA * sqlca, SQLDA * in_sqlda, SQLDA * sqlda )" );
            // The same prototype text serves twice: as a forward declaration and as the function
            // header below.
            String szProto = protoBuffer.toString();
            OutputSupport.Unit bufferUnit = xCursor.getCode();

            xCursor.clearWrittenDfps();
            // Functions not called from ESQL are declared static.
            boolean declareStatic = false;
            if (xCursor != null) {
                if( !xCursor.getStatement().calledFromESQL() )
                    declareStatic = true;
            }
            else {
                // no cursor: declare static
                declareStatic = true;
            }

            // Write the prototype declaration.
            if (declareStatic) {
                bufferUnit.outStr("static ");
            }
            // Only the declaration carries GNU_SEGMENT and the closing semicolon.
            bufferUnit.outStr( szProto );
            bufferUnit.outChar( ' ' );
            bufferUnit.outStr( "GNU_SEGMENT" );
            bufferUnit.outChar( ';' );
            bufferUnit.outNL();

            // The static qualifier is written again so the definition matches its declaration.
            if (declareStatic) {
                bufferUnit.outStr("static ");
            }

            GenCursor.Locals fnInfo = (GenCursor.Locals) xCursor._locals;
            // Ensure that we get the "standard" name for the returning function
            fnInfo.setRetExpr( null );

            // Write the function header to the output buffer.
            bufferUnit.outLine( szProto );

            // Open the function body and its locals.
            bufferUnit.pushBrace();
            // The locals unit is opened after the brace so local declarations land inside the
            // function body.
            fnInfo.openLocalsUnit( bufferUnit );

            // Neither SQLDA parameter is read by the delete-all body, so both are wrapped in
            // UL_USE_PARM.
            unit.outStr("UL_USE_PARM");
            unit.outParamBeg();
            unit.outStr("in_sqlda");
            unit.outParamEnd();
            unit.outEndStmt();

            unit.outStr("UL_USE_PARM");
            unit.outParamBeg();
            unit.outStr("sqlda");
            unit.outParamEnd();
            unit.outEndStmt();

            // Write the code to delete all the rows.
            StringBuffer buffer = new StringBuffer();
            // With a remembered index idx, this writes "ULDeleteAllRows( sqlca, idx );".
            buffer.append( "ULDeleteAllRows( sqlca, " );
            buffer.append( _indexIfDeleteAllRows );
            buffer.append( " );" );
            unit.outLine( buffer.toString() );
            // And that's that.

            Code.gen.closeFunction( xCursor, unit, false );
        }
        else {
            // Generate the code for a normal DeleteRoot.

            // The single table the rows are deleted from.
            TableUse table = xCursor.getOneTable("DELETE");

            // Start the execute function.
            startRootExecuteFunction( xCursor, true );

            unit.outStr("UL_USE_PARM");
            unit.outParamBeg();
            unit.outStr("sqlda");
            unit.outParamEnd();
            unit.outEndStmt();

            // Now the prepare begins in earnest...
            int iUseOutputBuffer = 1;

            // Get the name of the dfo variable.
            String szDfoAddrExpr = this.getVariableName();

            if( iUseOutputBuffer == 1 ) {
                // Initialize the dfo.
                GenHelper._dynamicWriter.callInit( unit, szDfoAddrExpr );
            }

            // Generate the call to _ULDFOPrepare().
            unit.outStr( "_ULDFOPrepare" );
            // Prepare uses the direction UL_FORWARD, the same direction the fetch below uses.
            unit.outParamBeg();
            unit.outStr( this.getVariableName() );
            unit.outParamComma();
            // n.b. this cinfo here refers to the cursor's member variable.
            unit.outStr( "c->cinfo" );
            unit.outParamComma();
            unit.outStr( "UL_FORWARD" );

            unit.outParamEnd();
            unit.outEndStmt();

            // Loop over the fetched rows.
            unit.outWhileBeg();  

            // Generate the call to ULDFOFetch().
            genFetch( xCursor,
                      "UL_FORWARD",
                      "1",
                      "ul_false" );

            // The fetch forms the loop condition. The statements up to outEndWhile form the body
            // and run once for each fetched row.
            unit.outWhileEnd();

            // Delete the current row of the table.
            StringBuffer buffer = new StringBuffer();

            // These pieces produce the call name "_ULDFXTableUseDelete".
            buffer.append( "_UL" );
            buffer.append( "DFX" );
            buffer.append( "TableUseDelete" );

            // Generate the call to _ULDFXTableUseDelete().
            unit.outStr( buffer.toString() );
            unit.outParamBeg();

            // The dfx of the table use is taken from its parent's writer.
            IDfoWriter tableUseWriter =
                (IDfoWriter)table.getDfoParent().getWriter();

            // The argument is the parent writer's dfx variable reached through the cursor, e.g.
            // "c->_17". The cast throws if that writer is not an IDfoWriter.
            StringBuffer sbBuffer = new StringBuffer();
            sbBuffer.append( "c->" );
            sbBuffer.append( tableUseWriter.getDfxVariableName() );

            unit.outStr( sbBuffer.toString() );

            unit.outParamEnd();
            unit.outEndStmt();

            // Write the code to set found to true
            StringBuffer brc = new StringBuffer();
            // found is set only inside the loop, so it is left untouched when no row is fetched.
            brc.append( "found = ul_true" );
            brc.append( ';' );

            unit.outLine( brc.toString() );

            // Close the while loop.
            unit.outEndWhile();

            szDfoAddrExpr = this.getVariableName();

            // Generate the call to _ULDFOComplete().
            unit.outStr( "_ULDFOComplete" );
            // Complete is emitted after the loop closes and before Fini, which mirrors the
            // Init/Prepare order above.
            unit.outParamBeg();
            unit.outStr( this.getVariableName() );
            unit.outParamComma();
            unit.outStr( "c->cinfo" );
            unit.outParamEnd();
            unit.outEndStmt();

            if( iUseOutputBuffer == 1 ) {
                // Finalize the dfo.
                GenHelper._dynamicWriter.callFini( unit, szDfoAddrExpr );
            }

            // Close the execute function.
            endRootExecuteFunction( xCursor, true );
        }
    }

    /** XMP function generation method for a DeleteRoot.
     * @param xCursor Cursor information.
     * @param root Delete root node of the query tree.
     */
    void genXmp( Cursor xCursor, DfoBaseRoot root ) {
        // The XMP execute code is shared with other roots through RootWriter.
        RootWriter.genXmpExecute( xCursor, root );
    }

    /**
     * The value is null for the normal fetch-and-delete path. Only writeCode sets it.
     */
    protected String _indexIfDeleteAllRows = null;

    DeleteRootWriter( Dfo dfo ) {
        super( dfo );
    }
}
