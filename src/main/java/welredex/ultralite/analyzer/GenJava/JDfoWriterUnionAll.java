/*
 * Generates the Java form of a UNION ALL node. After the children are written, it emits one static
 * DfoCopy object per child. Each copier's fetch() forwards to its child and, when a row arrives,
 * copies the child's expressions into the union's output expressions. A static array of these
 * copiers follows, and its name is kept in _child_names. writeArguments prints that name as the
 * node's only argument.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoUnionAll;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

class JDfoWriterUnionAll extends DfoWriter implements JDfoWriter
{
    private short _dfx_index = -1;
    /**
     * Name of the generated copier array; it stays null until writeCodeAfterChildren assigns it.
     */
    private String _child_names = null;

    JDfoWriterUnionAll( Dfo node ) {
	super(node);
    }

    public boolean genChildren()
    {
	return false;
    }

    public String getDfoName()
    {
	return "DfoUnionAll";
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
	return null;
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
	OutputSupport.Unit code = cursor.getCode();
	String name = _child_names;
	code.outChar( prefix );
	code.outChar( ' ' );
	code.outLine( name );
	
	return ',';
    }

    public void writeCodeBeforeChildren( Cursor cursor )
    {
    }

    public void writeCodeAfterChildren( Cursor cursor )
    {
	DfoUnionAll union = (DfoUnionAll)getDfo();

	Expr[] output_exprs = union.getExpressions();
	Expr[][] exprs = union.getChildExpressions();

	// write a copy function for each child
	int id = OutputSupport.uniqueInt();
	String array_name = new StringBuffer( "_" ).append( id ).toString();

	Dfo[] children = union.getChildren();
	String[] names = new String[children.length];

	OutputSupport.Unit code = cursor.getCode();

	// Writes one copier per row of child expressions. children must have at least as many entries
	// as exprs has rows, and each row at least as many entries as output_exprs. If uniqueInt
	// returns 17, the field is declared as DfoCopy _17 = new DfoCopy( child ).
	for ( int idx = 0; idx < exprs.length; ++idx ) {
	    boolean effected = output_exprs.length == exprs[idx].length;

	    id = OutputSupport.uniqueInt();
	    String fun_name = new StringBuffer( "_" ).append( id ).toString();
	    names[idx] = fun_name;
	    String child_name = children[idx].getWriter().getVariableName();

	    code.outStr( "private static DfoCopy " );
	    code.outLine( fun_name, " = new DfoCopy( ", child_name, " )" );
	    code.pushBrace();

	    OutputSupport.Unit fun_code = cursor.getCode();
	    GenCursor.Locals L = (GenCursor.Locals)cursor._locals;
	    // The copier's fetch returns the byte it got from the child, held in the generated local
	    // retn.
	    L.setRetExpr( "retn" );
	    fun_code.outLine( "public byte fetch( UlCursor c, byte d )" );
	    fun_code.pushBrace();

	    if( L.synchLockRequired() ) {
		fun_code.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
		fun_code.pushBrace();
	    }

	    L.openLocalsUnit( fun_code );
	    cursor.clearWrittenDfps();
	    GenCursor.setCacheInsertion( fun_code, cursor );
	    
	    code.outLine( "byte retn = ", child_name, ".fetch( c, d );" );

	    // Copies run only when the child reported DFO_ON_ROW; any other fetch result is returned
	    // without touching the outputs.
	    code.outIfBeg();
	    code.outStr( "retn == DFO_ON_ROW" );
	    code.outIfEnd();

	    for ( int exprIdx = 0; exprIdx < output_exprs.length; ++exprIdx ) {
		// Each child expression is generated first and then copied into the output expression at
		// the same position.
		exprs[idx][exprIdx].genCode( cursor );
		output_exprs[exprIdx].genCopyToSelf( cursor, exprs[idx][exprIdx] );
	    }

	    code.outEndIf();
	    
	    OutputSupport.Unit end_code = cursor.getCode();
	    Code.gen.closeFunction( cursor, end_code, false );
	    // Closes the anonymous body with ';' so the field initializer ends as a statement.
	    code.popBrace( ';' );
	}

	// write the array out
	id = OutputSupport.uniqueInt();
	array_name = new StringBuffer( "_" ).append( id ).toString();
	// Stored so that writeArguments, called later, passes this array as the node's argument.
	_child_names = array_name;
	
	code.outStr( "private static DfoCopy[] " );
	code.outStr( array_name );
	code.outStr( " = " );
	// The first name is preceded by '{ ' and later ones by ', ', which gives { _17, _18 } for two
	// children.
	String delim = "{ ";
	for ( int idx = 0; idx < names.length; ++idx ) {
	    code.outStr( delim );
	    delim = ", ";
	    code.outStr( names[idx] );
	}
	code.outLine( " };" );

	GenDfo.writeDfoInstance(cursor, this);
    }
}
