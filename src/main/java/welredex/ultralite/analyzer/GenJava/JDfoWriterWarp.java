/*
 * Generates the Java form of a warp node. It emits a fetch() driven by the row id expression of
 * the node's warp table. When that expression is null, fetch() supplies nulls for the scanned
 * table. Otherwise it copies the materialized key values into the ancestor keys and calls warp()
 * on the scan's table use. Children are generated by the framework, and the node instance is
 * written afterwards with the table's index and key index as arguments.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfWarpTable;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Vector;

class JDfoWriterWarp extends DfoWriter implements JDfoWriter
{
    private short _dfx_index = -1;

    JDfoWriterWarp( Dfo node ) {
	super(node);
    }

    public boolean genChildren()
    {
	return true;
    }

    public String getDfoName()
    {
	return "DfoWarp";
    }

    public int getDfxIndex()
    {
	return _dfx_index;
    }

    public ExprDfp getPredicate()
    {
	return null;
    }

    public TableUse getTableUse()
    {
	return ((DfoWarp)getDfo()).getTableUse();
    }

    public void genSpecialization( Cursor cursor )
    {
	OutputSupport.Unit code = cursor.getCode();

	GenCursor.Locals L = (GenCursor.Locals)cursor._locals;
	// The generated fetch's return expression is the constant DFO_ON_ROW rather than a variable.
	L.setRetExpr( "DFO_ON_ROW" );

	code.outLine( "public byte fetch( UlCursor c, byte d )" );
	code.pushBrace();

	if( L.synchLockRequired() ) {
	    code.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
	    code.pushBrace();
	}

	L.openLocalsUnit( code );
	cursor.clearWrittenDfps();
	GenCursor.setCacheInsertion( code, cursor );
	DfWarpTable warp = ((DfoWarp)getDfo())._warp_table;
	DfoScan scan = warp.getScan();

	// a null row id supplies nulls instead of warping
	boolean pred = warp.getExpressionForRowId().genIfTestForNull( cursor, false );

	TableUse tu = scan.getTableUse();
	code = cursor.getCode(); // update called function might have
                                 // shifted into a new unit

	if( pred ) {
	    // pred is true only when genIfTestForNull opened an if test. This closes its condition so
	    // the then-branch supplies nulls and the else-branch holds the key copies and the warp.
	    code.outIfEnd();
	    Code.gen.genSupplyNullsCall( cursor, tu, code );
	    code.outElse();
	}

	Expr[] mat_keys = warp.getMaterializedKeys();
	Expr[] ancest_keys = warp.getKeys();
	boolean single_key = mat_keys.length == ancest_keys.length;

	// Copies each materialized key into the ancestor key at the same position. The loop is bounded
	// by mat_keys.length, so ancest_keys must be at least that long.
	for ( int keyIdx = 0, count = mat_keys.length; keyIdx < count; ++keyIdx ) {
	    ancest_keys[keyIdx].genCopyToSelf( cursor, mat_keys[keyIdx] );
	}

	// The scanned table use is added to the temporary list only once, so repeated warps on it do
	// not duplicate the entry.
	Vector tempTu = ((GenCursor.Locals)cursor._locals).getTempTu();
	if( !tempTu.contains(tu) )
	    tempTu.addElement( tu );

	code.outLine( tu.getName(), ".warp();" );
	// Closes the else branch opened above; without a null test there is no branch to close.
	if( pred )
	    code.outEndIf();

	code = cursor.getCode(); // update called function might have
                                 // shifted into a new unit
	Code.gen.closeFunction( cursor, code, false );
    }

    public boolean needsExecutionData()
    {
	return true;
    }

    public boolean needsSpecialization()
    {
	return true;
    }

    public void setDfxIndex( int index )
    {
	_dfx_index = (short)index;
    }

    public char writeArguments( Cursor cursor, char prefix )
    {
	// Writes the same two arguments as a table scan, taken from the warp node's table use, e.g. "(
	// Q.T_Idx" and then ", T.K_Idx".
	TableUse tu = getTableUse();
	
	OutputSupport.Unit code = cursor.getCode();

	Table table = tu.getTable();

	code.outChar( prefix );
	code.outChar( ' ' );
	code.outStr( Code.className );
	code.outChar( '.' );
	code.outStr( table.getOriginalName() );
	code.outStr( "_Idx" );
	code.outNL();

	char delim = ',';
	KeyInfo key = tu.getKeyInfo();
	code.outChar( delim );
	code.outChar( ' ' );
	code.outStr( table.getName() );
	code.outChar( '.' );
	code.outStr( key.getName() );
	code.outStr( "_Idx" );
	code.outNL();

	return ',';
    }

    public void writeCodeBeforeChildren( Cursor cursor )
    {
    }

    public void writeCodeAfterChildren( Cursor cursor )
    {
	GenDfo.writeDfoInstance(cursor, this);
    }
}
