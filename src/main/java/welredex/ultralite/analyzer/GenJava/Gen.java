/*
 * Generates the Java source of an UltraLite database class, and the shared Java text that the
 * query writers build on. startDBSource opens the database class, genDBData fills it with
 * constructors, table factories, statement tables and constants, and endDBSource closes it and
 * attaches the other non-header units. The many small gen/out methods write fragments into an
 * OutputSupport.Unit, and most of them read naming conventions from the constants at the end of
 * the class. genMethodCall builds runtime calls whose name and argument list depend on the operand
 * domains, and the genOperation and genMacro families close those calls in different ways. A
 * single ConstantPool instance maps values and domains to names; getDomainLabel and outConstDef
 * read it, and genSession writes it out.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Analyzer;
import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprCmp;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.ExprDfpAnyAll;
import welredex.ultralite.analyzer.ExprDfpExists;
import welredex.ultralite.analyzer.Generate;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Schema;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.Table;

import java.util.Vector;

/**
 * Abstract Java code generator. Member output is mostly text built from the protected constants
 * below, so changing a constant changes every generated reference to it.
 */
public abstract class Gen extends Generate
{
    /**
     * Returns the Java literal "true" or "false" for flag, the same text genBoolVal writes.
     */
    public String getBoolConstant( boolean flag ) { return flag ? TRUE : FALSE; }
    /**
     * Writes the Java type used for comparison results and DFP variables, which is byte (COMPARE).
     */
    public void genCmpType( OutputSupport.Unit code ) {
	code.outStr( COMPARE );
    }

    public void genBoolVal( OutputSupport.Unit code, boolean val )
    {
	code.outStr( val ? TRUE : FALSE );
    }

    /**
     * Writes a subscript into the temporary area's null array. idx is 1-based and is reduced by
     * one, so idx 1 yields c._sqlda_tmp._null[0].
     */
    public void genNullIndRefTmp( Cursor cursor, int idx )
    {
	cursor.getCode().outSubscript( CURSOR_TMP + '.' + NULL_CHECK_FIELD, idx - 1 );
    }

    public String getCursorIn()  { return CURSOR_IN; }
    public String getCursorTmp() { return CURSOR_TMP; }

    /**
     * Picks the generated runtime constant for the scan direction: UlDefn.UL_BACKWARD when
     * backward is set, otherwise UlDefn.UL_FORWARD.
     */
    public String getDirVal( boolean backward )
    {
	String s;
	if( backward ) {
	    s = UL_BACKWARD;
	} else {
	    s = UL_FORWARD;
	}
	return s;
    }

    public String getIncludes()
    {
	return "";
    }

    /**
     * Creates the unit for <className>.java and opens "public class <className> extends
     * JdbcDatabase" with a brace that endDBSource must later pop.
     */
    public OutputSupport.Unit startDBSource( Analyzer analyzer )
    {
	// The generated database class wraps the rest of the generated Java code.
	OutputSupport.Unit code = new OutputSupport.Unit( Code.className + ".java" );

	code.outStr( OutputSupport.Unit.newline );
	code.outStr( "public class " );
	code.outStr( Code.className );
	code.outStr( " extends JdbcDatabase" );
	
	code.pushBrace();

	return code;
    }

    /**
     * Closes the class opened by startDBSource and moves each non-header unit of inner_classes
     * into the same file. When Code.innerClasses is false, the brace is popped first, so the
     * attached units follow as top-level classes. Otherwise it is popped after them, so they
     * become nested classes.
     */
    public void endDBSource( OutputSupport.Unit code, Vector inner_classes )
    {
	if( ! Code.innerClasses ) {
	    // "Main" class ends here.
	    code.popBrace();
	}

	// Attach the remaining non-header units at the end of the file.
	if( inner_classes != null ) {
	    // Walks backward so that removeElementAt(i) only shifts elements that have already been
	    // visited. API header units are skipped and stay in the vector.
	    for( int i = inner_classes.size() - 1; i >= 0; i-- ) {
		OutputSupport.Unit nested_classes = (OutputSupport.Unit)inner_classes.elementAt(i);
		if( ! nested_classes.isAPIHeader() ) {
		    code.attachAsNestedUnit( nested_classes );
		    inner_classes.removeElementAt(i);
		}
	    }
	}
	
	// Nested mode: the class brace closes only now, after the attached units, so they end up
	// inside the database class.
	if( Code.innerClasses ) {
	    code.popBrace();
	}
    }

    public OutputSupport.Unit startDBHeader   () {
	return null;
    }

    public void endDBHeader   ( OutputSupport.Unit header ) {
    }

    public void popStruct( OutputSupport.Unit code ) {
	code.popBrace();
    }

    public String cursorEntry( String cur_name, String alloc ) {
	return cur_name;
    }

    public String cursorType( String alloc ) {
	return CURSOR_TYPE;
    }
    
    public void startTable( OutputSupport.Unit code, String name, boolean is_temp ) {
	if( Code.innerClasses ) {
	    code.outStr( "static " );
	}
	code.outStr( "class " );
	code.outStr( name );
	code.outStr( " extends Table" + ( is_temp ? "Temp" : "Primary" ) );
	code.outChar( ' ' );
	code.pushBrace();
    }
    
    public void endTable( OutputSupport.Unit code ) {
	popStruct( code );
    }
    
    /**
     * Returns an unnamed unit with two depth levels already pushed, so text written to it starts
     * indented by two levels.
     */
    public OutputSupport.Unit getHFileUnit () {
	OutputSupport.Unit code = new OutputSupport.Unit( (String)null );
	code.pushDepth();
	code.pushDepth();
	return code;
    }

    public static void genTableIdx( OutputSupport.Unit code, Table table )
    {
	code.outStr( table.getOriginalName() );
	code.outStr( "_Idx" );
    }

    /**
     * Writes the current separator plus a space and returns ',' for the next argument. A caller
     * starts with '(' and stores the result, which gives "( a, b".
     */
    final static char genMethodCallSeparator( OutputSupport.Unit code, char separator )
    {
	code.outChar( separator );
	code.outChar( ' ' );
	return ',';
    }

    /**
     * Writes a runtime call without its closing parenthesis and returns the unit so the caller can
     * finish it. The method name comes from RtName for op and the domain ids of the result and
     * first two operands. RtName's argument flags then decide which optional leading arguments are
     * written: the statement, the domain labels, and the result and operand references. expr_3 is
     * only considered when expr_2 is non-null, and expr_4 only when expr_3 is non-null.
     */
    final OutputSupport.Unit genMethodCall(
	Cursor cursor,
	String op,
	Expr expr_r,
	DomainUse proto_domain,
	Expr expr_1,
	Expr expr_2,
	Expr expr_3,
	Expr expr_4 )
    {
	// Warn about operations that are not supported.
	int length = not_supported.length;
	// Compares op case-insensitively against not_supported. A match writes a NYI note through the
	// cursor, but the call is still generated.
	for( int i = 0; i < length; i++ ) {
	    if( op.equalsIgnoreCase( not_supported[i] ) ) {
		cursor.writeNYI( op );
		break;
	    }
	}
	
	OutputSupport.Unit code = cursor.getCode();
	char separator = '(';

	// Determine the operator, and domains.
	DomainUse domain_1 = null; 
	DomainUse domain_2 = null; 
	int op_idx;
	// A missing result uses domain id 0. Example: expr_r null, expr_1 in domain 2, expr_2 null
	// gives getOperationIndex(op, 2, 2, 2). dom_r takes dom_1 (step below), and dom_1 is used
	// again as the second operand.
	int dom_r = (expr_r == null) ? 0 : proto_domain.getDomainId();
	// With no operands at all, the result domain is used for all three slots. proto_domain must be
	// non-null whenever expr_r is.
	if( expr_1 == null ) {
	    op_idx  = RtName.getOperationIndex( op, dom_r, dom_r, dom_r );
	} else {
	    domain_1 = expr_1.getDomain();
	    int dom_1 = domain_1.getDomainId();
	    if( expr_r == null ) {
		dom_r = dom_1;
	    }
	    if( expr_2 == null ) {
		op_idx  = RtName.getOperationIndex( op, dom_r, dom_1, dom_1 );
	    } else {
		domain_2 = expr_2.getDomain();
		int dom_2 = domain_2.getDomainId();
		op_idx  = RtName.getOperationIndex( op, dom_r, dom_1, dom_2 );
            }
	}
	// The operation index selects both the emitted method name and the argument-flag bitmask read
	// next, so the two always match.
	code.outStr( RtName.getOperationName( op_idx ) );
	    
	// The flag bits are tested in a fixed order: statement, result domain, operand domains,
	// result, then operands. That order is the order the runtime method's parameters must have.
	int arg_types = RtName.getMethodArgs( op_idx );

	// Statement
	if( ( arg_types & RtName.METHOD_ARG_STMT ) != 0 ) {
	    // The first argument written replaces '(' with ',' in separator. Every later argument is
	    // then preceded by a comma.
	    code.outChar( separator ); code.outChar( ' ' ); separator = ',';
	    code.outStr( UL_STMT_REF );
	}

	// Domain reference
	if( ( arg_types & RtName.METHOD_ARG_DOMR ) != 0 ) {
	    code.outChar( separator ); code.outChar( ' ' ); separator = ',';
	    genDomainLabel( code, proto_domain );
	}

	// Domain reference (operand 1)
	if( ( expr_1 != null ) && ( ( arg_types & RtName.METHOD_ARG_DOM1 ) != 0 ) ) {
	    code.outChar( separator ); code.outChar( ' ' ); separator = ',';
	    genDomainLabel( code, domain_1 );
	}

	// Domain reference (operand 2)
	if( ( expr_2 != null ) && ( ( arg_types & RtName.METHOD_ARG_DOM2 ) != 0 ) ) {
	    code.outChar( separator ); code.outChar( ' ' ); separator = ',';
	    genDomainLabel( code, domain_2 );
	}

	// Null flags are passed only when the result expression handles null input. Each operand is
	// then followed by its null reference, or by the literal false when it cannot be null.
	boolean handle_nulls = false;

	// Result expression
	if( expr_r != null ) {
	    // handle_nulls is read from expr_r even when the ARGR flag leaves the result itself out of
	    // the argument list.
	    handle_nulls = expr_r.handlesNullInput();
	    if( ( arg_types & RtName.METHOD_ARG_ARGR ) != 0 ) {
		code.outChar( separator ); code.outChar( ' ' ); separator = ',';
		expr_r.genReference( cursor );
	    }
	}
	    
	// Argument expression 1
	if( expr_1 != null ) {
	    if( ( arg_types & RtName.METHOD_ARG_ARG1 ) != 0 ) {
		code.outChar( separator ); code.outChar( ' ' ); separator = ',';
		expr_1.genReference( cursor );
		// Example with handle_nulls set: a nullable operand x becomes "x, <x null ref>" and a
		// non-nullable y becomes "y, false".
		if( handle_nulls ) {
		    cursor.getCode().outParamComma();
		    if( expr_1.isNullable() ) {
			expr_1.genNullReference( cursor );
		    } else {
			OutputSupport.Unit code1 = cursor.getCode();
			Code.gen.genBoolVal( code1, false );
		    }
		}
	    }

	    // Argument expression 2
	    if( expr_2 != null ) {
		if( ( arg_types & RtName.METHOD_ARG_ARG2 ) != 0 ) {
		    code.outChar( separator ); code.outChar( ' ' ); separator = ',';
		    expr_2.genReference( cursor );
		    if( handle_nulls ) {
			cursor.getCode().outParamComma();
			if( expr_2.isNullable() ) {
			    expr_2.genNullReference( cursor );
			} else {
			    OutputSupport.Unit code1 = cursor.getCode();
			    Code.gen.genBoolVal( code1, false );
			}
		    }
		}

		// Unlike the earlier arguments, expr_3 and expr_4 have no flag check, so they are always
		// written when present.
		if( expr_3 != null ) {
		    code.outChar( separator ); code.outChar( ' ' ); separator = ',';
		    expr_3.genReference( cursor );
		    if( handle_nulls ) {
			cursor.getCode().outParamComma();
			if( expr_3.isNullable() ) {
			    expr_3.genNullReference( cursor );
			} else {
			    OutputSupport.Unit code1 = cursor.getCode();
			    Code.gen.genBoolVal( code1, false );
			}
		    }
		    
		    if( expr_4 != null ) {
			code.outChar( separator ); code.outChar( ' ' ); separator = ',';
			expr_4.genReference( cursor );
			if( handle_nulls ) {
			    cursor.getCode().outParamComma();
			    if( expr_4.isNullable() ) {
				expr_4.genNullReference( cursor );
			    } else {
				OutputSupport.Unit code1 = cursor.getCode();
				Code.gen.genBoolVal( code1, false );
			    }
			}
		    }
		}
	    }
	}

	// Nothing was written after the name, so '(' is added here. The caller's outParamEnd then
	// yields an empty call such as "name( )".
	if( separator == '(' ) {
	    code.outChar( '(' );
	}

	// We will let the caller decide how to end
	// the statement.
	return code;
    }

    /**
     * Convenience form that takes the result domain from expr_r itself, or passes null when there
     * is no result expression.
     */
    final OutputSupport.Unit genMethodCall(
	Cursor cursor,
	String op,
	Expr expr_r,
	Expr expr_1,
	Expr expr_2,
	Expr expr_3,
	Expr expr_4 )
    {
	DomainUse proto_domain = (expr_r == null) ? null : expr_r.getDomain();

	return genMethodCall( cursor, op, expr_r, proto_domain, expr_1, expr_2, expr_3, expr_4 );
    }
    
    /**
     * Same as the form above but also closes the parameter list. No statement terminator is
     * written, so the call can be placed inside a larger expression.
     */
    final OutputSupport.Unit genBareCall(
	Cursor cursor,
	String op,
	Expr expr_r,
	Expr expr_1,
	Expr expr_2,
	Expr expr_3,
	Expr expr_4 )
    {
	DomainUse proto_domain = (expr_r == null) ? null : expr_r.getDomain();

	OutputSupport.Unit code = genMethodCall( cursor, op, expr_r, proto_domain, expr_1, expr_2, expr_3, expr_4 );
	code.outParamEnd();
	return code;
    }

    /**
     * Writes a complete call statement. When the result can produce null, the call becomes the
     * condition of an if. The result's null code is written with false before the if and with true
     * inside it, so the true form runs only when the call returns true. Otherwise the call is
     * ended as a plain statement.
     */
    public final void genOperation(
	Cursor cursor,
	String op,
	Expr expr_r,
	Expr expr_1,
	Expr expr_2,
	Expr expr_3,
	Expr expr_4 )
    {
	OutputSupport.Unit code = cursor.getCode();
	// This test and the closing one below must agree. Otherwise an if opened here would be left
	// unclosed, or a stray close would be written.
	if( expr_r != null ) {
	    if( expr_r.producesNullResult() ) {
		expr_r.genNullSetResetCode( cursor, false );
		code.outIfBeg();
	    }
	}
	    
	DomainUse proto_domain = (expr_r == null) ? null : expr_r.getDomain();
	    
	genMethodCall( cursor, op, expr_r, proto_domain, expr_1, expr_2, expr_3, expr_4 );
	code = cursor.getCode();
	code.outParamEnd();
	
	if( expr_r != null && expr_r.producesNullResult() ) {
	    code.outIfEnd();
	    expr_r.genNullSetResetCode( cursor, true );
	    code.outEndIf();
	} else {
	    code.outEndStmt();
	}
    }
    
    // OPTIMIZE : override genMacro / genOperation for simple ops, saving on method calls.
    public void genOperation( Cursor cursor, String op, Expr expr_len, Expr expr_str, Expr expr_to, Expr encoding )
    {
	OutputSupport.Unit code = cursor.getCode();
	// expr_len is the result slot here. The remaining expressions move one place along, so
	// expr_str, expr_to and encoding become operands 1 to 3.
	if( expr_len != null ) {
	    if( expr_len.producesNullResult() ) {
		expr_len.genNullSetResetCode( cursor, false );
		code.outIfBeg();
	    }
	}
	    
	DomainUse proto_domain = (expr_len == null) ? null : expr_len.getDomain();
	    
	genMethodCall( cursor, op, expr_len, proto_domain, expr_str, expr_to, encoding, null );
	code = cursor.getCode();
	code.outParamEnd();
	if( expr_len != null && expr_len.producesNullResult() ) {
	    code.outIfEnd();
	    expr_len.genNullSetResetCode( cursor, true );
	    code.outEndIf();
	} else {
	    code.outEndStmt();
	}
    }
    
    /**
     * Three-operand variant: expr_to is the result, and expr_str and encoding become operands 1
     * and 2. The null wrapping works the same way as in the forms above.
     */
    public void genOperation( Cursor cursor, String op, Expr expr_to, Expr expr_str, Expr encoding )
    {
	OutputSupport.Unit code = cursor.getCode();
	if( expr_to != null ) {
	    if( expr_to.producesNullResult() ) {
		expr_to.genNullSetResetCode( cursor, false );
		code.outIfBeg();
	    }
	}
	    
	DomainUse proto_domain = (expr_to == null) ? null : expr_to.getDomain();
	    
	genMethodCall( cursor, op, expr_to, proto_domain, expr_str, encoding, null, null );
	code = cursor.getCode();
	code.outParamEnd();
	if( expr_to != null && expr_to.producesNullResult() ) {
	    code.outIfEnd();
	    expr_to.genNullSetResetCode( cursor, true );
	    code.outEndIf();
	} else {
	    code.outEndStmt();
	}
    }
   
    /**
     * Two-expression variant: expr_to is the result and expr_str the only operand.
     */
    public void genOperation( Cursor cursor, String op, Expr expr_to, Expr expr_str )
    {
	OutputSupport.Unit code = cursor.getCode();
	if( expr_to != null ) {
	    if( expr_to.producesNullResult() ) {
		expr_to.genNullSetResetCode( cursor, false );
		code.outIfBeg();
	    }
	}
	    
	DomainUse proto_domain = (expr_to == null) ? null : expr_to.getDomain();
	    
	genMethodCall( cursor, op, expr_to, proto_domain, expr_str, null, null, null );
	code = cursor.getCode();
	code.outParamEnd();
	if( expr_to != null && expr_to.producesNullResult() ) {
	    code.outIfEnd();
	    expr_to.genNullSetResetCode( cursor, true );
	    code.outEndIf();
	} else {
	    code.outEndStmt();
	}
    }
   
    /**
     * One-expression variant. The single operand is passed in the result slot, so its domain sets
     * all three domain ids and it appears only if RtName's flags include ARGR.
     */
    public void genOperation( Cursor cursor, String op, Expr operand )
    {
	OutputSupport.Unit code = cursor.getCode();
	if( operand != null ) {
	    if( operand.producesNullResult() ) {
		operand.genNullSetResetCode( cursor, false );
		code.outIfBeg();
	    }
	}
	    
	DomainUse proto_domain = (operand == null) ? null : operand.getDomain();
	    
	genMethodCall( cursor, op, operand, proto_domain, null, null, null, null );
	code = cursor.getCode();
	code.outParamEnd();

	if( operand != null && operand.producesNullResult() ) {
	    code.outIfEnd();
	    operand.genNullSetResetCode( cursor, true );
	    code.outEndIf();
	} else {
	    code.outEndStmt();
	}
    }
   
    /**
     * Writes the call as a plain statement with no null-result if wrapper. A space goes before the
     * closing parenthesis. The shorter overloads below pad the missing operands with null.
     */
    public void genMacro(
	Cursor cursor,
	String op,
	Expr expr_r,
	Expr expr_1,
	Expr expr_2,
	Expr expr_3 )
    {
	DomainUse proto_domain = (expr_r == null) ? null : expr_r.getDomain();
	OutputSupport.Unit code = genMethodCall( cursor, op, expr_r, proto_domain, expr_1, expr_2, expr_3, null );
	code.outChar( ' ' );
	code.outParamEnd();
	code.outEndStmt();
    }
    
    public void genMacro(
	Cursor cursor,
	String op,
	Expr expr_to,
	Expr expr_str,
	Expr encoding )
    {
	genMacro( cursor, op, expr_to, expr_str, encoding, null );
    }
    
    public void genMacro(
	Cursor cursor,
	String op,
	Expr expr_to,
	Expr expr_str )
    {
	genMacro( cursor, op, expr_to, expr_str, null, null );
    }
    
    public void genMacro(
	Cursor cursor,
	String op,
	Expr operand )
    {
	genMacro( cursor, op, operand, null, null, null );
    }

    final static String ALLOCPROTO = "( int index, UlConnection con )";
    final static String ALLOCCALL = "allocStmt( index, con )";
    final static String ULPREPARE = "UlPreparedStatement";
    final static String ULSTATEMENT = "UlStatement";

    /**
     * Fills the database class. In order, it writes the session statement data, the table
     * factories, two constructors, initialize(), the statement allocator, the publication
     * constants, and the table index constants. genDBTables must run before the constructors
     * because initialize() passes on its count of instantiated tables.
     */
    public void genDBData(
	Schema schema,
	OutputSupport.Unit data_code,
	OutputSupport.Unit header,
	Analyzer analyzer,
	Table tables[]
	)
    {
	// Runs first, so the statement constants, statement tables and constant pool come before
	// everything else in the class body.
	genSession( data_code, analyzer );
	int num_inst_tables = genDBTables( tables, data_code );
	int num_no_synch_tables = 0;

	// Counts non-temporary tables marked never synchronized. The count is written into
	// initialize() only when it is non-zero.
	for( int i = 0; i < tables.length; i++ ) {
	    if( ! tables[i].isTemp() ) {
		if( tables[i].isNeverSynchronized() ) {
		    num_no_synch_tables++;
		}
	    }
	}
	// Initializes data structures.
	String value = schema._options.generate( data_code, true );

	// Generate public constructors for the Java database class.
	// One takes the m and f strings
	data_code.outStr( "public " );
	data_code.outStr( Code.className );
	data_code.outParamBeg();
	data_code.outStr( "String m, String f" );
	data_code.outParamEnd();
	data_code.outStr( " throws SQLException" );
	data_code.pushBrace();
	data_code.outStr( "super" );
	data_code.outParamBeg();
	data_code.outChar('"');
	data_code.outStr( Code.className );
	data_code.outChar('"');
	data_code.outParamComma();
	// The 64-bit schema signature is split into two hex arguments, low 32 bits first. Example:
	// 0x0000000500000007 becomes 0x7 then 0x5.
	long sig = schema.getSignature();
	data_code.outHex( sig & 0xFFFFFFFFL );
	data_code.outChar(',');
	data_code.outHex( sig >>> 32 );
	data_code.outParamComma();
	data_code.outStr( "m, f" );
	data_code.outParamEnd();
	data_code.outEndStmt();
	data_code.outLine( "initialize();" );
	data_code.popBrace();
	// The other takes a property set
	data_code.outStr( "public " );
	data_code.outStr( Code.className );
	data_code.outParamBeg();
	data_code.outStr( "java.util.Properties props" );
	data_code.outParamEnd();
	data_code.outStr( " throws SQLException" );
	data_code.pushBrace();
	data_code.outStr( "super" );
	data_code.outParamBeg();
	data_code.outChar('"');
	data_code.outStr( Code.className );
	data_code.outChar('"');
	data_code.outParamComma();
	// The second constructor repeats the same super call and signature split, with the property
	// set in place of the two strings, and also calls initialize().
	sig = schema.getSignature();
	data_code.outHex( sig & 0xFFFFFFFFL );
	data_code.outChar(',');
	data_code.outHex( sig >>> 32 );
	data_code.outParamComma();
	data_code.outStr( "props" );
	data_code.outParamEnd();
	data_code.outEndStmt();
	data_code.outLine( "initialize();" );
	data_code.popBrace();
	// Initialise method
	data_code.outLine( "private void initialize()" );
	data_code.pushBrace();
	data_code.outLine( "_publicationNames = publicationNames;" );
	// value is the text returned by schema._options.generate above, assigned as written.
	data_code.outLine( "_options = ", value, ";" );
	data_code.outLine( "_collation = ", Code.className, "_DefaultCollation.init();" );
	if( analyzer.getEmitCustomRoots() ) {
	    data_code.outLine( "_trustedRoots = ", Code.className, "_TrustedRoots.trustedCerts;" );
	}
	// The assignment is left out when the count is zero, so the field keeps whatever value the
	// base class gives it.
	if( num_no_synch_tables != 0 ) {
	    data_code.outStr( "_num_no_synch_tables = " );
	    data_code.outInt( num_no_synch_tables );
	    data_code.outEndStmt();
	}
	data_code.outStr( "_timestamp_increment = " );
	data_code.outInt( schema.getTimestampIncrement() );
	data_code.outEndStmt();
	// super.initialize receives the number of leading non-temporary tables that instantiateTables
	// creates.
	data_code.outStr( "super.initialize" );
	data_code.outParamBeg();
	data_code.outInt( num_inst_tables );
	data_code.outParamEnd();
	data_code.outEndStmt();
	data_code.popBrace();
	// Statement Allocator.
	data_code.outLine( "public " + ULPREPARE + " allocPreparedStatement( String stmt_name )" );
	data_code.outLine( "    throws ClassNotFoundException" );
	data_code.outLine( "         , LinkageError" );
	data_code.outLine( "         , IllegalAccessException" );
	data_code.outLine( "         , InstantiationException" );
	data_code.outLine( "         , SecurityException" ); 
	data_code.pushBrace();
	data_code.outLine( "return (" + ULPREPARE + ")Class.forName( stmt_name ).newInstance();" );
	data_code.popBrace();
    
	// Each publication gets a one-bit mask at its list position: the first gets 1, the second 2,
	// the fourth 8. This lets publications be combined with bitwise OR.
	int num_pubs = analyzer._sync_publications.size();
	for( int i = 0; i < num_pubs; i++ ) {
	    data_code.outLine( "public static final int UL_PUB_", ((String)analyzer._sync_publications.elementAt(i)).toUpperCase(), " = " + ( 1 << i ), ";" );
	}
	// Each name line ends with a comma, so one more entry is written to close the list. The array
	// therefore holds num_pubs plus one strings.
	data_code.outLine("public static final String[] publicationNames = ");
	data_code.pushBraceDecl();
	for( int i = 0; i < num_pubs; i++ ) {
	    data_code.outLine("\"", (String)analyzer._sync_publications.elementAt(i), "\",");
	}
	data_code.outLine("\"\"");
	data_code.popBraceDecl();
	
	// Writes a single "public static final int" declaration listing <name>_Idx = index for every
	// table, with commas between entries and one closing semicolon.
	if( tables.length > 0 ) {
	    data_code.outLine( "public static final int" );
	    data_code.outNL();
	    data_code.pushDepth();
	    int last = tables.length - 1;
	    for( int i = 0; i <= last; i++ ) {
		Table table = tables[i];
		data_code.outStr( table.getOriginalName() );
		data_code.outStr( "_Idx" );
		data_code.outAssignOperator();
		// getGenIndex is 1-based and the constant is 0-based. A table with gen index 1 gets _Idx =
		// 0.
		data_code.outInt( table.getGenIndex() - 1 );
		// Leaving the loop at the last table means no trailing comma is written before the
		// semicolon.
		if( i == last ) break;
		data_code.outChar(',');
		data_code.outNL();
	    }
	    data_code.outChar(';');
	    data_code.outNL();
	    data_code.popDepth();
	}
    }

    /**
     * Opens "class <name> extends <base> {", adding static in nested mode so the class needs no
     * enclosing instance. The caller must pop the brace.
     */
    static void startStaticClass( OutputSupport.Unit code, String class_name, String base_class )
    {
	if( Code.innerClasses ) {
	    code.outStr( "static " );
	}
	code.outStr( "class " );
	code.outStr( class_name );
	code.outStr( " extends " );
	code.outStr( base_class );
	code.outChar( ' ' );
	code.pushBrace();
    }

    /**
     * Writes "this, <domain label>", which is the environment argument followed by the qualified
     * domain constant.
     */
    public void outDomainRef( OutputSupport.Unit code, DomainUse domain )
    {
	code.outStr( "this" );
	code.outParamComma();
	genDomainLabel( code, domain );
    } 

    public void outNullRef( OutputSupport.Unit code, DomainUse domain )
    {
	code.outStr( NULL );
    } 

    /**
     * Maps default_val for the domain through the constant pool and returns its name qualified by
     * the database class. code is not written to.
     */
    public String outConstDef( OutputSupport.Unit code, DomainUse domain, String default_val )
    {
	return  Code.className + '.' + cpool.mapValue( default_val, domain );
    } 

    /**
     * Returns the pool name for the domain qualified by the database class, for example
     * <className>.<mapped name>.
     */
    public String getDomainLabel( DomainUse domain )
    {
	return  Code.className + '.' + cpool.mapDomain( domain );
    } 

    public void genDomainLabel( OutputSupport.Unit code, DomainUse domain ) 
    {
	code.outStr( getDomainLabel( domain ) );
    }
    
    public void genOperatorCode( OutputSupport.Unit code, String op_name, DomainUse domain_r, DomainUse domain_1, DomainUse domain_2 ) 
    {
	genOperatorName( code, op_name, domain_r, domain_1, domain_2 );
    }

    /**
     * Writes the runtime method name for op_name and the three domains, and returns its
     * argument-flag bitmask so the caller can build the argument list. All three domains must be
     * non-null because each is read for its id.
     */
    public int genOperatorName( OutputSupport.Unit code, String op_name, DomainUse domain_r, DomainUse domain_1, DomainUse domain_2 )
    {
	int dom_r = domain_r.getDomainId();
	int dom_1 = domain_1.getDomainId();
	int dom_2 = domain_2.getDomainId();

	int index = RtName.getOperationIndex( op_name, dom_r, dom_1, dom_2 );

	code.outStr( RtName.getOperationName( index ) );
	
	return RtName.getMethodArgs( index );
    }

    /**
     * Increment uses the one-expression genOperation, so expr is both the result and the only
     * domain source.
     */
    public void genInc( Cursor cursor, Expr expr ) {
	genOperation( cursor, "INCREMENT", expr );
    }

    /**
     * Writes "UlRtGeneric.columnCannotBeNull( this );" as a complete statement.
     */
    public void genCannotBeNull( OutputSupport.Unit code )
    { 
	code.outStr( "UlRtGeneric.columnCannotBeNull" ); code.outParamBeg();
	code.outStr( "this" ); code.outParamEnd();
	code.outEndStmt();
    }

    /**
     * Declares "boolean _null[] = new boolean[n];" sized by the unit's null index count. Nothing
     * is written when the count is 0, and the return value tells the caller whether the array
     * exists.
     */
    public static boolean genNullBitStorage( OutputSupport.Unit cursor_code )
    {
	int num_elements = cursor_code.getNullIndex();
	
	if( num_elements != 0 ) {
	    cursor_code.outStr( BOOL );
	    cursor_code.outChar( ' ' );
	    cursor_code.outStr( NULL_CHECK_FIELD );
	    cursor_code.outSubscript( "[] = new " + BOOL, num_elements );
	    cursor_code.outEndStmt();
	}

	return num_elements != 0;
    }
    
    public static int getNullBitStorageSize( OutputSupport.Unit cursor_code )
    {
	return cursor_code.getNullIndex();
    }

    /**
     * These string-named overloads write nothing for Java. Null bits are reached through the
     * int-column overloads below.
     */
    public void genNullBitRef( OutputSupport.Unit code, String cur_name )
    {
    }
    
    public void genNullBitRef( OutputSupport.Unit code, String cur_name, String cur_deref )
    {
    }

    public void genNullBitSetReset( OutputSupport.Unit code, String cur_name, boolean value )
    {
    }
    
    public void genNullBitSetReset( OutputSupport.Unit code, String cur_name, String cur_deref, boolean value )
    {
    }

    /**
     * Passes a null dereference prefix, so the reference is a bare _null[...] on the current
     * object.
     */
    public void genNullBitRef( OutputSupport.Unit cursor_code, int index )
    {
	genNullBitRef( cursor_code, null, index );
    }

    public void genNullBitSetReset( OutputSupport.Unit cursor_code, int index, boolean value )
    {
	genNullBitSetReset( cursor_code, null, index, value );
    }

    /**
     * column is 1-based. Column 3 with prefix c becomes c._null[2], and without a prefix it
     * becomes _null[2].
     */
    public void genNullBitRef( OutputSupport.Unit cursor_code, String cur_deref, int column )
    {
	column--; // null bits are 0 based.
	if( cur_deref != null ) {
	    cursor_code.outStr( cur_deref );
	    cursor_code.outChar( '.' );
	}
	cursor_code.outSubscript( NULL_CHECK_FIELD, column );
    }

    /**
     * Writes a complete assignment such as "_null[0] = true;". It reuses genNullBitRef, so the
     * 1-based column rule applies here too.
     */
    public void genNullBitSetReset( OutputSupport.Unit cursor_code, String cur_deref, int column, boolean value )
    {
	genNullBitRef( cursor_code, cur_deref, column );
	cursor_code.outAssignOperator();
	cursor_code.outStr( value ? TRUE : FALSE );
	cursor_code.outEndStmt();
    }
    public boolean shouldReorderColumnsForPacking() { 
	return true;
    }

    /**
     * Writes the expression "UlRtRegExpr.like( c._parent, <pattern>, <expr> )" with no statement
     * end, so the caller can use it inside a condition.
     */
    public void genLikeCall( OutputSupport.Unit cursor_code, Cursor cursor, Expr pattern, Expr expr )
    {
	cursor_code.outStr( "UlRtRegExpr.like" ); cursor_code.outParamBeg();
	cursor_code.outStr( UL_STMT_REF ); cursor_code.outParamComma();
	pattern.genReference( cursor );  cursor_code.outParamComma();
	expr.genReference( cursor ); cursor_code.outParamEnd();
    }

    public void outStringAppend( OutputSupport.Unit cursor_code )
    {
	cursor_code.outStr( "UlRtChar.append" );
    }

    /**
     * Stores a comparison into the integer condition variable as ((UlInteger)<cond>).assign(
     * <compare> ). When op is 0, the compare macro's result is assigned as it is. Otherwise
     * outComparison adds the comparison for op inside the assign argument.
     */
    public void genExprCmpOperation( ExprCmp cmp_cond, Expr operands[], int op, Cursor cursor )
    {
	// As we are printing the comparison by hand, the code for
	// both operands has to be generated first.
	Expr first = operands[0];
	Expr second  = operands[1];
	// Both operands' code is written before the assign statement, so their values exist when the
	// compare macro reads them.
	first.genCode( cursor );
	second.genCode( cursor );
	OutputSupport.Unit code = cursor.getCode();
	code.outStr( "((UlInteger)" );
	cmp_cond.genReference( cursor );
	code.outStr( ").assign" );
	code.outParamBeg();
	Code.gen.genMacroCompare( cursor, op, first, second );
	if( op != 0 ) {
	    cursor.getCode().outComparison( op );
	}
	code.outParamEnd();
	code.outEndStmt();
    }

    /**
     * Writes a boolean expression that is true when the integer value of reference is non-zero.
     */
    public void genExprCaseReference( OutputSupport.Unit code, Cursor cursor, Expr reference )
    {
	code.outStr( "(((UlInteger)" );
	reference.genReference( cursor );
	code.outStr( ").getValue() != 0)" );
    }

    /**
     * Each factory below pairs one data-flow operator kind with its Java writer class and passes
     * the Dfo to its constructor.
     */
    public DfoWriter newDfoRootWriter  ( Dfo dfo )
    {
    	return new JDfoWriterRoot( dfo );
    }

    public DfoWriter newDfoUpdateRootWriter  ( Dfo dfo )
    {
    	return new JDfoWriterUpdateRoot( dfo );
    }

    public DfoWriter newDfoDeleteRootWriter  ( Dfo dfo )
    {
    	return new JDfoWriterDeleteRoot( dfo );
    }

    public DfoWriter newDfoInsertRootWriter  ( Dfo dfo )
    {
    	return new JDfoWriterInsertRoot( dfo );
    }

    /**
     * Keyset and insensitive cursors share the same root writer class.
     */
    public DfoWriter newDfoKeysetCursorRootWriter  ( Dfo dfo )
    {
    	return new JDfoWriterCursorRoot( dfo );
    }

    public DfoWriter newDfoInsensitiveCursorRootWriter( Dfo dfo )
    {
    	return new JDfoWriterCursorRoot( dfo );
    }

    public DfoWriter newDfoDistinctOrderedWriter( Dfo dfo )
    {
    	return new JDfoWriterDistinctOrdered( dfo );
    }

    public DfoWriter newDfoDistinctUnorderedWriter  ( Dfo dfo )
    {
    	return new JDfoWriterDistinctUnordered( dfo );
    }

    public DfoWriter newDfoFilterWriter  ( Dfo dfo ) 
    {
    	return new JDfoWriterFilter( dfo );
    }

    public DfoWriter newDfoGroupBySingleWriter  ( Dfo dfo )
    {
    	return new JDfoWriterGroupBySingle( dfo );
    }

    public DfoWriter newDfoGroupByUnorderedWriter  ( Dfo dfo )
    {
    	return new JDfoWriterGroupByUnordered( dfo );
    }

    public DfoWriter newDfoGroupByOrderedWriter  ( Dfo dfo )
    {
    	return new JDfoWriterGroupByOrdered( dfo );
    }

    /**
     * Plain joins and exists-joins share the same writer class.
     */
    public DfoWriter newDfoJoinWriter  ( Dfo dfo )
    {
    	return new JDfoWriterJoin( dfo );
    }

    public DfoWriter newDfoJoinExistsWriter  ( Dfo dfo )
    {
    	return new JDfoWriterJoin( dfo );
    }

    public DfoWriter newDfoOuterJoinWriter  ( Dfo dfo )
    {
    	return new JDfoWriterOuterJoin( dfo );
    }

    public DfoWriter newDfoRowLimitWriter  ( Dfo dfo )
    {
    	return new JDfoWriterRowLimit( dfo );
    }

    public DfoWriter newDfoScanInMemoryTableWriter  ( Dfo dfo )
    {
    	return new JDfoWriterScanInMemory( dfo );
    }

    public DfoWriter newDfoScanWriter  ( Dfo dfo )
    {
    	return new JDfoWriterScanTable( dfo );
    }

    public DfoWriter newDfoIndexScanWriter  ( Dfo dfo )
    {
    	return new JDfoWriterScanIndex( dfo );
    }

    public DfoWriter newDfoMaterializeRootWriter  ( Dfo dfo )
    {
    	return new JDfoWriterMaterializeRoot( dfo );
    }

    public DfoWriter newDfoSortWriter  ( Dfo dfo )
    {
    	return new JDfoWriterSort( dfo );
    }

    public DfoWriter newDfoUnionAllWriter  ( Dfo dfo )
    {
    	return new JDfoWriterUnionAll( dfo );
    }

    /**
     * The cast requires dfp to be an ExprDfpExists; any other subtype throws ClassCastException.
     * The any/all factory below has the same rule for ExprDfpAnyAll.
     */
    public DfpWriter newDfpExistsWriter( ExprDfp dfp )
    {	return new JDfpExistsWriter( (ExprDfpExists)dfp ); }

    public DfpWriter newDfpAnyAllWriter( ExprDfp dfp )
    {	return new JDfpWriterAnyAll( (ExprDfpAnyAll)dfp ); }

    public void writeDfpBegin( Cursor cursor, ExprDfp dfp )
    {
    }

    public void writeDfpEnd  ( Cursor cursor, ExprDfp dfp )
    {
    }

    /**
     * Declares the DFP variable as a byte local through the cursor's local-variable list. The
     * cursor's _locals must be a GenCursor.Locals for the cast to succeed.
     */
    public void writeDfpVariable( Cursor cursor, String var_name )
    {
	GenCursor.Locals locals = (GenCursor.Locals)cursor._locals;
	locals.outLocalVar( COMPARE, var_name );
    }

    // Maps an evaluation state (-1 unknown, 0 false, 1 true) to its generated constant.
    public String getDfpReturn( int es ) 
    {
	// Any value other than -1, 0 or 1 returns null.
	String  ret_val;
	switch( es ) {
	    case 0  : ret_val = DFP_FALSE  ; break;
	    case 1  : ret_val = DFP_TRUE   ; break;
	    case -1 : ret_val = DFP_UNKNOWN; break;
	    default : ret_val = null;
	}
	return ret_val;
    }

    public String getDfpFunctionName()
    {
	return null;
    }
    
    /**
     * Writes "<writer variable>.evaluateSubquery( c )" with no statement end, so it can appear
     * inside an expression.
     */
    public void writeDfoSubquery( Cursor cursor, DfoRoot dfo )
    {
	// Pass the calling cursor to the subquery's evaluateSubquery method.
	DfoWriter dfo_cursor = dfo.getWriter();

	OutputSupport.Unit code = cursor.getCode();
	code.outStr( dfo_cursor.getVariableName() ); 
	code.outStr( ".evaluateSubquery" );
	code.outParamBeg();
	code.outStr( CURSOR_NAME );
	code.outParamEnd();
    }

    public void genInitVar( Cursor cursor, Expr var )
    {
    }
	
    /**
     * Writes instantiateTables(), which creates one object per leading non-temporary table, and,
     * when temporary tables remain, instantiateTempTable(int), which creates them by index.
     * Returns how many tables instantiateTables creates.
     */
    private int genDBTables(
	Table tables[],
	OutputSupport.Unit data_code
	)
    {
	// Determine the maximum number of columns for any table in the database.
	int max_column_count = 0;
	// The value instantiateTables returns is the largest table column count, raised to
	// getMaxDomainCount when that is larger. Example: tables with 4 and 9 columns and a domain
	// count of 12 give "return 12;".
	for( int i = 0; i < tables.length; i++ ) {
	    max_column_count = Math.max( max_column_count, tables[i].getColumnCount() );
	}

	data_code.outLine( "public int instantiateTables()" );
	data_code.pushBrace();
	
	max_column_count = Math.max( max_column_count, getMaxDomainCount() );

	// Instantiate a new java class for each of the leading non-temporary tables.
	int num_tables = tables.length;
	int i = 0;
	int num_inst_tables = 0;
	// The loop stops at the first temporary table. Tables [P, P, T, T] give _table0 and _table1,
	// and a count of 2.
	for( ; i < num_tables; i++ ) {
	    Table table = tables[i];
	    if( ! table.isTemp() ) {
		String class_name = table.getName();
		data_code.outSubscript( "_table", i );
		data_code.outAssignOperator();
		data_code.outLine( " new ", class_name, "( this );" );
		num_inst_tables++;
	    } else {
		break;
	    }
	}

	data_code.outLine( "return " + max_column_count + ";" );
	data_code.popBrace();

	// The switch loop continues from the stopping index, so its case labels are array positions.
	// In the example above these are 2 and 3.
	if( i < num_tables ) {
	    data_code.outLine( "public Table instantiateTempTable( int tab_no )" );
	    data_code.pushBrace();
	    data_code.outLine( "Table t = null;" );
	    data_code.outSwitchBeg();
	    data_code.outStr( "tab_no" );
	    data_code.outSwitchEnd();
	    for( ; i < num_tables; i++ ) {
		Table table = tables[i];
		// Non-temporary tables placed after the first temporary one get no case here, and
		// instantiateTables skips them too.
		if( table.isTemp() ) {
		    data_code.outCaseLabel( i );
		    data_code.outLine( "t = new ", table.getName(), "( this );" );
		    data_code.outBreak();
		}
	    }
	    data_code.outEndSwitch();
	    data_code.outLine( "return t;" );
	    data_code.popBrace();
	}

	return num_inst_tables;
    }

    /**
     * Writes a named string constant for each statement, then the statement array, the statement
     * class-name array with its getter, and finally the constant pool. When there are no
     * statements it returns at once, and none of this, including the constant pool, is written.
     */
    private void genSession( OutputSupport.Unit code, Analyzer analyzer )
    {
	Statement stmts[] = analyzer.getStmts();

	// A null statement list differs from an empty one: an empty list still gets the arrays, a null
	// getStmtClassNames, and the pool.
	if( stmts == null ) {
	    return;
	}

	OutputSupport.Unit header = code;
	String unit_start = "public static final String ";
	int num_stmts = stmts.length;

	// When a string class name is set, the constants go to a separate interface unit. It is marked
	// as an API header, so endDBSource leaves it out of the database file, and it is registered as
	// its own unit below.
	if( Code.stringClassName != null ) {
	    header = new OutputSupport.Unit( Code.stringClassName + ".java" );
	    header.setIsAPIHeader();
	    header.outLine( "// This interface is generated by ulgen and lists the SQL" );
	    header.outLine( "// statements accepted by the ", Code.className, " UltraLite database." );
	    header.outNL();
	    if( Code.packageName != null ) {
	        header.outLine( "package ", Code.packageName, ";" );
	        header.outNL();
	    }
	    header.outStr( "public interface " );
	    header.outStr( Code.stringClassName );
	    header.outChar( ' ' );
	    header.pushBrace();

	    // Interface fields are implicitly public, static and final in Java, so the prefix shrinks
	    // to "String ".
	    unit_start = "String ";
	}

	for( int i = 0; i < num_stmts; i++ ) {
	    header.outStr( unit_start );
	    header.outStr( stmts[i].getJavaName( false ) );
	    header.outStr( " = " );
	    header.outChar( '"' );
	    // With SQL strings enabled, the constant holds the statement text escaped as a Java
	    // literal. For example, say "hi" becomes say \"hi\".
	    if( Code.generateSQLStrings ) {
		String sql = stmts[i].getSql();
		int    sql_len = sql.length();
		for( int c = 0; c < sql_len; c++ ) {
		    char ch = sql.charAt( c );
		    switch( ch ) {
			  case '"':
			      header.outChar( '\\' );
			      header.outChar( '"' );
			      break;
			  case '\\':
			      header.outChar( '\\' );
			      header.outChar( '\\' );
			      break;
			  case '\n':
			      header.outChar( '\\' );
			      header.outChar( 'n' );
			      break;
			  case '\r':
			      header.outChar( '\\' );
			      header.outChar( 'r' );
			      break;
			  case '\t':
			      header.outChar( '\\' );
			      header.outChar( 't' );
			      break;
			  default:
			      header.outChar( ch );
		      }
		}
	    } else {
		// Without SQL strings, the constant holds the 1-based statement position, so the first
		// statement's value is "1".
		header.outStr( Integer.toString(i+1) );
	    }
	    header.outChar( '"' );
	    header.outEndStmt();
	    // The SQL is still shown as a trailing line comment. Escaping newlines keeps it on one
	    // line, since a raw newline would end the comment and leave the rest of the SQL as code.
	    if( ! Code.generateSQLStrings ) {
		header.outStr( " // " );
		String sql = stmts[i].getSql();
		int    sql_len = sql.length();
		for( int c = 0; c < sql_len; c++ ) {
		    char ch = sql.charAt( c );
		    switch( ch ) {
			  case '"':
			      header.outChar( '\\' );
			      header.outChar( '"' );
			      break;
			  case '\\':
			      header.outChar( '\\' );
			      header.outChar( '\\' );
			      break;
			  case '\n':
			      header.outChar( '\\' );
			      header.outChar( 'n' );
			      break;
			  case '\r':
			      header.outChar( '\\' );
			      header.outChar( 'r' );
			      break;
			  case '\t':
			      header.outChar( '\\' );
			      header.outChar( 't' );
			      break;
			  default:
			      header.outChar( ch );
		      }
		}
	    }
	    header.outNL();
	}
	// Only the separate interface unit needs closing and registering. When header is the class
	// unit, the constants are already inline.
	if( header != code ) {
	    header.popBrace();
	    analyzer.addUnit( header );
	}

	// Trailing commas after every element are legal in a Java array initializer, so the last
	// statement needs no special case.
	code.outLine( "private static final String stmts[] =" );
	code.pushBrace();
	for( int i = 0; i < num_stmts; i++ ) {
	    code.outStr( stmts[i].getJavaName( true ) );
	    code.outChar( ',' );
	    code.outNL();
	}
	// popBrace(';') closes the initializer with "};".
	code.popBrace( ';' );
	code.outLine( "public String[] getPrepStmts() { return stmts; }" );

	// The class-name array is only written when there is at least one statement. Otherwise the
	// getter returns null instead of an empty array.
	if( num_stmts != 0 ) {
	    code.outLine( "private static final String[] _stmtClassNames =" );
	    char separator = '{';
	    for( int i = 0; i < num_stmts; i++ ) {
		Statement stmt = stmts[i];
		code.outChar( separator );
		separator = ',';
		// OPTIMIZE : add extra constructor support for the new packaging structure.
		code.outChar( ' ' );
		// Statements that are publication WHERE predicates get a null entry in place of a class
		// name, so no class is looked up for them.
		if( stmt.isPublicationWherePredicate() ) {
		    code.outStr( "null" );
		} else {
		    code.outChar( '"' );
		    // The name is built as the binary class name: an optional package, then in nested mode
		    // the outer class and '$', then _<statement name>_ultralite. With package p, class DB
		    // and statement S this gives "p.DB$_S_ultralite".
		    if( Code.packageName != null ) {
			code.outStr( Code.packageName );
			code.outChar( '.' );
		    }
		    if( Code.innerClasses ) {
			code.outStr( Code.className );
			code.outChar( '$' );
		    }
		    code.outStr( "_" );
		    code.outStr( stmt.getName() );
		    code.outStr( CUR_CLASS_SUFFIX );
		    code.outChar( '"' );
		}
		code.outNL();
	    }
	    code.outLine( "};" );
	    code.outLine( "public String[] getStmtClassNames() { return _stmtClassNames; }" );
	} else {
	    code.outLine( "public String[] getStmtClassNames() { return null; }" );
	}

	// Define ALL the constants used to describe the associations of
	// Domain to operation, etc.

	cpool.generate( code  );
    }

    /**
     * A single pool per generator. getDomainLabel and outConstDef map entries into it, and
     * genSession writes its contents out.
     */
    private ConstantPool cpool = new ConstantPool();

    /**
     * Text constants for the generated Java. The CURSOR_ names build on CURSOR_NAME, so the cursor
     * parameter is always written as c.
     */
    protected final static String COMPARE			= "byte";
    protected final static String RET_VOID			= "void";
    protected final static String BOOL				= "boolean";
    protected final static String FALSE				= "false";
    protected final static String TRUE				= "true";
    protected final static String NULL				= "null";
    protected final static String NULL_CHECK_FIELD		= "_null";
    protected final static String CURSOR_NAME			= "c";
    protected final static String CURSOR_DEF		= CURSOR_NAME;
    protected final static String CURSOR_LVAL		= CURSOR_NAME;
    /**
     * Temporary, input and output areas are fields of the cursor c. CURSOR_INP repeats CURSOR_IN's
     * text.
     */
    protected final static String CURSOR_TMP		= CURSOR_NAME + "._sqlda_tmp";
	protected final static String CURSOR_FLAG		= CURSOR_NAME + "._flag_var";
    protected final static String CURSOR_IN			= CURSOR_NAME + "._sqlda_in";
    protected final static String CURSOR_OUT		= CURSOR_NAME + "._sqlda_out";
	protected final static String CURSOR_OPT_TMP		= "_tmp_";
	protected final static String CURSOR_OPT_OUT		= "_out_";
	protected final static String CURSOR_OPT_INP		= "_inp_";
    protected final static String CURSOR_INP			= CURSOR_NAME + "._sqlda_in";
    protected final static String CURSOR_DREF			= CURSOR_NAME + '.';
    protected final static String CURSOR_TYPE			= "UlCursor";
    protected final static String UL_FORWARD			= "UlDefn.UL_FORWARD";
    protected final static String UL_BACKWARD			= "UlDefn.UL_BACKWARD";
    protected final static String IMPOSSIBLE_STATE		= "UlDefn.UL_QS_IMPOSSIBLE";
    protected final static String RESULTSET			= "ResultSet";
    protected final static String ENV_PARM                      = "this";
    protected final static String ULDEFN_DREF                   = "UlDefn.";
    protected final static String THROWS_SQL                    = " throws SQLException";
    protected final static String CUR_CLASS_PREFIX              = "_";
    protected final static String CUR_CLASS_SUFFIX              = "_ultralite";
    /**
     * Runtime calls receive c._parent as their statement argument, for example in genMethodCall
     * and genLikeCall.
     */
    protected final static String UL_STMT_REF                   = CURSOR_NAME + "._parent";
// DFP constants
    // Generated code refers to "true", "false", and "unknown" through these:
    protected final static String DFP_FALSE =  "Dfo.DFP_FALSE";
    protected final static String DFP_TRUE =  "Dfo.DFP_TRUE";
    protected final static String DFP_UNKNOWN =  "Dfo.DFP_UNKNOWN";
    /**
     * DFP result variables share the comparison type, byte.
     */
    protected final static String DFP_BOOL =  COMPARE;
// flag bits
    protected final static int _FLG_OUT_VAL = 0x80000000;
    /**
     * Each of the six _FLG_ constants sets a different single high bit, so any mix of them can be
     * ORed into one int and tested separately.
     */
    protected final static int _FLG_OUT_NUL = 0x40000000;
    protected final static int _FLG_INP_VAL = 0x20000000;
    protected final static int _FLG_INP_NUL = 0x10000000;
    protected final static int _FLG_TMP_VAL = 0x08000000;
    protected final static int _FLG_TMP_NUL = 0x04000000;

    // Operations that are not supported; a warning is issued for them.
    // Note the names are all lower case and we need to do a case 
    // insensitive comparison
    private static final String[] not_supported = {
      "newid"
      ,"strtouuid"
      ,"uuidtostr"
    };
    /**
     * Domain names listed in a fixed order; the trailing number on each entry gives its position
     * in the array.
     */
    static final String[] domainNames = {
            "ANY"                       //0
            ,"S_SHORT"                  //1
            ,"S_LONG"                   //2
            ,"NUMERIC"                  //3
            ,"REAL"                     //4
            ,"DOUBLE"                   //5
            ,"DATE"                     //6
            ,"STRING"                   //7
            ,"FIXCHAR"                  //8
            ,"VARCHAR"                  //9
            ,"LONGVARCHAR"              //10
            ,"BINARY"                   //11
            ,"LONGBINARY"               //12
            ,"TIMESTAMP"                //13
            ,"TIME"                     //14
            ,"BASE100"                  //15
            ,"OLDBASE100_DO_NOT_USE"    //16
            ,"TIMESTAMP_STRUCT"         //17
            ,"VARIABLE"                 //18
            ,"TINY"                     //19
            ,"S_BIG"                    //20
            ,"LONG"                     //21
            ,"SHORT"                    //22
            ,"BIG"                      //23
            ,"BIT"                      //24
            ,"JAVA"                     //25
            ,"SERIALIZATION"            //26
            ,"DECIMAL"                  //27
            ,"VARBINARY"                //28
            ,"RECORD_ID"                //29
            ,"IMPOSSIBLE"               //30
            ,"MAXIMUM"                  //31
    };
}
