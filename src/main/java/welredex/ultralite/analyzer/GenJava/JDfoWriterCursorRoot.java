/*
 * Generates Java source for the root Dfo of a cursor. genSpecialization emits an insert(UlCursor
 * c) method, wrapped in a synchronized block when the locals require a lock.
 * writeCodeAfterChildren assigns an execution index if none is set, and for a keyset cursor writes
 * one DfoWarp per warp table plus a static array of them. It then writes the main root method and
 * the instance. writeArguments emits the table index, the key index and that array's name.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfWarpTable;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoCursorRoot;
import welredex.ultralite.analyzer.DfoKeysetCursorRoot;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.OutputSupport.Unit;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

/**
 * Writes the Java code for the root Dfo of a cursor.
 */
class JDfoWriterCursorRoot extends JDfoWriterRoot
{
    /**
     * Stays -1 until writeCodeAfterChildren draws an index from the root writer; setDfxIndex
     * narrows the int to short.
     */
    private		short					_dfx_index = -1;
    DfoWarp[]						_warp_table;
    /**
     * Name of the emitted DfoWarp array; stays null for cursors that are not keyset roots, and
     * writeArguments then writes the literal null.
     */
    private String _warpers = null; 

    JDfoWriterCursorRoot ( Dfo dfo)
    {
	super( dfo );
    }

    public  boolean genChildren() { return  true; }

    public  String  getDfoName() { return  "DfoKeySet"; }

    public  int getDfxIndex() { return  _dfx_index; }

    public  ExprDfp getPredicate()  { return null; }

    /**
     * Casts the wrapped Dfo to DfoCursorRoot, so any other Dfo type throws ClassCastException.
     */
    public  TableUse    getTableUse() { return ((DfoCursorRoot) _dfo).getScan().getTableUse(); }

    public void
    genSpecialization( Cursor cursor )
    {
				Unit    code = cursor.getCode();
	GenCursor.Locals	locals =
	    (GenCursor.Locals ) cursor._locals;

	locals.setRetExpr("");
	
	// "    protected  void    insert( UlCursor c )"
	code.outLine( "protected void insert( UlCursor c )" );
        code.pushBrace();
        if( locals.synchLockRequired() )
	{
            // add a lock to the function.
            code.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            code.pushBrace();
        }

	// variable declarations for temporary variables
	locals.openLocalsUnit(code);
    	// clear the list of expressions computed
    	cursor.clearWrittenDfps();

	GenCursor.setCacheInsertion(code, cursor); 
	
        genInsertCode(cursor);
        
	// complete the function
	Unit functionEnd = cursor.getCode();
	// close the function
	Code.gen.closeFunction(cursor, functionEnd, false);
        	
    }

    public boolean    needsExecutionData() { return   true; }

    public boolean    needsSpecialization() { return   true; }

    public void    setDfxIndex( int index )
    {
	_dfx_index = (short) index;
    }

    public char	    writeArguments( Cursor cursor, char delim )
    {
	TableUse    tu = getTableUse();
	
	Unit     code = cursor.getCode();
	Table	tab = tu.getTable();
	String  tu_tabName = tab.getOriginalName();

	// Writes the incoming delimiter, then the table index qualified by Code.className and built
	// from the original table name; a table originally named Orders yields className.Orders_Idx.
	code.outChar( delim ).outChar(  ' ' )
            .outStr( Code.className ).outChar( '.' ).outStr( tu_tabName ).outStr( "_Idx" )
            .outNL();
	delim = ',';
	
	KeyInfo    ki = tu.getKeyInfo();
	String  tu_keyName = ki.getName();
	String  key_tabName = tab.getName();

	// The key index is qualified by the table's getName rather than its original name.
	code.outChar( delim ).outChar(  ' ' )
            .outStr( key_tabName ).outChar( '.' ).outStr( tu_keyName ).outStr( "_Idx" )
            .outNL();
	delim = ',';
	  // warp tables
          code = cursor.getCode();

	  // Third argument is the warp array name, which is set only once writeCodeAfterChildren has
	  // run for a keyset cursor.
	  code.outChar( delim ).outChar(  ' ' ).outLine(
			_warpers ==  null ? "null" :  _warpers );
	  delim = ',';
	
	// Always ',' because all three arguments were written.
	return  delim;
    }

    public  void    writeCodeBeforeChildren
    ( Cursor    cursor )
    {
    }

    public  void    writeCodeAfterChildren
    ( Cursor    cursor )
    {
		JDfoWriter		me = this;
        int                     dfx_index = me.getDfxIndex();
        
        // The index is assigned lazily, only while it is still -1, from the counter of the
        // cursor's root writer, so a second call keeps the first index.
        if (me.needsExecutionData() && -1 == dfx_index )
        {
            JDfoWriterRoot      root = (JDfoWriterRoot) cursor.getDfoRoot().getWriter();
            
            dfx_index = root.getNextDfxIndex();
            me.setDfxIndex( dfx_index );
        }
							DfoCursorRoot	    cr = (DfoCursorRoot) _dfo;
	    // Links the scanned table use back to this cursor root.
	    cr.getScan().getTableUse().setDfoParent(cr);
	
	String			warp_array = null;
	
	   // write warp table if any
           if ( cr instanceof DfoKeysetCursorRoot)
	   {
			// Writes all the warp nodes of a keyset cursor.
			DfoKeysetCursorRoot  krt = (DfoKeysetCursorRoot ) cr;
			DfWarpTable[]	tables = krt.getWarpTables();
    	
			int			    t_size = tables.length;
			DfoWarp[]		dfos = new DfoWarp[t_size];
		 
			for ( int t = 0; t < t_size; ++t )
			{
			    // Each warp node's code is written before the array below, which refers to it by
			    // its variable name.
			    dfos[ t ] = new DfoWarp( tables[ t ] );
			   
			    dfos[ t ].getWriter().writeCode( cursor );
			}
		 
			Unit     code = cursor.getCode();
		
			{
			    String  prefix = "_" ;
			    // A unique suffix keeps array names distinct; if uniqueInt returned 42, the array
			    // would be named _42.
			    int suffix = OutputSupport.uniqueInt();
			    warp_array =  prefix  + suffix;
				_warpers = warp_array;
	    
			    code.outLine( "private static final DfoWarp[] ",
                                  warp_array, " =" );
	    
				String	delim = "{ ";

				// For two warp nodes with variables a and b, this loop and the closing line write
				// "{ a, b };".
				for ( int t = 0; t < t_size; ++t )
				{
				    code.outStr( delim );
				    code.outStr( dfos[ t ].getWriter().getVariableName() );
				    delim = ", ";
				}

				code.outLine( " };" );
		}
	}
    	writeMainRootMethod( cursor );
    	GenDfo.writeDfoInstance( cursor, this );
    }

    public  void    dumpDfo() {}
    
    public  void    dumpDfoContents() {}

    
}
