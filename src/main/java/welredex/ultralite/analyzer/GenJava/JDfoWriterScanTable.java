/*
 * Generates the Java form of a full table scan, or of a dummy scan when the plan node marks its
 * table as a dummy. It needs no specialized methods and does not generate its children itself.
 * After the children it writes the node instance, whose arguments come from writeArguments.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

class JDfoWriterScanTable extends DfoWriter implements JDfoWriter
{
    protected short _dfx_index = -1;
    /**
     * Read once from the scan node in the constructor. It selects the emitted node name and makes
     * getTableUse and writeArguments skip the table.
     */
    protected boolean   _isDummyTable;

    JDfoWriterScanTable( Dfo node ) {
	super(node);
	_isDummyTable = ((DfoScan)node).isDummyTable();
    }

    public boolean genChildren()
    {
	return false;
    }

    public String getDfoName()
    {
	return _isDummyTable ? "DfoDummyScan" : "DfoTableScan";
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
	// a dummy table has no table use
	return _isDummyTable ? null : ((DfoScan)getDfo()).getTableUse();
    }

    public void genSpecialization( Cursor cursor )
    {
    }

    public boolean needsExecutionData()
    {
	return true;
    }

    public boolean needsSpecialization()
    {
	return false;
    }

    public void setDfxIndex( int index )
    {
	_dfx_index = (short)index;
    }

    public char writeArguments( Cursor cursor, char prefix )
    {
	// A dummy scan writes no arguments and hands the prefix back unchanged, so whichever writer
	// follows still opens the list with it.
	if ( _isDummyTable )
	    return prefix;

	TableUse tu = getTableUse();

	OutputSupport.Unit code = cursor.getCode();

	Table table = tu.getTable();

	// Otherwise two lines follow: the table's index constant under the generated class name, then
	// the key's index constant, e.g. "( Q.T_Idx" and ", T.K_Idx".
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
