/*
 * Generates C for the root of an UPDATE statement. After the children it writes the root's DFO
 * structure, which points at its first child. The main execute function initializes the DFO and
 * prepares it forward, then loops fetching rows; for each row it initializes every updated column,
 * calls the table update and sets found. After the loop it completes and finalizes the DFO. For
 * dynamic SQL only the execute begin and end are written.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.ColumnUse;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoBaseRoot;
import welredex.ultralite.analyzer.DfoUpdateRoot;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

class UpdateRootWriter extends RootWriter
{
    // -----------------------------------------------------------------
    //
    // OBJECT METHODS
    //
    // -----------------------------------------------------------------

    UpdateRootWriter( Dfo dfo ) { super( dfo ); }
    
	// -----------------------------------------------------------------
	//
	// IDFOWRITER
	//
	// -----------------------------------------------------------------

	public void writeCodeBeforeChildren( Cursor c ) { }

	public void writeCodeAfterChildren( Cursor cursor )
	{
		DfoUpdateRoot dfo = (DfoUpdateRoot)getDfo();

		GenHelper.startDfoStructure( cursor, this, false, ',' );

		Dfo d = dfo;
		IDfoWriter w = this;
		// Only the first child is referenced, so the root must have at least one child or this
		// indexing fails.
		Dfo child = d.getChildren()[0];
		StringBuffer sb = new StringBuffer( "_CAST_DFO_TO_BASE(" );
		sb.append( child.getWriter().getVariableName() );
		sb.append( ')' );
		String name = sb.toString();

		GenHelper.writeStructField( w.getDfoVariableName(), "child", name, true );

		GenHelper.endDfoStructure( this );
	}

	void genMainRootFunction( Cursor cursor, DfoBaseRoot root )
	{
	    DfoUpdateRoot dfo_root;

		// Returns at once unless root is this cursor's own DFO root, so no other root produces an
		// execute function.
		if ( root != cursor.getDfoRoot() ) { return; }

		// For dynamic SQL, only the execute begin and end are generated.

		if ( cursor.isDynSQL() )
        {
            genExecuteBegin( cursor );
            genExecuteEnd( cursor );
			return;
        }

		dfo_root = (DfoUpdateRoot) root;
	    
		OutputSupport.Unit code = cursor.getCode();
		// The statement must resolve to one table use under "UPDATE"; its column list decides
		// which columns are set on each fetched row.
		TableUse table_use = cursor.getOneTable( "UPDATE" );
		ColumnUse[] col_use = table_use.getColumns();
		int colCount = col_use.length;
		int i;
		cursor.anyInputHostVarsBLOBs();
				
		startRootExecuteFunction( cursor, true );
		
		// the parm list
		
		code.outStr( "UL_USE_PARM" );
		code.outParamBeg	( );
		code.outStr			( "sqlda" );
		code.outParamEnd	( );
		code.outEndStmt		( );
				

		// write out the DFO's INIT.

		String name = getVariableName();
		DfoWriter w = this;
		// Init is written before _ULDFOPrepare, and prepare before the fetch loop, so the
		// generated code only prepares a DFO that has been initialized.
		GenHelper._dynamicWriter.callInit( code, name );

		// prepare the dfo
		
		code.outStr( "_ULDFOPrepare" );
		code.outParamBeg();
		code.outStr( w.getVariableName() );
		code.outParamComma();
		code.outStr( "c->cinfo");
		code.outParamComma();
		code.outStr("UL_FORWARD" );
		code.outParamEnd();
		code.outEndStmt();

		// process the data
		
		code.outWhileBeg();
			// Each loop test fetches one row forward. The body then runs the update, so found
			// becomes true only after at least one row has been updated.
			genFetch( cursor, "UL_FORWARD", "1", "ul_false" );
		code.outWhileEnd();

		for (i = 0; i < colCount; i++) 
		{
			ColumnUse cu = col_use[i];
			cu.genInitColumn( code, cursor );
		}

		Code.gen.genUpdateCall( cursor, table_use, code );
		code.outLine( "found = ul_true" + ';' );
		code.outEndWhile();		

		// finish the dfo
		
		name = getVariableName();
		w = this;		
		// _ULDFOComplete and then fini mirror prepare and init in reverse order once the loop
		// ends.
		code.outStr( "_ULDFOComplete" );
		code.outParamBeg();
		code.outStr( w.getVariableName() );
		code.outParamComma();
		code.outStr( "c->cinfo");
		code.outParamEnd();
		code.outEndStmt();

		
		// write out the dfo's fini.
		
		GenHelper._dynamicWriter.callFini( code, name );

		// put this last!
				
		endRootExecuteFunction( cursor, true );
	}
		
	void genXmp( Cursor c, DfoBaseRoot root )
	{
		genXmpExecute( c, root );
	}
}
