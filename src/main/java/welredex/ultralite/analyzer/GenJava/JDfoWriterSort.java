/*
 * Generates the Java form of a sort node, which feeds rows into a temporary table. Unlike the scan
 * writers, it has the framework generate its children. genSpecialization emits an insert(UlCursor)
 * method whose body comes from the inherited genInsertCode. The node instance is written after the
 * children, with arguments naming the temporary table's index and key index.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoSort;
import welredex.ultralite.analyzer.DfoSortWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

class JDfoWriterSort extends DfoSortWriter implements JDfoWriter
{
    private short _dfx_index = -1;

    JDfoWriterSort( Dfo node ) {
	super(node);
    }

    public boolean genChildren()
    {
	return true;
    }

    public void genSpecialization( Cursor cursor )
    {
	OutputSupport.Unit code = cursor.getCode();

	GenCursor.Locals L = (GenCursor.Locals)cursor._locals;
	// The return expression is empty because the generated insert() returns nothing, unlike the
	// start(), check() and fetch() methods other writers produce.
	L.setRetExpr( "" );
	// contract for insert() is to return void

	code.outLine( "protected void insert( UlCursor c )" );
	code.pushBrace();

	// Optional synchronized wrapper on the shared lock, adding one brace level before the locals
	// unit opens.
	if( L.synchLockRequired() ) {
	    code.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
	    code.pushBrace();
	}

	L.openLocalsUnit( code );
	cursor.clearWrittenDfps();
	GenCursor.setCacheInsertion( code, cursor );
	// The body is always closed with false, whatever genInsertCode emits.
	genInsertCode( cursor );
	code = cursor.getCode(); // update called function might have
	                         //  shifted into a new unit

	Code.gen.closeFunction( cursor, code, false );
    }

    public String getDfoName()
    {
	return "DfoTempTable";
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
	// The table use comes from the sort's temporary table rather than a base table, so
	// writeArguments names that table's indexes.
	return ((DfoSort)getDfo()).getTempTableUse();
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
	// Narrowed to short; values outside -32768 to 32767 do not read back unchanged through
	// getDfxIndex.
	_dfx_index = (short)index;
    }

    public char writeArguments( Cursor cursor, char prefix )
    {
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
