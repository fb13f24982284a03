/*
 * Emits the main execute method for an UPDATE statement's root node. The method fetches rows
 * forward from this node, and for each row it initializes the updated table's columns and then
 * emits an update call.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.ColumnUse;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoUpdateRoot;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

class JDfoWriterUpdateRoot extends JDfoWriterRoot
{
    JDfoWriterUpdateRoot( Dfo node ) {
	super( node );
    }

    protected void writeMainRootMethod( Cursor cursor )
    {
	DfoUpdateRoot updateroot = (DfoUpdateRoot)getDfo();
	// Only the cursor's own root writes this method; any other node returns without output.
	if ( updateroot != cursor.getDfoRoot() )
	    return;

	OutputSupport.Unit code = cursor.getCode();
		
	TableUse tu = cursor.getOneTable( "UPDATE" );
	genExecuteBeginMethod( cursor );

	code.outWhileBeg();
	code.outStr( getVariableName() );
	code.outStr( ".fetch( c, UlDefn.UL_FORWARD ) == Dfo.DFO_ON_ROW" );
	code.outWhileEnd();

	// Every column of the table use is initialized inside the loop, ahead of the update call for
	// that row.
	ColumnUse columns[] = tu.getColumns();
	for ( int ix = 0; ix < columns.length; ++ix ) {
	    ColumnUse cu = columns[ix];
	    cu.genInitColumn( code, cursor );
	}

	Code.gen.genUpdateCall( cursor, tu, code );

	code.outEndWhile();

	genExecuteEnd( cursor );
    }

    public void writeCodeBeforeChildren( Cursor cursor ) {
    }
}
