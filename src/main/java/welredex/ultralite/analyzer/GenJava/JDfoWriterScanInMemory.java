/*
 * Generates a data-flow object that scans an in-memory table with a known row count. Its
 * constructor argument is that row count. Its specialization is a copyRow method, whose body comes
 * from genGetRowFunction and loads one row's values into the expression storage. The row number
 * arrives as a short parameter whose name comes from getRowVariableName. No child code is
 * generated, and the instance is emitted in writeCodeAfterChildren.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoScanInMemoryTable;
import welredex.ultralite.analyzer.DfoScanInMemoryTableWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

class JDfoWriterScanInMemory extends DfoScanInMemoryTableWriter
    implements JDfoWriter
{
    /**
     * Dfx index given through setDfxIndex, -1 until set, and narrowed to short.
     */
    private short _dfx_index = -1;

    JDfoWriterScanInMemory( Dfo dfo )  {  super( dfo ); }

    /**
     * For 4 rows it writes the incoming separator, ' 4' and a newline. Returning ',' makes later
     * arguments comma-separated.
     */
    public char writeArguments( Cursor c, char print_comma )  {
        DfoScanInMemoryTable scan = (DfoScanInMemoryTable)getDfo();
        int row_count = scan.getRowCount();

        OutputSupport.Unit unit = c.getCode();
        unit.outChar( print_comma );
        unit.outChar( ' ' );
        unit.outInt( row_count );
        unit.outNL();

        return ',';
    }

    public void genSpecialization( Cursor c )
    {
        //  Write the method copyRow() which establishes the values into the
        // expression storage locations.
        //
        String get_row_decl = new StringBuffer( "protected void copyRow( UlCursor c, " )
                                            .append( "short " ).append( getRowVariableName() )
                                            .append( " )" ).toString();
        OutputSupport.Unit unit = c.getCode();
        GenCursor.Locals locals = (GenCursor.Locals)c._locals;
        locals.setRetExpr( "" );
        unit.outLine( get_row_decl );
        unit.pushBrace();
        
        // The body is wrapped in a block synchronized on UlSqlStmt's lock only when the locals
        // report that locking is required.
        if ( locals.synchLockRequired() ) {
            unit.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            unit.pushBrace();
        }
        locals.openLocalsUnit( unit );
        
        //  Reset the written Dfp objects so that we write them out again in
        // this specialized function.
        //
        c.clearWrittenDfps();
        // The written Dfps were cleared just before this, so expressions already emitted elsewhere
        // are written out again inside copyRow.
        GenCursor.setCacheInsertion( unit, c );
        
        //  Generate the expressions for this row's retrieval.
        //
        genGetRowFunction( c );
        
        //  Close the function.
        //
        unit = c.getCode();
        // Closes the copyRow method, after the row-retrieval expressions have been generated.
        Code.gen.closeFunction( c, unit, false );
    }

    /**
     * Returns false, so no child Dfo code is generated beneath this scan.
     */
    public boolean genChildren()  {  return false;  }
    
    public void writeCodeAfterChildren( Cursor c )
    {
        GenDfo.writeDfoInstance( c, this );
    }

    public String getDfoName()  {  return "DfoScanInMemoryTable"; }

    public int getDfxIndex()  {  return _dfx_index; }
    
    public boolean needsExecutionData()  {  return true;   }
    
    public boolean needsSpecialization()  {  return true;  }

    public void setDfxIndex( int dfx_idx )  {  _dfx_index = (short)dfx_idx;   }

    public TableUse getTableUse()  { return null; }

    public ExprDfp getPredicate()  { return null; }

    /**
     * Supplies the name used for copyRow's short row parameter.
     */
    public String getRowVariableName()  {  return "row";  }
}
