/*
 * Generates Java source for an unordered group-by that collects its groups in a temporary table.
 * genSpecialization writes a protected void insert(UlCursor c) method whose body comes from the
 * inherited genInsertCode. The body can be wrapped in a synchronized block on the statement lock.
 * writeArguments adds the temp table's index and key index to the constructor argument list.
 * writeCodeAfterChildren then registers the instance through GenDfo.writeDfoInstance.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoGroupByUnorderedWriter;
import welredex.ultralite.analyzer.DfoTempTableBase;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

/**
 * Class which generates Java code for unordered groups.
 */
	
class JDfoWriterGroupByUnordered extends DfoGroupByUnorderedWriter implements JDfoWriter
{
	/**
	 * Stays -1 until setDfxIndex assigns an index; the short cast keeps only the low 16 bits.
	 */
	private short	_dfx_index = -1;
	
	JDfoWriterGroupByUnordered( Dfo dfo )
	{
		super( dfo );
	}

    public  boolean genChildren() { return true; }

    /**
     * Uses the same runtime class name as the unordered distinct, since both run on a temp table.
     */
    public  String      getDfoName() { return "DfoTempTable"; }
    
    public  int getDfxIndex() { return _dfx_index; }

    public  ExprDfp getPredicate() { return null; }

    /**
     * The node must be a DfoTempTableBase; writeArguments relies on this table use having both a
     * table and key info.
     */
    public  TableUse    getTableUse() { return ((DfoTempTableBase)getDfo()).getTempTableUse(); }

	/**
	 * Generate the insert method.
	 */
	public  void    genSpecialization( Cursor cursor )
	{
		DfoGroupByUnorderedWriter  dfo = (DfoGroupByUnorderedWriter) this;

        OutputSupport.Unit     src = cursor.getCode();
        GenCursor.Locals    locals = (GenCursor.Locals) cursor._locals;

        // Empty because the generated insert method is void.
        locals.    setRetExpr( "" );

        src.outLine( "protected void insert( UlCursor c )" );
        src.pushBrace();

        // The optional synchronized block adds a second open brace inside the method.
        if ( locals.synchLockRequired() )
        {
            src.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            src.pushBrace();
        }
        locals.openLocalsUnit(src);
        
        cursor.clearWrittenDfps();
        GenCursor.setCacheInsertion( src, cursor);
    
		// The grouping insert logic comes from DfoGroupByUnorderedWriter and writes into the body
		// that is now open.
		dfo.genInsertCode( cursor );

        // The unit is read again from the cursor after generation instead of reusing src.
        OutputSupport.Unit     end = cursor.getCode();
        Code.gen.closeFunction( cursor, end, false );
	}

    public boolean needsExecutionData() { return true; }
    public boolean needsSpecialization() {return true;}

    public  void    setDfxIndex( int idx ) { _dfx_index = (short) idx; }

    /**
     * With last '(', class X, table original name T, table name N and key K, this emits "(
     * X.T_Idx" and ", N.K_Idx", then returns ',' for the next argument.
     */
    public  char    writeArguments( Cursor cursor, char last )
    {
        OutputSupport.Unit     src = cursor.getCode();

        TableUse        tu = getTableUse();
        Table       table = tu.getTable();

        src.outChar( last ); src.outChar( ' ' );    last = ',';
        src.outStr( Code.className ); src.outChar( '.' );
        src.outStr( table.getOriginalName() ); src.outStr( "_Idx" ); src.outNL();

        KeyInfo     keyInfo = tu.getKeyInfo();

        src.outChar( last ); src.outChar( ' ' );    last = ',';
        src.outStr( table.getName() ); src.outChar( '.' );
        src.outStr( keyInfo.getName() ); src.outStr( "_Idx" ); src.outNL();

        return  last;
    }

	public  void    writeCodeBeforeChildren( Cursor cursor ) { }
	
	public  void    writeCodeAfterChildren( Cursor cursor )
	{
		GenDfo.writeDfoInstance( cursor, this );
	}
}
