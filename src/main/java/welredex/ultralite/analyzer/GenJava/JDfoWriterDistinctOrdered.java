package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoDistinctOrderedWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport.Unit;
import welredex.ultralite.analyzer.TableUse;

/**
 * Writes a DfoDistinctOrdered node, which has no table use, no predicate and no arguments of its
 * own.
 */
class JDfoWriterDistinctOrdered extends DfoDistinctOrderedWriter implements JDfoWriter
{
						private				short	_dfx_index = -1;

    JDfoWriterDistinctOrdered( Dfo dfo) { super( dfo ); }

    public  boolean genChildren() { return  true; }

    public  String  getDfoName() { return  "DfoDistinctOrdered"; }

    public  ExprDfp getPredicate()  { return null; }

    public  TableUse    getTableUse() { return  null; }

    public  int getDfxIndex() { return  _dfx_index; }

    /**
     * Generates two methods, initDistinct and isSameAsPrevious; each starts with a fresh locals
     * unit and an empty written-expressions list.
     */
    public void
    genSpecialization( Cursor cursor )
    {
        Unit     code = cursor.getCode();
	GenCursor.Locals		    locals =
	    (GenCursor.Locals ) cursor._locals;

	locals.setRetExpr( null );
	
	// "    protected  void    initDistinct( UlCursor c )"
	code.outLine( "protected void initDistinct( UlCursor c )" );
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
	
        genInitCode(cursor);
        
	// complete the function
	Unit functionEnd = cursor.getCode();
	// close the function
	Code.gen.closeFunction(cursor, functionEnd, false);
        	
	// "    protected       boolean isSameAsPrevious( UlCursor c )"
        code = cursor.getCode();
        // The code unit and locals are fetched again for the second method instead of reusing
        // those of initDistinct.
        locals = (GenCursor.Locals) cursor._locals;
	locals.setRetExpr( null );
	
	code.outLine( "protected boolean isSameAsPrevious( UlCursor c )" );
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
	
        genEvalCode(cursor);
        
	// complete the function
	functionEnd = cursor.getCode();
	// close the function, marked as dead
	Code.gen.closeFunction(cursor, functionEnd, true);
	
    }

    public boolean    needsExecutionData() { return   true; }

    public boolean    needsSpecialization() { return   true; }

    /**
     * The index is stored as a short, so it must fit that range.
     */
    public void    setDfxIndex( int index )
    {
	_dfx_index = (short) index;
    }

    /**
     * The delimiter is returned unchanged, so the next argument the caller writes still gets the
     * pending delimiter.
     */
    public char	    writeArguments( Cursor cursor, char delim )
    {
	// no arguments of its own
	return  delim;
    }

    public  void    writeCodeBeforeChildren
    ( Cursor    cursor )
    {
    }

    public  void    writeCodeAfterChildren
    ( Cursor    cursor )
    {
        // Unlike the root writers, this writes only its instance and no execute method.
        GenDfo.writeDfoInstance( cursor, this );
    }


}
