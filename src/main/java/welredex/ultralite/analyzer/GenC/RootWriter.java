/*
 * Generates C source for the root of a query's data-flow object tree: the cursor's execute or
 * fetch entry function, the root's static structure and, for a lone COUNT(*) over one table, a
 * dedicated copy callback. genMainRootFunction picks execute or fetch from the root's
 * isExecuteSelect flag, then opens the function, writes host-expression code and closes it. Static
 * execute bodies run _ULExecuteBegin, prepare, fetch, complete and _ULExecuteEnd; fetch bodies are
 * bracketed by _ULFetchBegin and _ULFetchEnd. The shared _isCountStar flag, set only in writeCode,
 * switches the structure, vtable and size choices, so writeCode must run before those getters. The
 * genXmp methods instead emit bodies that pass the statement number and host variables through Xmp
 * command calls.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoBaseRoot;
import welredex.ultralite.analyzer.DfoGroupBySingle;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfoRootWriter;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprAggregate;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.Table;

import java.util.Enumeration;

public class RootWriter extends DfoRootWriter implements IDfoWriter
{
    /**
     * Each writer gets its own dfx name, an underscore plus a fresh integer such as "_17", which
     * the count-star callback later reads as c->_17.count.
     */
    RootWriter ( Dfo dfo )
    {
	super( dfo );
	_dfxName = "_" + OutputSupport.uniqueInt(); 
	_isCountStar = false;
    }

    /**
     * A DfoRoot whose getTableIfSelectCountStar returns a table is written only as count-star code
     * keyed by that table's index, and the superclass writeCode is skipped; any other root takes
     * the normal superclass path.
     */
    public void writeCode( Cursor cursor )
    {
	Dfo dfo = _dfo;
	if( dfo instanceof DfoRoot ) {
	    Table tableRef = ((DfoRoot)dfo).getTableIfSelectCountStar();
	    if( tableRef != null ) {
		// The flag must be set before writeCountStarCode runs, because the structure and vtable
		// names it emits depend on it.
		_isCountStar = true;
		writeCountStarCode( cursor, tableRef.getULIndex() );
		_isWritten = true;
		return;
	    }
	}
	super.writeCode( cursor );
    }

    /**
     * Every subquery root is written first, in enumeration order, so their definitions come before
     * this root's structure; both casts assume DfoRoot objects.
     */
    public void writeCodeBeforeChildren( Cursor cursor )
    {
	Enumeration nestedEnum = 
	    ((DfoRoot)getDfo()).getSubqueries();
	while( nestedEnum.hasMoreElements() ) {
	    ((DfoRoot)nestedEnum.nextElement()).getWriter().writeCode(cursor);
	}
    }

    /**
     * Unless table-API output is requested, the root structure gets a single field "child"
     * pointing at the first child only; a root with no children fails on children[0].
     */
    public void writeCodeAfterChildren( Cursor cursor )
    {
	Dfo dfo = (DfoRoot)getDfo();

	if( !cursor.getStatement().generateTableAPI() )
	{
	    GenHelper.startDfoStructure( cursor, this, false, ',' );

	    String childVar = null;
	    Dfo[] children = ((DfoRoot)dfo).getChildren();

	    Dfo child = children[0];
	    String caster = "_CAST_DFO_TO_BASE";
	    // With a child variable named dfo_5 this builds "_CAST_DFO_TO_BASE(dfo_5)".
	    childVar = new StringBuffer(caster).append('(').
		append(child.getWriter().getVariableName()).
		append(')').toString();
	    GenHelper.
		writeStructField( getDfoVariableName(), "child", childVar, true);

	    GenHelper.endDfoStructure( this );
	}
    }

    /**
     * Emits a callback that copies the stored count into the aggregate's target, then a structure
     * naming the table and that callback. It needs the root's child to be a DfoGroupBySingle whose
     * first result expression is an ExprAggregate; any other shape throws ClassCastException.
     * Nothing is written when table-API output is requested.
     */
    public void writeCountStarCode( Cursor cursor, String tableNum )
    {
	OutputSupport.Unit 	code = cursor.getCode();

	if( !cursor.getStatement().generateTableAPI() )
	{

	    // A unique suffix keeps several count-star roots in one output apart, e.g.
	    // "dfo_aggr_copy_42".
	    String name = "dfo_aggr_copy";
	    if( name == null ) {
		name = "_" + OutputSupport.uniqueInt();
	    }
	    else {
		name += "_" + OutputSupport.uniqueInt();
	    }

	    String[] 
		params = { "p_ul_cursor cursor" };

	    GenHelper.startDfoCallbackFn(cursor, 
					 name, 
					 params[0], 
					 "ul_ret_void", 
					 null );


	    DfoGroupBySingle dfoGroupBy = (DfoGroupBySingle)
		((DfoRoot)_dfo).getChild();
	    Expr[] gbyExprs = dfoGroupBy.getResultExpressions();

	    ExprAggregate gbyExpr = (ExprAggregate)gbyExprs[0];
	
	    // References must be established before the reference expression is written. genReference
	    // emits only the left-hand side, and the next line completes it, giving for example "<ref>
	    // = c->_17.count;".
	    gbyExpr.genEstablishRefs( cursor );

	    gbyExpr.genReference( cursor );
	
	    code.outLine( " = c->" + _dfxName + ".count;" );


	    // The callback is closed before the structure is written, so fn_copy names a finished
	    // function.
	    Code.gen.closeFunction( cursor, cursor.getCode(), false );

	    GenHelper.startDfoStructure( cursor, this, false, ',' );
	    GenHelper.writeStructField( getDfoVariableName(),	"table_num",  tableNum, false );
	    GenHelper.writeStructField( getDfoVariableName(),	"fn_copy",    name, true );
	    GenHelper.endDfoStructure( this );
	}
    }

    public String getDfxVariableName()
    {
	return( _dfxName );
    }

    public String getDfxStructureName()
    {
	// Until writeCode detects a count-star root, these three getters return the plain root names.
	return( !_isCountStar ? "ul_dfx_root" : "ul_dfx_count_star" );
    }

    public String getDfoVariableName()
    {
	return( getVariableName() );
    }

    public String getDfoStructureName()
    {
	return( !_isCountStar ? "ul_dfo_root" : "ul_dfo_count_star" );
    }

    public String getVfptrName()
    {
	return( !_isCountStar ? "ULDFO_Root" : "ULDFO_CountStar" );
    }

    /**
     * Adds fixed byte counts to the running totals: a count-star root adds 8 + 8 = 16 to dfoSize
     * and 8 to dfxSize; any other root adds 8 + 4 = 12 and 1.
     */
    public void addSizeInfo( Statement.DfoSizeInfo sizeInfo )
    {
	if( _isCountStar ) {
	    sizeInfo.dfoSize += (8 + 8);
	    sizeInfo.dfxSize += (8);
	}
	else {
	    sizeInfo.dfoSize += (8 + 4);
	    sizeInfo.dfxSize += (1);
	}
    }


    /**
     * Emits a forward declaration ending in GNU_SEGMENT, then the same prototype as a definition
     * with an opening brace. Dynamic SQL hands the body to GenDynSql.fetch and returns without
     * declaring the static locals. Otherwise it declares _d, count, found and c, calls
     * _ULFetchBegin with the statement's cursor id, and assigns found from a root fetch using
     * those locals.
     */
    protected void genFetchBegin( Cursor cursor )
    {
	OutputSupport.Unit	code = cursor.getCode();
	Statement 		stmt = cursor.getStatement();

	String prototype = 
	    "ul_ret_void" + " " +
	    Code.gen.cursorEntry( "fetch", 
				  cursor.getName() )
	    + "( SQLCA * sqlca, "
		+ "ul_bool" + " absolute, ul_fetch_offset offset, SQLDA * sqlda )";

	String retExpr = null;


	// Cleared at the start of every entry function written in this file, before any body code.
	cursor.clearWrittenDfps();

	// The prototype is static unless the statement is called from ESQL; the same test is repeated
	// before the definition so both copies match.
	boolean declare_static = 
	    !(cursor != null && cursor.getStatement().calledFromESQL() );

	if(declare_static) code.outStr( "static " );
	code.outStr( prototype );
	code.outChar( ' ' );
	code.outStr( "GNU_SEGMENT" );
	code.outChar( ';' );
	code.outNL();

	declare_static = 
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
	
	if( declare_static ) {
	    code.outStr( "static " );
	}

	GenCursor.Locals locals = (GenCursor.Locals)cursor._locals;
	// A null return expression makes outReturn(null) emit a bare return inside this function.
	locals.setRetExpr( retExpr );
	
	code.outLine( prototype );
	code.pushBrace();
	
	locals.openLocalsUnit( code );

	if( cursor.isDynSQL() )
	{
	    GenDynSql.fetch( cursor, code );
	    return;
	}

	cursor._locals.
	    outLocalVar( "ul_direction", "_d" );
	cursor._locals.
	    outLocalVar( "ul_fetch_count", "count" );
	cursor._locals.
		outLocalVar( "ul_bool", "found" );
	    cursor._locals.
	outLocalVar( cursor.getTypeName(), "*c" );


	int cursorID = stmt.getCursorId();
	
	code.outLine( "c = (" + cursor.getTypeName() + " *) _ULFetchBegin" 
		      + "( sqlca, " + cursorID + ", absolute, offset, " + "_d" + ", count, found );" );

	// If _ULFetchBegin yields UL_NULL, the scheduled before-return output is written and the
	// function returns before any fetch touches c.
	code.outIfExpr( "UL_NULL == c" );
	cursor._locals.scheduleBeforeReturnOutput( code );
	code.outReturn( null );
	code.outEndIf();

	// Passes the names of the locals, not constants, so direction, count and absolute flow from
	// _ULFetchBegin into _ULDFOFetch.
	genFetchWithFound( cursor, "_d", "count", "absolute" );

    }

    /**
     * The dynamic-SQL path never declared c or found, so _ULFetchEnd is written only for static
     * cursors; the function is closed either way.
     */
    protected void genFetchEnd( Cursor cursor )
    {
	OutputSupport.Unit	code = cursor.getCode();

	
	if (!cursor.isDynSQL() )
	    code.outLine( "_ULFetchEnd( sqlca, c->cinfo, found );" );

	Code.gen.closeFunction( cursor, code, false );
    }


    /**
     * The dynamic path writes its own prototype and defers the body to GenDynSql.execute. The
     * static path opens the function with found declared, calls the dynamic writer's init on the
     * root, prepares the root forward on c->cinfo, and fetches one row: found = _ULDFOFetch(root,
     * c->cinfo, UL_FORWARD, 1, ul_false);
     */
    void genExecuteBegin( Cursor cursor )
    {
	 OutputSupport.Unit		code = cursor.getCode();

	if( cursor.isDynSQL() )
	{
	    String 			prototype;
	    OutputSupport.Unit	    	code2;
	    boolean 			declare_static;
	    GenCursor.Locals 		locals;
	    
	    prototype = 
		    "ul_ret_void" + " " +
		    Code.gen.cursorEntry( "execute", cursor.getName() )
		+ "( SQLCA * sqlca, SQLDA * in_sqlda, SQLDA * sqlda )";

	    code2 = cursor.getCode();
	    cursor.clearWrittenDfps();
	    declare_static = !(cursor != null && cursor.getStatement().calledFromESQL() );
	    
	    if(declare_static) code2.outStr( "static " );
	    
	    code2.outStr( prototype );
	    code2.outChar( ' ' );
	    code2.outStr( "GNU_SEGMENT" );
	    code2.outChar( ';' );
	    code2.outNL();
	    declare_static = !(cursor != null && cursor.getStatement().calledFromESQL() );
	    if( declare_static ) code2.outStr( "static " );
	    locals = (GenCursor.Locals)cursor._locals;
	    locals.setRetExpr( null );
	    code2.outLine( prototype );
	    code2.pushBrace();	     
	    locals.openLocalsUnit( code2 );
	    GenDynSql.execute( cursor, code );
	    return;
	}
	
	
	startRootExecuteFunction( cursor, true );

	boolean isRoot  = true;
	String dfpVarName = getVariableName();
	DfoWriter dfo = this;
	// isRoot is always true here, so init is always emitted; genExecuteEnd pairs it with a
	// matching fini.
	if( isRoot ) {
	    GenHelper._dynamicWriter.
		callInit( code, dfpVarName );
	}

	code.outStr( "_ULDFOPrepare" );            
	code.outParamBeg();
	code.outStr( dfo.getVariableName() );
	code.outParamComma();
	code.outStr( "c->cinfo" );
	code.outParamComma();
	code.outStr( "UL_FORWARD" );
	code.outParamEnd();
	code.outEndStmt();

	genFetchWithFound( cursor, "UL_FORWARD", "1", 
			   "ul_false" );

    }
 


    /**
     * Mirrors genExecuteBegin in reverse: complete the root, run fini, then _ULExecuteEnd with
     * found. It relies on genExecuteBegin having declared c and found. Dynamic SQL only closes the
     * function.
     */
    void genExecuteEnd( Cursor cursor )
    {

	OutputSupport.Unit		code = cursor.getCode();

	if( cursor.isDynSQL() ) {
	    Code.gen.closeFunction( cursor, code, false );
	    return;	
	}
	

	String dfpVarName = getVariableName();
	DfoWriter dfo = this;

	boolean isRoot  = true;

	code.outStr( "_ULDFOComplete" );
	code.outParamBeg();
	code.outStr( dfo.getVariableName() );
	code.outParamComma();
	code.outStr( "c->cinfo" );
	code.outParamEnd();
	code.outEndStmt();
	if( isRoot ) {
	    GenHelper._dynamicWriter.
		callFini( code, dfpVarName );
	}	

	endRootExecuteFunction( cursor, true );
    }
    
    /**
     * Turns the fetch call into the statement "found = _ULDFOFetch(...);", so found records
     * whether a row came back.
     */
    protected void genFetchWithFound( Cursor cursor, 
				      String dir, String count, String absolute )
    {
	OutputSupport.Unit		code = cursor.getCode();

	code.outStr( "found = " );

	genFetch( cursor, dir, count, absolute );
	code.outEndStmt();
    }

    /**
     * Writes only the call expression, with no statement terminator, so callers choose how to
     * embed it; the argument order is root, c->cinfo, direction, count, absolute.
     */
    protected void genFetch( Cursor cursor, 
			     String dir, String count, String absolute )
    {
	OutputSupport.Unit		code2 = cursor.getCode();
	OutputSupport.Unit		code = cursor.getCode();
	String dfpVarName = getVariableName();

	code.outStr( "_ULDFOFetch" );
	code.outParamBeg();
	code.outStr( dfpVarName );
	code.outParamComma();
	code.outStr( "c->cinfo" );
	code.outParamComma();
	code.outStr( dir );
	code.outParamComma();
	code.outStr( count );
	code.outParamComma();
	code.outStr( absolute );
	code.outParamEnd();
    }

    /**
     * Writes only the opening of the execute entry function: prototype, definition header, brace
     * and locals unit. The caller must write the body and close the function.
     */
    protected static void
    genRootExecutePrototype( Cursor cursor )
    {

	String prototype;
	boolean declare_static;
	OutputSupport.Unit		code;
	GenCursor.Locals locals;

	prototype = 
	    "ul_ret_void" + " " +
	    Code.gen.cursorEntry( "execute", cursor.getName() )
	    + "( SQLCA * sqlca, SQLDA * in_sqlda, SQLDA * sqlda )";


	code = cursor.getCode();
	cursor.clearWrittenDfps();
	declare_static =
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
	if( declare_static ) code.outStr( "static " );
	code.outStr( prototype );
	code.outChar( ' ' );
	code.outStr( "GNU_SEGMENT" );
	code.outChar( ';' );
	code.outNL();
	declare_static = 
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
	if( declare_static ) code.outStr( "static " );
	locals = (GenCursor.Locals)cursor._locals;
	locals.setRetExpr( null );
	code.outLine( prototype );
	code.pushBrace();	     
	locals.openLocalsUnit( code );
 
    }

    /**
     * Fetch counterpart of genRootExecutePrototype, with the absolute and offset parameters; again
     * only the opening is written.
     */
    protected static void
    genRootFetchPrototype( Cursor cursor )
    {

	String prototype;
	boolean declare_static;
	OutputSupport.Unit		code;
	GenCursor.Locals locals;

	prototype = 
	    "ul_ret_void" + " " +
	    Code.gen.cursorEntry( "fetch", cursor.getName() )
	    + "( SQLCA * sqlca, "
		+ "ul_bool" + " absolute, ul_fetch_offset offset, SQLDA * sqlda )";

	code = cursor.getCode();
	cursor.clearWrittenDfps();
	declare_static =
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
	if( declare_static )
	    code.outStr( "static " );
	code.outStr( prototype );
	code.outChar( ' ' );
	code.outStr( "GNU_SEGMENT" );
	code.outChar( ';' );
	code.outNL();
	declare_static = 
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
	if( declare_static ) code.outStr( "static " );
	locals = (GenCursor.Locals)cursor._locals;
	locals.setRetExpr( null );
	code.outLine( prototype );
	code.pushBrace();	     
	locals.openLocalsUnit( code );

    }


    /**
     * Writes an entry function whose body passes the statement's number and host variables through
     * Xmp calls instead of running the data-flow tree. An execute-select root gets an execute
     * function that sends inputs; any other root gets a fetch function. Both end by reading
     * numHostVars values back into sqlda.
     */
    void genXmp( Cursor cursor, DfoBaseRoot dfo )
 {

	Statement stmt = cursor.getStatement();
	Statement[] stmts = stmt.getSession().getStmts();
	// Position of this statement in the session; stmts.length if absent
	int stmtNum = stmts.length;
	for( int i = 0; i < stmts.length; i++ ) {
	    if( stmts[i] == stmt ) {
		stmtNum = i;
		break;
	    }
	}
 
	OutputSupport.Unit	code = cursor.getCode();
	Statement.HostVar[] hostVars = stmt.getHostVars( true );
	int numHostVars = ( hostVars != null ) ? hostVars.length : 0;


	if (dfo.isExecuteSelect() ) {
 
	    String prototype = 
		"ul_ret_void" + " " + 
		Code.gen.cursorEntry( "execute", cursor.getName() )
		+ "( SQLCA * sqlca, SQLDA * in_sqlda, SQLDA * sqlda )";

	    boolean declare_static;
	    GenCursor.Locals locals;
	    OutputSupport.Unit code2 = cursor.getCode();
	    cursor.clearWrittenDfps();

	    declare_static =
		!(cursor != null && cursor.getStatement().calledFromESQL() );
	    if( declare_static ) code2.outStr( "static " );
  
	    code2.outStr( prototype );
	    code2.outChar( ' ' );
	    code2.outStr( "GNU_SEGMENT" );
	    code2.outChar( ';' );
	    code2.outNL();

    
	    declare_static =
		!(cursor != null && cursor.getStatement().calledFromESQL() );
	    if (declare_static
		) code2.outStr( "static " );
	    locals = (GenCursor.Locals)cursor._locals;
	    locals.setRetExpr( null );
	    code2.outLine( prototype );
	    code2.pushBrace();	     
	    locals.openLocalsUnit( code2 );

	    // Here getHostVars(false) supplies the values written from in_sqlda, and getHostVars(true)
	    // from above supplies the values read back into sqlda.
	    Statement.HostVar[] outVars = stmt.getHostVars( false );
	    int numOutVars = ( outVars != null ) ? outVars.length : 0;
	    // UL_USE_PARM is emitted for a parameter that no Xmp call in the body uses.
	    if (numOutVars == 0 ) {
		code.outStr( "UL_USE_PARM" );
		code.outParamBeg();
		code.outStr( "in_sqlda" );
		code.outParamEnd();
		code.outEndStmt();
	    }

	    if (numHostVars == 0 ) {
		code.outStr( "UL_USE_PARM" );
		code.outParamBeg();
		code.outStr( "sqlda" );
		code.outParamEnd();
		code.outEndStmt();
	    }

	    // With index 2, one written and three read variables this yields XmpSendCommand(
	    // XMP_EXECUTE, sqlca, UL_TEXT( "3" ), UL_TEXT( "1" ), UL_TEXT( "3" ) ).
	    String xmpArgs = "XMP_EXECUTE, sqlca, ";
	    xmpArgs += "UL_TEXT( \"" + (stmtNum + 1) + "\" ), ";
	    xmpArgs += "UL_TEXT( \"" + numOutVars + "\" ), ";
	    xmpArgs += "UL_TEXT( \"" + numHostVars + "\" ) ";

	    code.outLine( "XmpSendCommand( " + xmpArgs + " );" );
 
	    for( int i = 0; i < numOutVars; i++ ) {
		DomainUse domain = 
		    outVars[i].getInputDomainUse();
		String typeName = 
		    outVars[i].getTypeName();
		code.outLine( "XmpWriteHostVar( in_sqlda, " + 
			      i + ", " + domain.getLength() + 
			      ", UL_TEXT( \"" + typeName + "\" ) );" );
	    }

	    code.outLine( "XmpSendCommand( XMP_GO );" );
	}
 
	else {
 
	    String prototype = 
		"ul_ret_void" + " " + 
		Code.gen.cursorEntry( "fetch", cursor.getName() )
		+ "( SQLCA * sqlca, "
		    + "ul_bool" + " absolute, ul_fetch_offset offset, SQLDA * sqlda )";

	    boolean declare_static;
	    GenCursor.Locals locals;
	    OutputSupport.Unit code2 = cursor.getCode();
	    cursor.clearWrittenDfps();

	    declare_static = 
		!(cursor != null && cursor.getStatement().calledFromESQL() );
	    if( declare_static ) code2.outStr( "static " );
  
	    code2.outStr( prototype );
	    code2.outChar( ' ' );
	    code2.outStr(  "GNU_SEGMENT" );
	    code2.outChar( ';' );
	    code2.outNL();


	    declare_static =
		!(cursor != null && cursor.getStatement().calledFromESQL() );
	    if( declare_static
		) code2.outStr( "static " );
	    locals = (GenCursor.Locals)cursor._locals;
	    locals.setRetExpr( null );
	    code2.outLine( prototype );
	    code2.pushBrace();	     
	    locals.openLocalsUnit( code2 );
	    // absolute and offset are turned into decimal text in 20-character buffers, using _itow
	    // for Unicode builds and itoa otherwise, because the Xmp command takes text arguments.
	    code.outLine( "ul_char _abs[20];" );
	    code.outLine( "ul_char _dir[20];" );
	    code.outLine( "ul_char *_count;" );
	    code.outLine( "#if defined(UNICODE) || defined(_UNICODE)" );
	    code.outLine( "    _itow( absolute, _abs, 10 );" );
	    code.outLine( "    _itow( offset, _dir, 10 );" );
	    code.outLine( "#else" );
	    code.outLine( "    itoa( absolute, _abs, 10 );" );
	    code.outLine( "    itoa( offset, _dir, 10 );" );
	    code.outLine( "#endif" );
	    // The count sent is "0" when the caller passed no sqlda, otherwise the number of host
	    // variables to read back.
	    code.outLine( "_count = ( sqlda == NULL ) ? UL_TEXT( \"0\" ) : UL_TEXT( \"" + numHostVars + "\" );" );
	    String xmpArgs = "XMP_FETCH, sqlca, ";
	    xmpArgs += "UL_TEXT( \"" + (stmtNum + 1) + "\" ), ";
	    xmpArgs += "_abs, _dir, ";
	    xmpArgs += "_count";
	    code.outLine( "XmpSendCommand( " + xmpArgs + " );" );
	    // The generated code returns on error, on not-found or on a null sqlda, so the read-back
	    // calls below run only for a fetched row and a real buffer.
	    code.outLine("if( sqlca->sqlcode < 0 || sqlca->sqlcode == SQLE_NOTFOUND || sqlda == NULL ) return;");
 
	}

	// Each value is read at its position using the output domain's length and the variable's type
	// name, e.g. XmpReadHostVar( sqlda, 0, 4, UL_TEXT( "<type>" ) ).
	for( int i = 0; i < numHostVars; i++ ) {
	    DomainUse domain = 
		hostVars[i].getOutputDomainUse();
	    code.outStr( "XmpReadHostVar( sqlda, " );
	    code.outInt( i );
	    code.outParamComma();
	    String typeName = hostVars[i].getTypeName();
	    code.outInt( domain.getLength() );
	    code.outStr( ", UL_TEXT( \"" );
	    code.outStr( typeName );
	    code.outLine( "\" ) );" );
	}

	Code.gen.closeFunction( cursor, code, true );
    }

 
    /**
     * Static execute variant for any root. The generated sequence is: send XMP_EXECUTE with the
     * input and output counts, write each input from in_sqlda, send XMP_GO, then read each output
     * into sqlda. Parameters with zero variables are marked with UL_USE_PARM.
     */
    static void genXmpExecute( Cursor cursor, DfoBaseRoot dfo )
    {
	String prototype = 
	    "ul_ret_void" + " " + Code.gen.cursorEntry( "execute", cursor.getName() )
	    + "( SQLCA * sqlca, SQLDA * in_sqlda, SQLDA * sqlda )";

	boolean declare_static;
	GenCursor.Locals locals;

	OutputSupport.Unit code = cursor.getCode();

	cursor.clearWrittenDfps();
	declare_static =
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
  
	if(declare_static
	   )
	    code.outStr(  "static " );
	code.outStr( prototype );
	code.outChar( ' ' );
	code.outStr( "GNU_SEGMENT" );
	code.outChar( ';' );
	code.outNL();


	declare_static = 
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
	if(declare_static
	   ) code.outStr( "static " );
	locals = (GenCursor.Locals)cursor._locals;
	locals.setRetExpr( null );
	code.outLine( prototype );
	code.pushBrace();	     
	locals.openLocalsUnit( code );

	Statement stmt = cursor.getStatement();
	Statement.HostVar[] inVars = stmt.getHostVars( false );
	int numInVars = ( inVars != null ) ? inVars.length : 0;
	Statement.HostVar[] outVars = stmt.getHostVars( true );
	int numOutVars = ( outVars != null ) ? outVars.length : 0;

	Statement[] stmts = stmt.getSession().getStmts();
	int stmtNum = stmts.length;
	for( int i = 0; i < stmts.length; i++ )
	    if( stmts[i] == stmt ) {
		stmtNum = i; break;
	    }

	code = cursor.getCode();
 
	if (numInVars == 0 ) {
	    code.outStr( "UL_USE_PARM" );
	    code.outParamBeg();
	    code.outStr( "in_sqlda" );
	    code.outParamEnd();
	    code.outEndStmt();
	}

	if (numOutVars == 0 ) {
	    code.outStr( "UL_USE_PARM" );
	    code.outParamBeg();
	    code.outStr( "sqlda" );
	    code.outParamEnd();
	    code.outEndStmt();
	}

	String xmpArgs = "XMP_EXECUTE, sqlca, ";
	xmpArgs += "UL_TEXT( \"" + (stmtNum + 1) + "\" ), ";
	xmpArgs += "UL_TEXT( \"" + numInVars + "\" ), ";
	xmpArgs += "UL_TEXT( \"" + numOutVars + "\" )";

	code.outLine( "XmpSendCommand( " + xmpArgs + " );" );

	for( int i = 0; i < numInVars; i++ ) {
	    DomainUse domain = 
		inVars[i].getInputDomainUse();
	    code.outLine( "XmpWriteHostVar( in_sqlda, " + 
			  i + ", " + domain.getLength() +
			  ", UL_TEXT( \"" + inVars[i].getTypeName() + "\" ) );" );
	}

	code.outLine( "XmpSendCommand( XMP_GO );" );
 
	for( int i = 0; i < numOutVars; i++ ) {
	    DomainUse domain = outVars[i].getOutputDomainUse();
	    code.outStr( "XmpReadHostVar( sqlda, " );
	    code.outInt( i );
	    code.outParamComma();
	    String typeName = outVars[i].getTypeName();
	    code.outInt( domain.getLength() );
	    code.outStr( ", UL_TEXT( \"" );
	    code.outStr( typeName );
	    code.outLine( "\" ) );" );
	}
 
	Code.gen.closeFunction( cursor, code, true );

    }

    /**
     * Writes the command, the inputs and XMP_GO for a positioned operation without opening or
     * closing a function. The input count comes from the cursor's TODB expressions, and the length
     * from each expression's domain.
     */
    protected static void genXmpPositionedGo( Cursor cursor, String type )
    {
	OutputSupport.Unit	code = cursor.getCode();
	Statement stmt = cursor.getStatement();

	Expr insertExprs[] = cursor.getTODB();
	Statement.HostVar[] inVars = stmt.getHostVars( false );

	int numInVars = ( insertExprs != null ) ? insertExprs.length : 0;

	Statement[] stmts = 
	    stmt.getSession().getStmts();
	int stmtNum = stmts.length;
	for( int i = 0; i < stmts.length; i++ )
	    if( stmts[i] == stmt ) {
		stmtNum = i; break;
	    }

	// A delete sends no values, so its count is forced to zero and in_sqlda is marked unused.
	if( type.equals( "XMP_DELETE" ) )
	    numInVars = 0;

	if( numInVars == 0 ) {
	    code.outStr( "UL_USE_PARM" );
	    code.outParamBeg();
	    code.outStr( "in_sqlda" );
	    code.outParamEnd();
	    code.outEndStmt();
	}

	String args = type + ", sqlca, ";
	args += "UL_TEXT( \"" + (stmtNum + 1) + "\" ), ";
	args += "UL_TEXT( \"" + numInVars + "\" )";
	code.outLine( "XmpSendCommand( " + args + " );" );

	for( int i = 0, count = numInVars; i < count; i++ ) {
	    DomainUse domain =  insertExprs[i].getDomain();
	    // Type names are matched to expressions by position; with two expressions and one host
	    // variable, the second is written with an empty type name.
	    String typeName = ( inVars != null && i < inVars.length ) 
		? inVars[i].getTypeName() : "";
 
	    code.outLine( "XmpWriteHostVar( in_sqlda, " + i + ", " + 
			  domain.getLength() + ", UL_TEXT( \"" + typeName + "\" ) );" );
	}
	code.outLine( "XmpSendCommand( XMP_GO );" );

    }

    /**
     * Insert entry function: sqlda is never read back, so it is marked unused, and the body is the
     * XMP_INSERT command with its inputs followed by XMP_GO.
     */
    void genXmpInsert( Cursor cursor, DfoBaseRoot dfo )
    {

	String prototype = 
	    "ul_ret_void" + " " + Code.gen.cursorEntry( "execute", cursor.getName() )
	    + "( SQLCA * sqlca, SQLDA * in_sqlda, SQLDA * sqlda )";



	boolean declare_static;
	GenCursor.Locals locals;

	OutputSupport.Unit code = cursor.getCode();

	cursor.clearWrittenDfps();
	declare_static =
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
  
	if(declare_static
	   )
	    code.outStr(  "static " );
	code.outStr( prototype );
	code.outChar( ' ' );
	code.outStr( "GNU_SEGMENT" );
	code.outChar( ';' );
	code.outNL();


	declare_static = 
	    !(cursor != null && cursor.getStatement().calledFromESQL() );
	if(declare_static
	   ) code.outStr( "static " );
	locals = (GenCursor.Locals)cursor._locals;
	locals.setRetExpr( null );
	code.outLine( prototype );
	code.pushBrace();	     
	locals.openLocalsUnit( code );

	code = cursor.getCode();
	code.outStr( "UL_USE_PARM" );
	code.outParamBeg();
	code.outStr( "sqlda" );
	code.outParamEnd();
	code.outEndStmt();

	genXmpPositionedGo( cursor, "XMP_INSERT" );

	Code.gen.closeFunction( cursor, code, true );

    }


    /**
     * Opens the execute entry function and declares c, plus found when requested. c comes from
     * _ULExecuteBegin with the cursor id and sizeof the cursor type; a UL_NULL result returns
     * early after the scheduled before-return output. found starts as ul_false, and
     * genExecuteBegin later overwrites it with the fetch result.
     */
    protected void startRootExecuteFunction
    ( Cursor cursor, boolean declareFoundVariable )
    {
 
	OutputSupport.Unit		code = 
	    cursor.getCode();
	DfoBaseRoot dfo = (DfoBaseRoot)getDfo();


	String prototype = 
	    "ul_ret_void" + " " +
	    Code.gen.cursorEntry( "execute", cursor.getName() )
		+ "( SQLCA * sqlca, SQLDA * in_sqlda, SQLDA * sqlda )";

	boolean declare_static;
	GenCursor.Locals locals;
	
    	    OutputSupport.Unit code2 = cursor.getCode();
    	    cursor.clearWrittenDfps();
    	    declare_static =
    		!(cursor != null && cursor.getStatement().calledFromESQL() );
    	    if( declare_static )
    		code2.outStr( "static " );

	    code2.outStr( prototype );
	    code2.outChar( ' ' );
	    code2.outStr( "GNU_SEGMENT" );
	    code2.outChar( ';' );
	    code2.outNL();


	    declare_static = 
		!(cursor != null && cursor.getStatement().calledFromESQL() );
	    if( declare_static )
		code2.outStr( "static " );

	    locals = (GenCursor.Locals)cursor._locals;
	    locals.setRetExpr( null );
	    code2.outLine( prototype );
	    code2.pushBrace();
	    
	    locals.
		openLocalsUnit( code2 );


	if( declareFoundVariable ) {
	    cursor._locals.
		outLocalVar( "ul_bool", "found" );
	}
	cursor._locals.
	    outLocalVar( cursor.getTypeName(), "*c" );


	Statement stmt = cursor.getStatement();
	
	code.outLine( "c = (" + cursor.getTypeName() + " *) _ULExecuteBegin" 
		      + "( sqlca, " + stmt.getCursorId() + ", " + "sizeof(" + cursor.getTypeName() + ") );" );
	code.outIfExpr( "UL_NULL == c" );
	cursor._locals.scheduleBeforeReturnOutput( code );
	code.outReturn( null );
	code.outEndIf();
	if( declareFoundVariable ) {
	    code.outLine( "found = ul_false" + ';' );
	}

	    // When the root writes no open-time input code, in_sqlda has no use and is marked with
	    // UL_USE_PARM.
	    if( !dfo.genOpenToDB() )
	    {
    		code.outStr( "UL_USE_PARM" );
    		code.outParamBeg();
    		code.outStr( "in_sqlda" );
    		code.outParamEnd();
    		code.outEndStmt();
	    }
	    
	}
     /**
      * Host-expression output is wrapped in two nested conditions, so it runs only when a row was
      * found and the caller passed an sqlda; the two end-ifs close them innermost first.
      */
     @Override
     public void writeHostExpressionCode( Cursor cursor ) 
      {
 		OutputSupport.Unit  code = cursor.getCode();
		code.outIfExpr("found");
	     	code.outIfExpr("sqlda != UL_NULL");
		super.writeHostExpressionCode(cursor);
		code.outEndIf();
		code.outEndIf();
     }
     /**
      * Passes found to _ULExecuteEnd when that variable was declared and ul_true otherwise, so the
      * argument always names something that exists in the generated function.
      */
     protected void endRootExecuteFunction
    	 ( Cursor cursor, boolean declareFoundVariable )
     {
    	 OutputSupport.Unit code = cursor.getCode();
    	 code.outStr( "_ULExecuteEnd" );
    	 code.outStr( "( sqlca, c->cinfo, " );
    	 code.outStr( declareFoundVariable ?
    	 		"found" : "ul_true" );
    	 code.outLine( " )" + ';' );
    	 
    	 Code.gen.closeFunction( cursor, code, false );
     }
 
 
    /**
     * Writes the entry function only for the cursor's own root; any other root, such as a
     * subquery, returns without output. The order is begin, host expressions, end, with the same
     * execute-or-fetch choice made at both ends.
     */
    void genMainRootFunction( Cursor cursor, DfoBaseRoot dfo )
    {

	if( dfo != cursor.getDfoRoot() ) {
	    return;
	}

	if( dfo.isExecuteSelect() ) {
	    genExecuteBegin( cursor );
	}
	else {
	    genFetchBegin( cursor );
	}
	
	// Host-expression code is skipped for dynamic SQL, whose body GenDynSql writes.
	if( !cursor.isDynSQL() ) {

         	writeHostExpressionCode( cursor );

	}

	if( dfo.isExecuteSelect() ) {
	    genExecuteEnd( cursor );
	}
	else {
	    genFetchEnd( cursor );
	}

    }


    /**
     * Unique per writer and set once in the constructor; the count-star callback reads the count
     * through it.
     */
    protected String _dfxName;
    /**
     * False until writeCode finds a count-star root; it selects the names and sizes reported by
     * this writer.
     */
    protected boolean _isCountStar;
    /**
     * Same text as the direction local that genFetchBegin declares and passes to _ULDFOFetch.
     */
    static final String DirVariable = "_d";
}
