/*
 * Generates C or C++ source text for a compiled database schema. This includes shared token
 * spellings, operator and type macro names, constant declarations, null-flag bit accessors, and
 * the top-level schema and database descriptor tables. All text goes into OutputSupport.Unit
 * objects. Most expression helpers write into the unit returned by Cursor.getCode() and call back
 * through the shared Code.gen generator, so the generator installed there chooses operator names
 * and domain references. Both descriptor builders call generateAllocationFunctions, which reads
 * the static DynamicDfoWriter.dynamicWriters list at that moment, so plan writers must already be
 * registered by then. Factory methods near the end map each plan-operator and predicate kind to
 * its writer class.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Analyzer;
import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpDefs;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.DomainDefs;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprCmp;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.ExprDfpAnyAll;
import welredex.ultralite.analyzer.ExprDfpExists;
import welredex.ultralite.analyzer.Generate;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Schema;
import welredex.ultralite.analyzer.Table;

import java.util.Vector;

/**
 * Several methods below call Code.gen rather than this, so when both exist, the generator held
 * there decides the emitted operator names and domain references.
 */
public abstract class Gen extends Generate
{
    // These string constants are common token values.
    public static final String COMPARE = "ul_compare";
    public static final String RET_VOID = "ul_ret_void";

    public static final String BOOL = "ul_bool";
    public static final String FALSE = "ul_false";
    public static final String TRUE = "ul_true";

    /**
     * Name of the per-record byte array of null flags, one bit per nullable value.
     * genNullBitStorage declares it and every genNullBitRef and genNullBitSetReset variant indexes
     * into it.
     */
    public static final String NULL_CHECK_FIELD = "_ul_null";
    /**
     * The generated code names its cursor pointer parameter c. writeDfoSubquery passes it under
     * this name, and the TMP, IN and LVAL spellings below all dereference it as (*c).
     */
    public static final String CURSOR_NAME = "c";
    public static final String CURSOR_DEF = "*c";
    public static final String CURSOR_LVAL = "(*c)";
    public static final String CURSOR_TMP = "(*c)";
    public static final String CURSOR_IN = "(*c)";
    public static final String CURSOR_DREF = "c->";

    public static final String UL_FORWARD = "UL_FORWARD";
    public static final String UL_BACKWARD = "UL_BACKWARD";

    public static final String IMPOSSIBLE_STATE = "UL_QS_IMPOSSIBLE";

    /**
     * Base name of the shared database header. getIncludes and startDBHeader both build from it,
     * so the include line and the header file it names stay in step.
     */
    public static final String DB_FNAME = "ul_db";

    /**
     * Values returned by getDfpReturn. DFP_UNKNOWN is also the error value given to every
     * predicate callback opened by writeDfpBegin.
     */
    public static final String DFP_TRUE = "DFP_TRUE";
    public static final String DFP_FALSE = "DFP_FALSE";
    public static final String DFP_UNKNOWN = "DFP_UNKNOWN";

    public static final String DFP_BOOL = "ul_dfp_bool";

    public static final String DFP_EVAL = "dfp_evaluate";

    /**
     * Name of the plan allocation array emitted by generateAllocationFunctions. The descriptors
     * refer to it only inside the same UL_ENABLE_PLAN_ALLOC guard that surrounds the array, so the
     * reference compiles exactly when the array does.
     */
    public static final String DFO_ALLOC_NAME = "allocFunctions";

    public void genAlignmentInfo( OutputSupport.Unit u )
    {
	// The struct pairs a byte with a ul_u_big, so the offset of _big, which each database
	// descriptor reads through UL_OFFSETOF, equals the alignment of ul_u_big. XMP targets get no
	// struct.
	if( !Code.gen.isXmp() ) {
	    u.outLine( "typedef struct __alignment_detection __alignment_detection;" );
	    u.outLine( "struct __alignment_detection{ ul_byte _byte; ul_u_big _big; };" );
	}
    }

    /**
     * Writes the descriptor for an in-memory schema. It emits one sync predicate array per table,
     * a table of those arrays, an accessor for that table, and a ULDatabase whose first field is
     * UL_NULL instead of a schema definition.
     */
    public void genDbForImMemSchemaFile( Analyzer analyzer, OutputSupport.Unit u, Table[] tables )
    {
	// Allocation functions are written first, because ULDatabase below refers to allocFunctions.
	// The returned flag decides whether that field names the array or is UL_NULL.
	boolean generateDFO = generateAllocationFunctions( u );

	int ntable = tables.length;
	if( ntable > 0 ) {
	    for( int i = 0; i < ntable; ++i ) {
		Table t = tables[i];
		int npreds = t.getNumSyncPredicates();

		// Each table's array ends with the { 0, UL_NULL } sentinel written after the loop, so
		// readers can stop without a count. A table with two predicates gets three entries, and a
		// table with none still gets the single sentinel entry.
		u.outLine("static ul_publication_predicate UL_CONST "+t._name+"_sync_predicates[] = ");
		u.pushBraceDecl();

		for( int j = 0; j < npreds; ++j ) {
		    u.outLine("{ "+t.getSyncPredicatePubMask(j)+", ulpp_"+t.getSyncPredicateFuncName(j)+" },");
		}

		// fill out array
		u.outLine("{ 0, UL_NULL }");

		u.popBraceDecl();
	    }

	    // The i-th pointer is the i-th table's predicate array, in the order of the tables
	    // argument, so lookups go by table position.
	    u.outLine("static ul_publication_predicate UL_CONST * UL_CONST _ul_table_predicates[] =");
	    u.pushBrace();

	    for( int i = 0; i < ntable; ++i ) {
		u.outStr( tables[i]._name );
		u.outLine("_sync_predicates,");
	    }

	    u.popBraceDecl();

	    // This accessor is emitted only when there are tables. ULDatabase names it only in that
	    // case and writes UL_NULL otherwise.
	    u.outLine("static ul_publication_predicate UL_CONST * UL_CONST * ULMemTablePreds()");
	    u.pushBrace();
	    u.outLine("return _ul_table_predicates;");
	    u.popBrace();
	}

	SegmentInfo.genNewSegmentCode( u,"ULSEGDB" );
	u.outLine("extern ul_s_short ULMemSchemaRdr( ul_u_long ) GNU_SEGMENT;");
	// Same naming rule as makeDBName. Starting from "ul", each project name is appended after an
	// underscore. Each run of characters that are neither letters nor digits becomes one
	// underscore, but only when a letter or digit follows it. Projects "my app" and "x-1" give
	// ul_my_app_x_1. "-ab" gives _ab, so the result has two underscores in a row. The loop stops
	// at the first null project, so with no projects the name is just ul.
	StringBuffer b = new StringBuffer("ul");
	String sName;
	for( int i = 0; (sName = analyzer.getProject(i)) != null; i += 1 ) {
	    if( sName != null ) {
		int len = sName.length();
		boolean need_underscore = false;
		StringBuffer sb = new StringBuffer(len+10);
		for( int j = 0; j < len; j += 1 ) {
		    char c = sName.charAt(j);
		    if( Character.isLetterOrDigit(c) ) {
			if( need_underscore ) {
			    sb.append('_');
			    need_underscore = false;
			}
			sb.append(c);
		    } else {
			need_underscore = true;
		    }
		}
		sName = sb.toString();
	    }
	    b.append('_');
	    b.append(sName);
	}
	// The name, including its ul prefix, is capped at 31 characters before the UL_TEXT wrapper is
	// added, so the wrapper and the closing quote are never cut off.
	if( b.length() > 31 ) { b.setLength(31); }
	b.insert(0, "UL_TEXT(\"");
	b.append('"');
	b.append(')');
	String dbName = b.toString();
	u.outLine("ul_database ULDatabase =");
	u.outLine("{ UL_NULL, ");
	u.outStr( dbName );
	u.outLine(",");
	// This guard mirrors the one around the allocFunctions array, so the reference is present only
	// when the array is compiled in.
	if( generateDFO ) {
	    u.outStr("#ifdef ");
	    u.outLine("UL_ENABLE_PLAN_ALLOC");
	    u.outStr(DFO_ALLOC_NAME);
	    u.outLine(',');
	    u.outLine("#else");
	    u.outLine("UL_NULL,");
	    u.outLine("#endif");
	} else {
	    u.outLine("UL_NULL,");
	}
	u.outLine("ULMemSchemaRdr, ");
	// With no tables, ULMemTablePreds was never emitted, so the field must be UL_NULL.
	u.outLine( ntable == 0 ? "UL_NULL," : "ULMemTablePreds,");
	// Each optional flag ends in '|' and ULD_NO_FLAGS closes the expression, so any combination of
	// defined macros still yields a valid constant expression.
	u.outLine( "#ifdef UL_ENABLE_OBFUSCATION" );
	u.outLine( "ULD_OBFUSCATE |" );
	u.outLine( "#endif" );
	u.outLine("#if defined(UNICODE) || defined(_UNICODE)");
	u.outLine("ULD_UNICODE |");
	u.outLine("#endif");
	u.outLine("#ifdef UL_ENABLE_BIGIDX");
	u.outLine("ULD_BIGIDX |");
	u.outLine("#endif");
	u.outLine("ULD_NO_FLAGS,");
	// Depends on __alignment_detection having been declared earlier in the output by
	// genAlignmentInfo.
	u.outLine( "UL_OFFSETOF( __alignment_detection, _big ) };" );

	u.outLine("SQLCA sqlca = {{0}};");
    }

    public String getBoolConstant( boolean b )
    {
    	if( b ) {
    	    return TRUE;
    	} else {
    	    return FALSE;
    	}
    }

    public void genCmpType( OutputSupport.Unit u )
    {
	u.outStr( COMPARE );
    }

    public void genBoolVal( OutputSupport.Unit u, boolean b )
    {
	String str = null;
	if( b ) {
	    str = TRUE;
	} else {
	    str = FALSE;
	}
	u.outStr( str );
    }

    public String getCursorTmp()
    {
	return CURSOR_TMP;
    }

    public String getCursorIn()
    {
	return CURSOR_IN;
    }

    /**
     * Maps the scan direction onto the C direction constants: backward gives UL_BACKWARD, anything
     * else gives UL_FORWARD.
     */
    public String getDirVal( boolean backward )
    {
	String str = null;
	if( backward ) {
	    str = UL_BACKWARD;
	} else {
	    str = UL_FORWARD;
	}
	return str;
    }

    public String getIncludes()
    {
	return "// genFile" + OutputSupport.Unit.newline +
	    "#include \"ulglobal.h\"" + OutputSupport.Unit.newline +
	    "#include \"" + DB_FNAME + ".h\"" + OutputSupport.Unit.newline;
    }

    public OutputSupport.Unit startSource( String fName )
    {
	// The extension is fixed when the unit is created, from Code.generateCpp: .cpp for C++ output,
	// otherwise .c.
	fName += Code.generateCpp ? ".cpp" : ".c";
	OutputSupport.Unit u = new OutputSupport.Unit( fName );
	return u;
    }

    public void endSource( OutputSupport.Unit u )
    {
    }

    /**
     * Registers an include of the new header in source_file, so the source picks up whatever is
     * written to the header. startAPIHeader does the same with a .hpp suffix.
     */
    public OutputSupport.Unit startHeader( OutputSupport.Unit source_file, String hName )
    {
	hName += ".h";
	OutputSupport.Unit u = new OutputSupport.Unit( hName );
	u.setIsHeader();
	source_file.AddInclude( "#include \"" + hName + "\"" + OutputSupport.Unit.newline );
	return u;
    }

    public OutputSupport.Unit startAPIHeader( OutputSupport.Unit source_file, String hName )
    {
	hName += ".hpp";
	OutputSupport.Unit u = new OutputSupport.Unit( hName );
	u.setIsAPIHeader();
	source_file.AddInclude( "#include \"" + hName + "\"" + OutputSupport.Unit.newline );
	return u;
    }

    /**
     * Unlike endDBHeader, this closes nothing and hands back the same unit.
     */
    public OutputSupport.Unit endHeader( OutputSupport.Unit u )
    {
	return u;
    }

    public OutputSupport.Unit endAPIHeader( OutputSupport.Unit u )
    {
	return u;
    }

    /**
     * Opens an include guard through startHeaderCheck and defines its symbol. endDBHeader must be
     * called on the same unit to emit the matching endHeaderCheck.
     */
    public OutputSupport.Unit startDBHeader()
    {
	OutputSupport.Unit u = new OutputSupport.Unit( DB_FNAME + ".h" );

	String hdr = u.startHeaderCheck( DB_FNAME );
	u.outLine( "#define " + hdr );
	return u;
    }

    public void endDBHeader( OutputSupport.Unit u )
    {
    	u.endHeaderCheck();
    }

    /**
     * For name foo this writes "typedef struct foo foo;" and then "struct foo {". The caller fills
     * in the members and must finish with popStruct, which closes the body with "};".
     */
    static void pushStruct( OutputSupport.Unit u,
			    String upName )
    {
	u.outLine( "typedef struct " + upName + " " + upName + ";" );
	u.outStr( "struct " + upName );
	u.outChar( ' ' );
	u.pushBrace();
    }

    static void popStruct( OutputSupport.Unit u )
    {
	u.popBrace(';');
    }

    // create a use parm macro
    static void genUseParm( OutputSupport.Unit u,
			    String parm )
    {
	u.outStr( "UL_USE_PARM" );
	u.outParamBeg(  );
	u.outStr( parm );
	u.outParamEnd(  );
	u.outEndStmt(  );
    }

    /**
     * For cursor emp and entry open the result is ulpp_emp_open.
     */
    public String cursorEntry( String cName,
			       String entry )
    {
	StringBuffer sb = new StringBuffer( "ulpp_" );
	sb.append( cName );
	sb.append( '_' );
	sb.append( entry );
	return sb.toString(  );
    }

    /**
     * The number from OutputSupport.uniqueInt is appended to the name, giving for example
     * ul_c_emp_17, so calls with the same cursor name are told apart by that suffix.
     */
    public String cursorType( String cName )
    {
	String s = ( "ul_c_" + cName );
	int i = OutputSupport.uniqueInt(  );
	String rslt = (null == s) ? ( "_" + i ) : ( s + "_" + i );
	return rslt;
    }

    // Subclasses can override this if they want it to something other than NULL
    public OutputSupport.Unit getHFileUnit()
    {
	return new OutputSupport.Unit( (String) null );
    }

    /**
     * Builds the same quoted UL_TEXT name that both descriptor builders write, using the rules
     * described in genDbForImMemSchemaFile. Example: 40 characters of project names are cut to
     * their first 31 characters, ul prefix included, before UL_TEXT(" and ") are added.
     */
    public static String makeDBName( Analyzer analyzer )
    {
	StringBuffer b = new StringBuffer("ul");
	String sName;
	for( int i = 0; (sName = analyzer.getProject(i)) != null; i += 1 ) {
	    if( sName != null ) {
		int len = sName.length();
		boolean need_underscore = false;
		StringBuffer sb = new StringBuffer(len+10);
		for( int j = 0; j < len; j += 1 ) {
		    char c = sName.charAt(j);
		    if( Character.isLetterOrDigit(c) ) {
			if( need_underscore ) {
			    sb.append('_');
			    need_underscore = false;
			}
			sb.append(c);
		    } else {
			need_underscore = true;
		    }
		}
		sName = sb.toString();
	    }
	    b.append('_');
	    b.append(sName);
	}
	if( b.length() > 31 ) { b.setLength(31); }
	b.insert(0, "UL_TEXT(\"");
	b.append('"');
	b.append(')');
	return b.toString();
    }

    /**
     * Writes the full database data. The steps run in this order: publication name list, an
     * optional header of publication masks, per-table index defines together with allTables,
     * schema options, schemaDef, ULDatabase, and finally the global sqlca.
     */
    public void genDBData( Schema schema, OutputSupport.Unit n_file,
			   OutputSupport.Unit n_h_file, Analyzer analyzer, Table[] tables )
    {
	int ix = 0;

	int npubs = analyzer._sync_publications.size();
	
	// The list always ends with UL_TEXT(""), so a schema without publications still gets a
	// one-entry array that serves as its terminator.
	n_file.outStr("static ul_char UL_CONST * UL_CONST ULPublicationNames[] = ");

	n_file.pushBraceDecl();
	if( npubs > 0 ) {
	    for( int ii = 0; ii < npubs; ++ii ) {
		n_file.outStr("UL_TEXT(\"" + analyzer._sync_publications.elementAt(ii) + "\")");
		n_file.outLine(",");
	    }
	}
	n_file.outLine("UL_TEXT(\"\")");

	n_file.popBraceDecl();

	// The mask header is created only when publications exist. The i-th publication gets bit i, so
	// a third publication named Sales gives "#define UL_PUB_SALES 4". Java shifts an int by ii mod
	// 32, so the mask values repeat after 32 publications.
	if( npubs > 0 ) {
	    OutputSupport.Unit unit = startAPIHeader( n_file, "publication_mask_defines" );
	    analyzer.addUnit( unit );

	    unit.outNL();
	    unit.outLine("// Defines for sync publication masks.");

	    for( int ii = 0; ii < npubs; ++ii ) {
		unit.outLine("#define UL_PUB_" + ((String)analyzer._sync_publications.elementAt(ii)).toUpperCase()
			       + " " + (1 << ii) );
	    }

	    unit.outNL();
	}

	// Under UL_NO_RW_GLOBALS the table list is declared const.
	n_file.outLine("#ifdef UL_NO_RW_GLOBALS");
	n_file.outLine("static ul_table UL_CONST * UL_CONST allTables[] = ");
	n_file.outLine("#else");
	n_file.outLine("static ul_table * allTables[] = ");
	n_file.outLine("#endif");

	n_file.pushBraceDecl();	
	int durableTableCount = 0;
	int ntable = tables.length;
	// The index define written into each table's own header equals the table's position in
	// allTables, so the define and the array slot agree. Tables whose _ul_index is null get no
	// define. Temporary tables are left out of the durable count.
	for( ix = 0; ix < ntable; ix += 1 ) {
	    Table t = tables[ix];
	    OutputSupport.Unit hu = t._h_file;
	    String iName = t._ul_index;
	    String cmt = ( "table " + t._id );
	    OutputSupport.Unit nfile = hu;

	    if( iName != null ) {
		nfile.outStr( "#define " );
		nfile.outStr( iName );
		nfile.outChar( ' ' );
		nfile.outInt( ix );
		nfile.outChar( '\t' );
		nfile.outCommentLine( cmt );
	    }

	    n_file.outStr("(ul_table*)&");
	    n_file.outStr( t.tableDefName(  ) );
	    n_file.outLine(',');

	    if( ! t.isTemp()) {
		++durableTableCount;
	    }
	}
	int neverSynchronizedTableCount = 0;

	// Counts tables that are both durable and never synchronized. The count goes into schemaDef
	// after the timestamp increment.
	for (Table t : tables) {
	    if (!t.isTemp()) {
		if (t.isNeverSynchronized())
		    ++neverSynchronizedTableCount;
	    }
	}
	
	// With no tables, UL_NULL keeps the array initializer from being empty.
	if( ntable == 0 ) {
	    n_file.outLine("UL_NULL");
	}
	n_file.popBraceDecl();

	// Called before schemaDef is opened, so anything the options generator writes to n_file comes
	// before the struct. The returned text fills the options field.
	String optionsStr =
	    schema._options.generate(n_file,false);
	
	boolean generateDFO = generateAllocationFunctions(n_file);

	n_file.outLine("#ifdef UL_NO_RW_GLOBALS");
	n_file.outLine("static ul_schema UL_CONST schemaDef = ");
	n_file.outLine("#else");
	n_file.outLine("static ul_schema schemaDef = ");
	n_file.outLine("#endif");
	n_file.pushBraceDecl();
	// The field order is: table count, durable count, tables, options, signature low word,
	// signature high word, collation, root certificates, timestamp increment, never-synchronized
	// count, flags, publication names.
	n_file.outInt( ntable );
	n_file.outLine(',');
	n_file.outInt( durableTableCount );
	n_file.outLine(',');
	n_file.outLine( "(p_ul_table *)allTables," );
	n_file.outStr( "(char **) " );
	n_file.outStr( optionsStr );
	n_file.outLine(',');
	{
	    // The 64-bit signature is split low half first. The unsigned shift keeps the high half
	    // from being sign-extended, so 0x1122334455667788 is written as 0x55667788 and then
	    // 0x11223344.
	    long sig = schema.getSignature();
	    n_file.outHex( sig & 0xFFFFFFFFL );
	    n_file.outChar( ',' );
	    n_file.outHex( sig >>> 32 );
	    n_file.outLine(',');
	}
        n_file.outLine("(ul_collation*)&ULcollation," );
	// ULRootCerts is referenced only when the analyzer asks for custom root certificates.
	// Otherwise the field is UL_NULL.
	if( analyzer.getEmitCustomRoots() ) {
	    n_file.outLine( "&ULRootCerts," );
	} else {
	    n_file.outLine( "UL_NULL," );
	}
	n_file.outInt( schema.getTimestampIncrement() );
	n_file.outLine(',');
	n_file.outInt( neverSynchronizedTableCount );
	n_file.outLine(',');
	n_file.outLine( "ULS_NO_FLAGS," );
	n_file.outLine( "(ul_char **)ULPublicationNames," );
	n_file.popBraceDecl();
	n_file.outLine("#ifdef UL_NO_RW_GLOBALS");
	n_file.outLine("ul_database UL_CONST ULDatabase = ");
	n_file.outLine("#else");
	n_file.outLine("ul_database ULDatabase = ");
	n_file.outLine("#endif");
	n_file.pushBraceDecl();
	n_file.outLine("&schemaDef,");

	{
	    // An inline copy of makeDBName's algorithm, so the name written here is the same string
	    // makeDBName(analyzer) returns.
	    String sName;
	    StringBuffer b = new StringBuffer("ul");
	    for( int i = 0; (sName = analyzer.getProject(i)) != null; i += 1 ) {
		if( sName != null ) {
		    int len = sName.length();
		    boolean need_underscore = false;
		    StringBuffer sb = new StringBuffer(len+10);
		    for( int j = 0; j < len; j += 1 ) {
			char c = sName.charAt(j);
			if( Character.isLetterOrDigit(c) ) {
			    if( need_underscore ) {
				sb.append('_');
				need_underscore = false;
			    }
			    sb.append(c);
			} else {
			    need_underscore = true;
			}
		    }
		    sName = sb.toString();
		}
		b.append('_');
		b.append(sName);
	    }
	    if( b.length() > 31 ) { b.setLength(31); }
	    b.insert(0, "UL_TEXT(\"");
	    b.append('"');
	    b.append(')');
	    n_file.outStr(b.toString());
	    n_file.outLine(',');
	}
	if( generateDFO ) {
	    n_file.outStr("#ifdef ");
	    n_file.outLine("UL_ENABLE_PLAN_ALLOC");
	    n_file.outStr(DFO_ALLOC_NAME);
	    n_file.outLine(',');
	    n_file.outLine("#else");
	    n_file.outLine("UL_NULL,");
	    n_file.outLine("#endif");
	} else {
	    n_file.outLine("UL_NULL,");
	}
	n_file.outNL();
	n_file.outLine("UL_NULL,");
	n_file.outLine("UL_NULL,");
	n_file.outLine( "#ifdef UL_ENABLE_OBFUSCATION" );
	n_file.outLine( "ULD_OBFUSCATE |" );
	n_file.outLine( "#endif" );
	n_file.outLine("#if defined(UNICODE) || defined(_UNICODE)");
	n_file.outLine("ULD_UNICODE |");
	n_file.outLine("#endif");
	// Unlike the in-memory descriptor, this one can also carry the delay-remove flag.
	n_file.outLine("#ifdef UL_ENABLE_DELAY_REMOVE");
	n_file.outLine("ULD_DELAY_REMOVE |");
	n_file.outLine("#endif");
	n_file.outLine("#ifdef UL_ENABLE_BIGIDX");
	n_file.outLine("ULD_BIGIDX |");
	n_file.outLine("#endif");
	n_file.outLine("ULD_NO_FLAGS,");
	n_file.outLine("UL_OFFSETOF( __alignment_detection, _big ),");
	n_file.popBraceDecl();

	// Here sqlca is defined only when neither UL_DISABLE_GLOBAL_SQLCA nor UL_NO_RW_GLOBALS is set,
	// whereas the in-memory variant defines it unconditionally.
	n_file.outLine("#ifndef UL_DISABLE_GLOBAL_SQLCA");
	n_file.outLine("#ifndef UL_NO_RW_GLOBALS");
	n_file.outLine("SQLCA sqlca = {{0}};");
	n_file.outLine("#endif");
	n_file.outLine("#endif");
    }

    /**
     * Emits one operator call, UL_<OP>_...(len[, scale], dest, src1, ..., src4). The macro name
     * comes only from the domains of expr0, expr1 and expr2, and the leading length and scale come
     * from expr0's domain. When expr0 can produce a null result, genNullSetResetCode(c, false) is
     * written first, and the call becomes the condition of an if whose body is
     * genNullSetResetCode(c, true). Otherwise the call ends as a plain statement.
     */
    public final void genOperation( Cursor c, String ope,
				    Expr expr0, Expr expr1,
				    Expr expr2, Expr expr3,
				    Expr expr4 )
    {
	OutputSupport.Unit u = c.getCode();
	if( expr0.producesNullResult() ) {
	    expr0.genNullSetResetCode( c, false );
	    u.outIfBeg(  );
	}

	// generate the call
	Code.gen.genOperatorCode( u,ope, expr0.getDomain(), expr1.getDomain(), expr2.getDomain() );

	OutputSupport.Unit u2 = c.getCode();
	u2.outParamBeg(  );
	Code.gen.outDomainRef( u2,expr0.getDomain() );
	u2.outParamComma(  );
	expr0.genReference( c );
	u.outParamComma(  );
	// When the result expression handles null input, each source operand is followed by its null
	// reference, or by the false constant if that operand cannot be null. Each source therefore
	// contributes two arguments.
	boolean useConstant = expr0.handlesNullInput();
	expr1.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr1.isNullable() ) {
		expr1.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u.outParamComma(  );
	expr2.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr2.isNullable() ) {
		expr2.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u.outParamComma(  );
	expr3.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr3.isNullable() ) {
		expr3.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u.outParamComma(  );
	expr4.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr4.isNullable() ) {
		expr4.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u = c.getCode();
	u.outParamEnd(  );
	if( expr0.producesNullResult() ) {
	    u.outIfEnd(  );
	    expr0.genNullSetResetCode( c, true );
	    u.outEndIf(  );
	} else {
	    u.outEndStmt(  );
	}
    }

    /**
     * Same layout as the five-operand form, with three source operands. Note that expr3's domain
     * does not affect the macro name.
     */
    public void genOperation( Cursor c,
			      String ope, Expr expr0, Expr expr1, Expr expr2, Expr expr3 )
    {
	OutputSupport.Unit u = c.getCode();
	if( expr0.producesNullResult() ) {
	    expr0.genNullSetResetCode( c, false );
	    u.outIfBeg(  );
	}

	// generate the call
	Code.gen.genOperatorCode( u,ope, expr0.getDomain(), expr1.getDomain(), expr2.getDomain(  ) );

	OutputSupport.Unit u2 = c.getCode();
	u2.outParamBeg(  );
	Code.gen.outDomainRef( u2,expr0.getDomain() );
	u2.outParamComma(  );
	expr0.genReference( c );
	u.outParamComma(  );
	boolean useConstant = expr0.handlesNullInput();
	expr1.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr1.isNullable() ) {
		expr1.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u.outParamComma(  );
	expr2.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr2.isNullable() ) {
		expr2.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u.outParamComma(  );
	expr3.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr3.isNullable() ) {
		expr3.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u = c.getCode();
	u.outParamEnd(  );
	if( expr0.producesNullResult() ) {
	    u.outIfEnd(  );
	    expr0.genNullSetResetCode( c, true );
	    u.outEndIf(  );
	} else {
	    u.outEndStmt(  );
	}
    }

    /**
     * Same layout with two source operands, whose domains together with the result's domain form
     * the macro name.
     */
    public void genOperation( Cursor c, String ope,
			      Expr expr0, Expr expr1, Expr expr2 )
    {
	OutputSupport.Unit u = c.getCode();
	if( expr0.producesNullResult() ) {
	    expr0.genNullSetResetCode( c, false );
	    u.outIfBeg(  );
	}

	// generate the call
	Code.gen.genOperatorCode( u,ope, expr0.getDomain(), expr1.getDomain(), expr2.getDomain(  ) );

	OutputSupport.Unit u2 = c.getCode();
	u2.outParamBeg(  );
	Code.gen.outDomainRef( u2,expr0.getDomain() );
	u2.outParamComma(  );
	expr0.genReference( c );
	u.outParamComma(  );
	boolean useConstant = expr0.handlesNullInput();
	expr1.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr1.isNullable() ) {
		expr1.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u.outParamComma(  );
	expr2.genReference( c );
	if( useConstant ) {
	    c.getCode().outParamComma();
	    if( expr2.isNullable() ) {
		expr2.genNullReference( c );
	    } else {
		OutputSupport.Unit n = c.getCode();
		Code.gen.genBoolVal( n, false );
	    }
	}
	u = c.getCode();
	u.outParamEnd(  );
	if( expr0.producesNullResult() ) {
	    u.outIfEnd(  );
	    expr0.genNullSetResetCode( c, true );
	    u.outEndIf(  );
	} else {
	    u.outEndStmt(  );
	}
    }

    /**
     * One-source form. For cast, the name is built from the result domain and the source domain,
     * with the source repeated so genOperatorCode adds only one suffix. The cast call never passes
     * null flags. When a numeric value is cast to a string, the source's length and scale are
     * appended as two extra arguments. Other operators follow the general pattern, including the
     * null-flag arguments.
     */
    public void genOperation( Cursor c,
			      String ope, Expr expr0, Expr expr1 )
    {
	OutputSupport.Unit u = c.getCode();
	if( expr0.producesNullResult() ) {
	    expr0.genNullSetResetCode( c, false );
	    u.outIfBeg(  );
	}

	DomainUse op1_type;

	if( ope.equals( "cast" ) ) {
	    DomainUse result_type = expr0.getDomain();
	    op1_type = expr1.getDomain();

	    OutputSupport.Unit u2 = c.getCode();

	    // generate the call
	    Code.gen.genOperatorCode( u2,"cast", result_type, op1_type, op1_type );

	    OutputSupport.Unit u3 = c.getCode();
	    u3.outParamBeg(  );
	    Code.gen.outDomainRef( u3, expr0.getDomain() );
	    u3.outParamComma(  );
	    expr0.genReference( c );
	    u2.outParamComma(  );
	    expr1.genReference( c );

	    if( result_type.isString(  ) && op1_type.isNumeric(  ) ) {
		u2.outParamComma(  );
		u2.outInt( op1_type.getLength(  ) );
		u2.outParamComma(  );
		u2.outInt( op1_type.getScale(  ) );
	    }
	} else {
	    DomainUse result_type = expr0.getDomain();
	    op1_type = expr1.getDomain();

	   // generate the call
	    Code.gen.genOperatorCode( u,ope, result_type, op1_type, op1_type );

	    OutputSupport.Unit u2 = c.getCode();
	    u2.outParamBeg(  );
	    Code.gen.outDomainRef( u2, expr0.getDomain() );
	    u2.outParamComma(  );
	    expr0.genReference( c );
	    u.outParamComma(  );
	    boolean useConstant = expr0.handlesNullInput();
	    expr1.genReference( c );
	    if( useConstant ) {
		c.getCode().outParamComma();
		if( expr1.isNullable() ) {
		    expr1.genNullReference( c );
		} else {
		    OutputSupport.Unit n = c.getCode();
		    Code.gen.genBoolVal( n, false );
		}
	    }
	}

	u = c.getCode();
	u.outParamEnd(  );
	if( expr0.producesNullResult() ) {
	    u.outIfEnd(  );
	    expr0.genNullSetResetCode( c, true );
	    u.outEndIf(  );
	} else {
	    u.outEndStmt(  );
	}
    }

    /**
     * The macro name is built from expr0's domain alone, so it is UL_<OP>_<domain>. The call takes
     * only the length and scale and the operand itself.
     */
    public void genOperation( Cursor c,
			      String ope, Expr expr0 )
    {
	OutputSupport.Unit u = c.getCode();
	if( expr0.producesNullResult() ) {
	    expr0.genNullSetResetCode( c, false );
	    u.outIfBeg(  );
	}

	DomainUse op1_type = expr0.getDomain();

	// generate the call
	Code.gen.genOperatorCode( u,ope, op1_type, op1_type, op1_type );

	OutputSupport.Unit u2 = c.getCode();
	u2.outParamBeg(  );
	Code.gen.outDomainRef( u2,expr0.getDomain() );
	u2.outParamComma(  );
	expr0.genReference( c );
	u = c.getCode();
	u.outParamEnd(  );

	if( expr0.producesNullResult() ) {
	    u.outIfEnd(  );
	    expr0.genNullSetResetCode( c, true );
	    u.outEndIf(  );
	} else {
	    u.outEndStmt(  );
	}
    }

    // generate the result as a macro
    public void genMacro( Cursor c, String ope,
			  Expr expr0, Expr expr1, Expr expr2 )
    {
	OutputSupport.Unit u = c.getCode();
	Code.gen.genOperatorCode( u,ope, expr0.getDomain(), expr1.getDomain(), expr2.getDomain(  ) );

	OutputSupport.Unit u2 = c.getCode();
	u2.outParamBeg(  );
	Code.gen.outDomainRef( u2,expr0.getDomain() );
	u2.outParamComma(  );
	expr0.genReference( c );
	u.outParamComma(  );
	expr1.genReference( c );
	u.outParamComma(  );
	expr2.genReference( c );

	u.outParamEnd(  );
	u.outEndStmt(  );
    }

    public void genMacro( Cursor c, String ope,
			  Expr expr0, Expr expr1 )
    {
	OutputSupport.Unit u = c.getCode();
	Code.gen.genOperatorCode( u,ope, expr0.getDomain(), expr1.getDomain(), expr1.getDomain(  ) );

	OutputSupport.Unit u2 = c.getCode();
	u2.outParamBeg(  );
	Code.gen.outDomainRef( u2,expr0.getDomain() );
	u2.outParamComma(  );
	expr0.genReference( c );
	u.outParamComma(  );
	expr1.genReference( c );

	u.outParamEnd(  );
	u.outEndStmt(  );
    }

    public void genMacro( Cursor c, String ope, Expr expr0 )
    {
	OutputSupport.Unit u = c.getCode();
	Code.gen.genOperatorCode( u,ope, expr0.getDomain(), expr0.getDomain(), expr0.getDomain(  ) );

	OutputSupport.Unit u2 = c.getCode();
	u2.outParamBeg(  );
	Code.gen.outDomainRef( u2,expr0.getDomain() );
	u2.outParamComma(  );
	expr0.genReference( c );

	u.outParamEnd(  );
	u.outEndStmt(  );
    }

    /**
     * The domain id is used directly as an index into DomainDefs._domainNames, so it must fall
     * within that array.
     */
    static void OutDomainName( OutputSupport.Unit u, DomainUse d )
    {
	int id = d.getDomainId(  );
	u.outStr( DomainDefs._domainNames[id] );
    }

    public void outDomainName(OutputSupport.Unit u, DomainUse d)
    {
	OutDomainName(u, d);
    }
    
    static void outDomainLength( OutputSupport.Unit u, DomainUse d )
    {
	u.outInt( d.getLength( ) );
	if( d.isNumeric( ) ) {
	    u.outParamComma( );
	    u.outInt( d.getScale( ) );
	}
    }

    /**
     * Uses whichever domain is shorter, and d1 on a tie. With lengths 10 and 20 it writes 10,
     * followed by that domain's scale if it is numeric.
     */
    static void outDomainLength( OutputSupport.Unit u, DomainUse d1,
				 DomainUse d2 )
    {
	int len1 = d1.getLength( );
	int len2 = d2.getLength( );
	DomainUse dp = ( len2 < len1 ) ? d2 : d1;

	u.outInt( dp.getLength( ) );
	if( dp.isNumeric( ) ) {
	    u.outParamComma( );
	    u.outInt( dp.getScale( ) );
	}
    }

    /**
     * Writes the leading length argument, plus the scale for numeric domains. Every operator and
     * macro call above starts with these arguments.
     */
    public void outDomainRef( OutputSupport.Unit u,
			      DomainUse d )
    {
	u.outInt( d.getLength(  ) );
	if( d.isNumeric(  ) ) {
	    u.outParamComma( );
	    u.outInt( d.getScale(  ) );
	}
    }

    /**
     * For a numeric domain of length 10 and scale 2 this writes UL_<domain>(10,2). Non-numeric
     * domains get only the length.
     */
    static void outTypeName( OutputSupport.Unit u, DomainUse d )
    {
	u.outStr( "UL_" );
	OutDomainName( u, d );
	u.outParamBeg(  );
	u.outInt( d.getLength(  ) );
	if( d.isNumeric(  ) ) {
	    u.outParamComma( );
	    u.outInt( d.getScale(  ) );
	}
	u.outParamEnd(  );
    }

    /**
     * Goes through the overridable outDomainName, unlike the static helpers, so a subclass can
     * change the domain spelling here.
     */
    public void outNullRef( OutputSupport.Unit u, DomainUse d )
    {
	u.outStr( "ULNullConstant_" );
	outDomainName(u, d );
    }
 
    /**
     * Returns C text that stands for a constant of the given domain. For some domain ids the value
     * text is returned unchanged. For others a static UL_CONST declaration with a fresh _N name is
     * written into u and that name is returned. Ids not listed emit an #error line, so the C
     * compile fails, and return a placeholder string.
     */
    public String outConstDef( OutputSupport.Unit u, DomainUse dom,
			       String value )
    {
	int id = dom.getDomainId( );
	switch( id ) {
	// These ids use the value text directly, so nothing is written to u.
	case 1:
	case 2:
	case 19:
	case 20:
	case 21:
	case 22:
	case 23:
	case 24:
	{
	    return value;
	}
	// These ids wrap the value in two levels of braces.
	case 3:
	case 27:
	    {
		u.outStr( "static UL_CONST " );
		u.outStr( "UL_" );
		OutDomainName( u, dom );
		u.outParamBeg( );
		u.outInt( dom.getLength( ) );
		if( dom.isNumeric( ) ) {
		    u.outParamComma( );
		    u.outInt( dom.getScale( ) );
		}
		u.outParamEnd( );
		u.outChar(' ');
		int i = OutputSupport.uniqueInt( );
		String iName = ("_" + i);
		u.outStr( iName );
		u.outStr( " = { { " );
		u.outStr( value );
		u.outStr( "} };" );
		u.outNL( );
		return iName;
	    }
	case 4:
	case 5:
	    {
		return value;
	    }
	// These ids wrap the value in a single level of braces.
	case 6:
	case 13:
	case 14:
	    {
		u.outStr( "static UL_CONST " );
		u.outStr( "UL_" );
		OutDomainName( u, dom );
		u.outParamBeg( );
		u.outInt( dom.getLength( ) );
		if( dom.isNumeric( ) ) {
		    u.outParamComma( );
		    u.outInt( dom.getScale( ) );
		}
		u.outParamEnd( );
		u.outChar(' ');
		int i = OutputSupport.uniqueInt( );
		String iName = ("_" + i);
		u.outStr( iName );
		u.outStr( " = { " );
		u.outStr( value );
		u.outStr( " };" );
		u.outNL( );
		return iName;
	    }
	// Character-array constants. An empty value reuses the shared ULZeroLength_<domain> name
	// instead of declaring anything. Otherwise the declaration takes the form { len, { chars } },
	// so "abc" gives a length of 3 followed by the three character constants.
	case 7:
	case 8:
	case 9:
	case 10:
	    {
		int len = value.length( );
		if( len == 0 ) {
		    return "ULZeroLength_" + DomainDefs._domainNames[id];
		}
		int i = OutputSupport.uniqueInt( );
		String iName = ("_" + i);
		// generate the declaration
		u.outStr( "static UL_CONST " );
		u.outStr( "UL_" );
		OutDomainName( u, dom );
		u.outParamBeg( );
		u.outInt( dom.getLength(  ) );
		if( dom.isNumeric(  ) ) {
		    u.outParamComma( );
		    u.outInt( dom.getScale(  ) );
		}
		u.outParamEnd( );
		u.outStr( iName );
		u.outChar('=');
		// generate:
		// { len , { 'x', 'y', 'z' } }
		u.pushBraceDecl(  );
		u.outInt( len );
		u.outChar( ',' );
		u.pushBrace( );
		for( int j = 0; j < len; j++ ) {
		    if( j != 0 ) {
			u.outChar( ',' );
			// A line break is inserted before the 9th, 17th, and later characters, so each output
			// line holds at most 8 characters.
			if( ( j&7 ) == 0 ) {
			    // break the line
			    u.outNL( );
			}
		    }
		    char c = value.charAt( j );
		    u.outCharConst( c );
		}
		u.outNL( );
		u.popBrace( '\0' );
		u.outNL( );
		u.popBraceDecl(  );
		return iName;
	    }
	// Here the value is already a comma-separated list of elements, and its length is the number
	// of commas plus one, so "1,2,3" gives 3. An empty value uses the shared zero-length name.
	case 11:
	case 12:
	case 28:
	case 29:
	    {
		if( value.equals( "" ) ) {
		    return "ULZeroLength_" + DomainDefs._domainNames[id];
		}
		int len = 0;
		int scan = 0;
		for( ;; ) {
		    int ix = value.indexOf( ',', scan );
		    if( ix == -1 ) {
			break;
		    }
		    len++;
		    scan = ix + 1;
		}
		len++;
		int i = OutputSupport.uniqueInt( );
		String iName = ("_" + i);
		// generate the declaration
		u.outStr( "static UL_CONST " );
		u.outStr( "UL_" );
		OutDomainName( u, dom );
		u.outParamBeg( );
		u.outInt( dom.getLength(  ) );
		if( dom.isNumeric(  ) ) {
		    u.outParamComma( );
		    u.outInt( dom.getScale(  ) );
		}
		u.outParamEnd( );
		u.outChar(' ');
		u.outStr( iName );
		// generate:
		// { len , { 'x', 'y', 'z' } }
		u.outStr( " = { " );
		u.outInt( len );
		u.outStr( ",{ " );
		u.outStr( value );
		u.outStr( " }};" );
		u.outNL( );
		return iName;
	    }
	default:
	    {
		u.outLine( "#error unimplemented constant type" );
		return "!#!";
	    }
	}
    }
 
    /**
     * Builds UL_<OP>_<dst> and then adds suffixes. The source-1 suffix is added when any two of
     * the three domains differ, and the source-2 suffix when the two sources differ. With domains
     * A, A, A the name is UL_ADD_A. With A, B, B it is UL_ADD_A_B. With A, A, B it is
     * UL_ADD_A_A_B.
     */
    public void genOperatorCode( OutputSupport.Unit u,
				 String op, DomainUse d1,
				 DomainUse d2, DomainUse d3 )
    {
	String dst = DomainDefs._domainNames[d1.getDomainId( )];
	String src1 = DomainDefs._domainNames[d2.getDomainId( )];
	String src2 = DomainDefs._domainNames[d3.getDomainId( )];
	// generate the operator macro name
	u.outStr( "UL_" );
	u.outStr( op.toUpperCase( ) );
	u.outChar('_');
	OutDomainName( u, d1 );
	
	if( !src1.equals( dst ) ||
	    !src1.equals( src2 ) ||
	    !src2.equals( dst ) ) {
	    u.outChar('_');
	    OutDomainName( u, d2 );
	}
	if( !src1.equals( src2 ) ) {
	    u.outChar('_');
	    OutDomainName( u, d3 );
	}
    }

    /**
     * Writes "<ref>++;" for the expression's reference.
     */
    public void genInc( Cursor c, Expr expr )
    {
	OutputSupport.Unit u = c.getCode();
	expr.genReference( c );
	u.outStr( "++" );
	u.outEndStmt( );
    }

    public void genCannotBeNull( OutputSupport.Unit u )
    {
	u.outStr( "_ULColumnCannotBeNullError" );
	u.outParamBeg( );
	u.outParamEnd( );
    	u.outEndStmt( );
    }

    /**
     * Needs one byte per 8 null flags, rounded up, so 9 flags give a 2-byte _ul_null array. With 0
     * flags no array is declared and false is returned, so callers know whether the field exists.
     */
    static boolean genNullBitStorage( OutputSupport.Unit u )
    {
	// generate storage to store null bits
	int cnt = u.getNullIndex( );
	int sz = ( cnt + 7 ) >>> 3;
	if( sz != 0 ) {
	    u.outStr( "ul_byte " );
	    u.outStr( NULL_CHECK_FIELD );
	    u.outChar( '[' );
	    u.outInt( sz );
	    u.outStr( "];" );
	    u.outNL( );
	}
	if( sz == 0 ) {
	    return false;
	}
	return true;
    }

    /**
     * Same byte count as genNullBitStorage, but nothing is emitted.
     */
    static int getNullBitStorageSize( OutputSupport.Unit u )
    {
	int cnt = u.getNullIndex( );
	int sz = ( cnt + 7 ) >>> 3;
	return sz;
    }
    
    public void genNullBitRef( OutputSupport.Unit u, int bitNum )
    {
    	this.genNullBitRef( u, null, bitNum );
    }

    public void genNullBitSetReset( OutputSupport.Unit u, int bitNum, boolean set )
    {
	this.genNullBitSetReset( u, null, bitNum, set );
    }

    /**
     * bitNum is 1-based and is made zero-based here. The byte index is bitNum/8 and the mask is 1
     * shifted by bitNum mod 8. Bit 10 gives ((_ul_null[1]&2)!=0). A non-null rec2 prefixes the
     * array with "<rec2>.".
     */
    public void genNullBitRef( OutputSupport.Unit u, String rec2, int bitNum )
    {
	bitNum--;
	u.outStr("((");
	if( rec2 != null ) {
	    u.outStr( rec2 );
	    u.outChar( '.' );
	}
	u.outStr( NULL_CHECK_FIELD );
	u.outChar('[');
	u.outInt(bitNum >>> 3);
	u.outStr("]&");
	u.outInt(1 << (bitNum&0x7) );
	u.outStr(")!=0)");
    }

    /**
     * Uses the same 1-based numbering. set gives |= mask and reset gives &= ~mask, so resetting
     * bit 10 writes "_ul_null[1] &= ~2;".
     */
    public void genNullBitSetReset( OutputSupport.Unit u, String rec2, int bitNum, boolean set )
    {
	bitNum--;
	if( rec2 != null ) {
	    u.outStr( rec2 );
	    u.outChar( '.' );
	}
	u.outStr( NULL_CHECK_FIELD );
	u.outChar('[');
	u.outInt(bitNum >>> 3);
	u.outStr("] ");
	if( set ) {
	    u.outStr("|= ");
	} else {
	    u.outStr("&= ~");
	}
	u.outInt(1 << (bitNum&0x7) );
	u.outLine(';');
    }

    public void genNullBitRef( OutputSupport.Unit u, String ix )
    {
    	this.genNullBitRef( u, null, ix );
    }

    public void genNullBitSetReset( OutputSupport.Unit u, String ix, boolean set )
    {
	this.genNullBitSetReset( u, null, ix, set );
    }

    /**
     * Relies on C macros named <ix>_BYTE and <ix>_BIT existing in the output. Index COL3 gives
     * ((_ul_null[ COL3_BYTE ] & COL3_BIT)!=0).
     */
    public void genNullBitRef( OutputSupport.Unit u, String rec2, String ix )
    {
	u.outStr("((");
	if( rec2 != null ) {
	    u.outStr( rec2 );
	    u.outChar( '.' );
	}
	u.outStr( NULL_CHECK_FIELD );
	u.outStr("[ " + ix + "_BYTE ] & " + ix + "_BIT" );
 	u.outStr(")!=0)");
   }
    
    public void genNullBitSetReset( OutputSupport.Unit u, String rec2, String ix, boolean set )
    {
	if( rec2 != null ) {
	    u.outStr( rec2 );
	    u.outChar( '.' );
	}
	u.outStr( NULL_CHECK_FIELD );
	u.outStr("[ " + ix + "_BYTE ] ");
	if( set ) {
	    u.outStr("|= ");
	} else {
	    u.outStr("&= ~");
	}
	u.outStr(ix + "_BIT");
	u.outLine(';');
    }

    /**
     * The C target keeps no temporary null-indicator state on the cursor, so this writes nothing.
     */
    public void genNullIndRefTmp( Cursor c, int indNo )
    {
	// nothing to store on c tree.
    }

    public boolean shouldReorderColumnsForPacking()
    {
        return true;
    }

    /**
     * Writes UL_LIKE_CHAR(a, b) without a statement terminator, so the caller can use it inside a
     * larger expression.
     */
    public void genLikeCall( OutputSupport.Unit u, Cursor c, Expr expr, Expr expr2 )
    {
	u.outStr( "UL_LIKE_CHAR" );
        u.outParamBeg(  );

        expr.genReference( c );
        u.outParamComma(  );
        expr2.genReference( c );

        u.outParamEnd(  );
    }


    public void outStringAppend( OutputSupport.Unit u )
    {
    	u.outStr( "UL_APPEND_CHAR" );
    }

    /**
     * Both operands' code is generated first so their values exist before the comparison reads
     * them. The compare macro result is then assigned to ec's reference. A nonzero strOp appends
     * that comparison through outComparison, and strOp 0 stores the raw compare result.
     */
    public void genExprCmpOperation( ExprCmp ec,
				     Expr[] parmList, int strOp, Cursor c )
    {
	Expr op0 = parmList[0];
	Expr op1 = parmList[1];
	op0.genCode( c );
	op1.genCode( c );

	ec.genReference( c );
	OutputSupport.Unit u = c.getCode();
	u.outStr( " = " );
	u.outParamBeg(  );
	Code.gen.genMacroCompare( c, strOp, op0, op1 );
	if( strOp != 0 ) {
	    c.getCode().outComparison( strOp );
	}
	u.outParamEnd(  );
	u.outEndStmt(  );

	u.outStr("COMPILER_WORKAROUND_0002");

	u.outParamBeg(  );
	ec.genReference( c );
	u.outParamEnd(  );
	u.outEndStmt(  );

    }

    public void genExprCaseReference( OutputSupport.Unit u,
				      Cursor c, Expr theCaseExpr )
    {
	theCaseExpr.genReference( c );
    }

    /**
     * A null index name writes nothing. Otherwise the output has the same #define name
     * number<TAB>comment shape that genDBData writes per table.
     */
    static void outULIndex( OutputSupport.Unit u,
			    String idx, int num, String comment )
    {
	if( idx == null ) {
	    return;
	}
	u.outStr( "#define " );
	u.outStr( idx );
	u.outChar( ' ' );
	u.outInt( num );
	u.outChar( '\t' );
	u.outCommentLine( comment );
    }

    public DfoWriter newDfoRootWriter( Dfo root ) {
	return new RootWriter( root );
    }

    public DfoWriter newDfoUpdateRootWriter( Dfo root ) {
	return new UpdateRootWriter( root );
    }

    public DfoWriter newDfoDeleteRootWriter( Dfo root ) {
	return new DeleteRootWriter( root );
    }

    public DfoWriter newDfoInsertRootWriter( Dfo root ) {
	return new InsertRootWriter( root );
    }

    /**
     * Keyset and insensitive cursors share CursorRootWriter, so a change to it affects both kinds.
     */
    public DfoWriter newDfoKeysetCursorRootWriter( Dfo root ) {
	return new CursorRootWriter( root );
    }

    public DfoWriter newDfoInsensitiveCursorRootWriter( Dfo root ) {
	return new CursorRootWriter( root );
    }

    public DfoWriter newDfoDistinctUnorderedWriter( Dfo root ) {
	return new DistinctUnorderedWriter( root );
    }

    public DfoWriter newDfoDistinctOrderedWriter( Dfo root ) {
	return new DistinctOrderedWriter( root );
    }

    public DfoWriter newDfoFilterWriter( Dfo root ) {
	return new FilterWriter( root );
    }

    public DfoWriter newDfoGroupBySingleWriter( Dfo root ) {
	return new GroupBySingleWriter( root );
    }

    public DfoWriter newDfoGroupByUnorderedWriter( Dfo root ) {
	return new GroupByUnorderedWriter( root );
    }

    public DfoWriter newDfoGroupByOrderedWriter( Dfo root ) {
	return new GroupByOrderedWriter( root );
    }

    public DfoWriter newDfoJoinWriter( Dfo root ) {
	return new JoinWriter( root );
    }

    /**
     * Join and join-exists plans share JoinWriter.
     */
    public DfoWriter newDfoJoinExistsWriter( Dfo root ) {
	return new JoinWriter( root );
    }

    public DfoWriter newDfoOuterJoinWriter( Dfo root ) {
	return new OuterJoinWriter( root );
    }

    public DfoWriter newDfoRowLimitWriter( Dfo root ) {
	return new RowLimitWriter( root );
    }

    public DfoWriter newDfoScanInMemoryTableWriter( Dfo root ) {
	return new ScanInMemoryTableWriter( root );
    }

    public DfoWriter newDfoScanWriter( Dfo root ) {
	return new ScanWriter( root );
    }

    public DfoWriter newDfoIndexScanWriter( Dfo root ) {
	return new IndexScanWriter( root );
    }

    public DfoWriter newDfoMaterializeRootWriter( Dfo root ) {
	return new MaterializeRootWriter( root );
    }

    public DfoWriter newDfoSortWriter( Dfo root ) {
	return new SortWriter( root );
    }

    public DfoWriter newDfoUnionAllWriter( Dfo root ) {
	return new UnionAllWriter( root );
    }

    // dfp writers.
    public DfpWriter newDfpExistsWriter( ExprDfp predicate ) {
	// The predicate must actually be an ExprDfpExists, because the cast throws ClassCastException
	// otherwise. newDfpAnyAllWriter below has the same requirement for ExprDfpAnyAll.
	return new DfpExistsWriter( (ExprDfpExists) predicate );
    }

    public DfpWriter newDfpAnyAllWriter( ExprDfp predicate ) {
	return new CDfpAnyAllWriter( (ExprDfpAnyAll) predicate );
    }

    /**
     * Opens a callback function named by the predicate's writer. It takes p_ul_cursor cursor,
     * returns ul_dfp_bool, and has DFP_UNKNOWN as its error result. writeDfpEnd closes its brace.
     */
    public void writeDfpBegin( Cursor c, ExprDfp predicate ) {
	String dfpName = predicate.getWriter().getFunctionName();
        String parms = "p_ul_cursor cursor";
        String type = DFP_BOOL;
        String err = DFP_UNKNOWN;

        GenHelper.startDfoCallbackFn( c, dfpName, parms, type, err );
    }

    public void writeDfpEnd( Cursor c, ExprDfp predicate ) {
	String CALC_RET = predicate.getWriter().getVariableName(); 
        OutputSupport.Unit u = c.getCode();

        // are we generating generic code
        boolean genericCode = ( 0 == 1 );

        // the locals object
        GenCursor.Locals locals = (GenCursor.Locals) c._locals;

        // Because genericCode is false, needsException simply follows isXmp(): only non-XMP
        // targets schedule the before-return output here.
        boolean needsException = ( genericCode || Code.gen.isXmp() );

        if( !needsException ) {
	    locals.scheduleBeforeReturnOutput( u );
        }

        // close off locals
        locals.closeLocalsUnit(  );

        // return the result
        if( CALC_RET != null ) {
	    // The return statement is written only when the predicate's writer names a result
	    // variable.
	    u.outReturn( CALC_RET );
        }

        u.popBrace(  );
        
        // Cleared after the function body is closed, leaving no return expression on the locals
        // for later output.
        locals.setRetExpr( null );
    }

    /**
     * Declares the predicate result variable as a ul_dfp_bool among the cursor's locals.
     */
    public void writeDfpVariable( Cursor c, String dfpVariableName ) {
	GenCursor.Locals l = (GenCursor.Locals)c._locals;
	l.outLocalVar( DFP_BOOL, dfpVariableName );
    }

    /**
     * Anything other than DfpDefs.FALSE or DfpDefs.TRUE maps to DFP_UNKNOWN.
     */
    public String getDfpReturn( int dfpResult ) {
	if( dfpResult == DfpDefs.FALSE ) return DFP_FALSE;
	if( dfpResult == DfpDefs.TRUE ) return DFP_TRUE;
	return DFP_UNKNOWN;
    }

    public String getDfpFunctionName(){
	return DFP_EVAL;
    }

    /**
     * Writes the subquery call as an expression with no terminator, passing the subquery root
     * variable and the cursor pointer c cast to p_ul_cursor.
     */
    public void writeDfoSubquery( Cursor c, DfoRoot subquery ) {
	OutputSupport.Unit u = c.getCode();
	String rootName = subquery.getWriter().getVariableName();

	u.outStr( "_ULDFOEvalSubquery" );
	u.outParamBeg();
	u.outStr( rootName );
	u.outParamComma();
	u.outStr( "(p_ul_cursor)" );
	u.outStr( CURSOR_NAME );
	u.outParamEnd();
    }

    /**
     * Writes UL_INITVAR_<domain>(<ref>); with the domain name taken from the variable's domain.
     */
    public void genInitVar( Cursor c, Expr var ) {
	OutputSupport.Unit u = c.getCode();
	u.outStr( "UL_INITVAR" );
	DomainUse d = var.getDomain(  );
	u.outChar('_');
	OutDomainName( u, d );
	u.outParamBeg();
	var.genReference(c);
	u.outParamEnd();
	u.outEndStmt();
    }

    /**
     * Builds two scratch units: one holding the prototypes of the writers that need code, and one
     * holding the allocFunctions array. Both are wrapped in #ifdef UL_ENABLE_PLAN_ALLOC and
     * appended to n_file. An empty writer list writes nothing and returns false. A non-empty list
     * returns true even when no writer needs code, in which case the array is just { UL_NULL }.
     */
    private boolean generateAllocationFunctions(OutputSupport.Unit n_file)
    {
	Vector dynamicWriters = DynamicDfoWriter.dynamicWriters;
	int count = dynamicWriters.size();
        boolean first = true;

	if( count == 0 ) {
            return false;
        }

	OutputSupport.Unit unit = new OutputSupport.Unit((String)null);
	OutputSupport.Unit unit2 = new OutputSupport.Unit((String)null);

	unit.outStr("#ifdef ");
	unit.outLine("UL_ENABLE_PLAN_ALLOC");

	SegmentInfo.genNewSegmentCode( unit2, "ULSEGDB" );

	unit2.outStr("static dfo_allocation_funcs ");
	unit2.outStr(DFO_ALLOC_NAME);
	unit2.outStr("[] = ");
	for( int i = 0; i < count; i++ ) {
	    DynamicDfoWriter function = (DynamicDfoWriter)dynamicWriters.get( i );
	    if( function.isCodeGenerationNecessary() ) {
		OutputSupport.Unit u = function.getPrototypeUnit();
		unit.outUnit( u );
		unit.outNL();

		// The first emitted entry opens the brace, and each later one is preceded by ", ". Writers
		// that skip code generation take no slot in the array.
		if( first ) {
		    unit2.pushBrace();
		    unit2.outStr("  ");
		    first = false;
		} else {
		    unit2.outStr(", ");
		}
		unit2.outStr("{ ");
		// Each entry is { cursor id, init function, fini function }, with the functions cast to
		// the dfo function pointer types.
		unit2.outInt(function.getCursorId());
		unit2.outStr(", (ul_init_dfo_fn)");
		unit2.outStr(function.getInitName());
		unit2.outStr(", (ul_fini_dfo_fn)");
		unit2.outStr(function.getFiniName());
		unit2.outLine(" }");
	    }
	}
	// If first is still set, no entry was written, so the array gets only its terminator.
	// Otherwise UL_NULL ends the list after the last entry.
	if( first ) {
	    unit2.outLine("{ UL_NULL };");
	} else {
	    unit2.outLine(", UL_NULL");
	    unit2.popBrace(';');
	}

	// The array unit is nested inside the prototype unit, so the array follows the prototypes it
	// references and both sit inside the #ifdef.
	unit.outUnit( unit2 );
	unit.outLine("#endif");

	n_file.outUnit( unit );

	return true;
    }
}
