package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Column;
import welredex.ultralite.analyzer.ColumnUse;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.DomainDefs;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprColumn;
import welredex.ultralite.analyzer.ExprHostOutput;
import welredex.ultralite.analyzer.ExprLocalTemp;
import welredex.ultralite.analyzer.ExprOp;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//\comment
// class to generate the C++ API

public class GenObjectAPI {

    //\doc
    // If this statement is really a query
    private boolean _isQuery;
    //\doc
    // true if this is a statement that is executed
    private boolean _isStatement;

    //\doc
    // true to indicate that this is really a table
    private boolean _isTable;
		
    //\doc
    // @cursor that we generate the C++ API for
    private Cursor _cursor;
    //\doc
    // the cpp and hpp files that we are generating for this statement.
    private OutputSupport.Unit _cpp;
    private OutputSupport.Unit _hpp;
    /**
     * This is the nested unit inside the private section of the class. The private prototypes are
     * written here.
     */
    private OutputSupport.Unit _hppPrivate;

    //\doc
    // The name of the class that we are generating
    private String _className;
    //\doc
    // the output host variables (the result columns)
    private Statement.HostVar[] _fromVars;
    //\doc
    // the input host variables (the parameters)
    private Statement.HostVar[] _toVars;
    //\doc
    // the FROMDB expressions for _fromVars
    Expr[] _fromExprs;
    //\doc
    // the single @tableuse of the cursor, if any
    TableUse _tableUse;
    //\doc
    // the table object if we are generating for a table.
    private Table _table;

    //\doc
    // The type of the cursor (registered class)
    private String _tableTypeName;

    //\doc
    // The string used to access the '_cinfo' local
    private String _cursorString;

    //\doc
    // the unit for inlined class access, attached at the end of the .hpp file
    private OutputSupport.Unit _inlinedUnit;

    // nested unit for the plan allocation of a table's DFO
    private OutputSupport.Unit _dfoTableAllocUnit;

    //\doc
    // the statement that we are generating
    private Statement _statement;

    //\doc
    // hash from a used name to the object.
    private Hashtable _usedNames = new Hashtable();
    private GenCursor _gen;

    // for the new accessors we build some quick information here
    // about the various columns, host variables
    private ColumnInfo[] _columnInfo;
    /**
     * Maps each output HostVar to its ColumnInfo. buildColumnInfo fills it.
     */
    private Hashtable _info = new Hashtable();

    static final String _fnGetPrefix = "Get";
    static final String _fnSetPrefix = "Set";
    static final String _fnSizePrefix = "GetSize";
    static final String _fnSetNullPrefix = "SetNull";
    static final String _typeLength = "ul_length";
    static final String _typePBinary = "p_ul_binary";
    static final String _typePChar = "ul_char *";
    static final String _varLength = "len";
    static final String _varPointer = "ptr";
    static final String _varValue = "value";
    static final String MEMBER_DFO_TABLE = "_dfoTable";

    /**
     * These are indexes into ColumnInfo.functionNames; NUM_FUNCTIONS sizes that array.
     */
    public static final int FN_GET = 0;
    public static final int FN_SET = 1;
    public static final int FN_SIZE = 2;
    public static final int FN_INDEX_GET = 3;
    public static final int FN_INDEX_SET = 4;
    public static final int FN_INDEX_SIZE = 5;
    public static final int FN_SET_NULL = 6;
    public static final int NUM_FUNCTIONS = 7;

    //\doc
    // mapping from domain ids to the C++ equivalents
    static final String _domainTypeMap[] = {
	null,
	"short",
	"long",
	_typePChar,
	"float",
	"double",
	"DECL_DATETIME",
	_typePChar,
	_typePChar,
	_typePChar,
	
	_typePChar,
	_typePBinary,
	_typePBinary,
	"DECL_DATETIME",
	"DECL_DATETIME",
	null,
	null,
	"DECL_DATETIME",
	null,
	
	"unsigned char",
	"DECL_BIGINT",
	"unsigned long",
	"unsigned short",
	"DECL_UNSIGNED_BIGINT",
	"unsigned char",
	
	null,
	null,
	_typePChar,
	_typePBinary,
	_typePBinary,
	null,
	null,
	null,
	null
    };

    //\doc
    // classification of column type
    static final int COL_IS_STRING = 1;
    static final int COL_IS_BINARY = 2;
    static final int COL_IS_VALUE = 3;

    //\doc
    // turn a proposed name into an identifier: runs of other characters
    // become a single '_' and the first character is upper cased
    private static String toIdentifier(String proposed) {
	// "order date" gives "Order_date" and "a--b" gives "A_b". A leading separator gives a leading
	// '_', and trailing separators are dropped. Null or empty input is returned unchanged.
	if(proposed == null || proposed.length() == 0)
	    return proposed;
	int length = proposed.length();
	boolean pendingSeparator = false;
	StringBuffer buffer = new StringBuffer(length + 10);
	for(int i = 0; i < length; i++) {
	    char ch = proposed.charAt(i);
	    if(Character.isLetterOrDigit(ch)) {
		if(pendingSeparator) {
		    buffer.append('_');
		    pendingSeparator = false;
		}
		buffer.append(ch);
	    } else {
		pendingSeparator = true;
	    }
	}
	String cleaned = buffer.toString();
	return cleaned.substring(0, 1).toUpperCase() + cleaned.substring(1);
    }

    /**
     * Each name taken is marked in uniqueNames. A repeated name gets the smallest free numeric
     * suffix, e.g. Name, Name1, Name2.
     */
    final String uniq(String proposed, Hashtable uniqueNames) {
	Integer marker = new Integer(1);
	String expectedName = toIdentifier(proposed);

	// check for uniqueness of the name
	if(uniqueNames.containsKey(expectedName)) {
	    int index = 1;
	    while(uniqueNames.containsKey(expectedName+index)) 
		index = index + 1;
	    expectedName = expectedName+index;
	}
	uniqueNames.put(expectedName, marker);
	return expectedName;
    }
			
    /**
     * This uses the same scheme as uniq, but on the shared _usedNames, which also holds key enum
     * names and parameter names. A column whose name is already taken gets suffixed accessors,
     * e.g. GetName1.
     */
    final String addUsedName(String proposed, Object o) {
	String expectedName = toIdentifier(proposed);

	// check for uniqueness of the name
	if(_usedNames.containsKey(expectedName)) {
	    int index = 1;
	    while(_usedNames.containsKey(expectedName+index)) 
		index = index + 1;
	    expectedName = expectedName+index;
	}
	_usedNames.put(expectedName, o);
	return expectedName;
    }
			
    GenObjectAPI(Cursor c) {
	//\doc
	// initialize the pointers
	_cursor = c;
	_cpp = c.getCode();
	_hpp = c.getAPIHeader();
	_statement = _cursor.getStatement();
	// Exactly one of the three flags is set. Table generation wins over needsExecute.
	if(_statement.generateTableAPI()) 
	    _isTable = true;
	else if(_statement.needsExecute())
	    _isStatement = true;
	else _isQuery = true;
	_className = _statement.getOriginalName();
	_fromVars = _statement.getHostVars(true);
	_toVars = _statement.getHostVars(false);
	_fromExprs = _cursor.getFROMDB();
	_gen = (GenCursor)Code.gen;
	_tableUse = _cursor.getOneTable(null);
	if(_tableUse != null) {
	    _table = _tableUse.getTable();
	}
	_tableTypeName = _cursor.getTypeName();
	// For type T this is "((T *)_cinfo)".
	_cursorString = new StringBuffer("((").append(_tableTypeName).append(" *)").append("_cinfo").append(")").toString();
    }

    //\remark
    // functions written to the cpp file or the inlined unit get the class name as qualifier
    String functionName(OutputSupport.Unit code, String name) {
	// Declarations inside the class body in _hpp and _hppPrivate stay unqualified. Out-of-class
	// definitions need the Class::Name form.
	if(code == _cpp || code == _inlinedUnit) 
	    return _className + "::" + name;
	else return name;
    }
    void outFunctionName(OutputSupport.Unit code, String name) {
	code.outStr(functionName(code, name));
    }
    
    //\doc
    // based on the list of _fromVars activate the columnInfo object.
    void buildColumnInfo() {
	_columnInfo = new ColumnInfo[_fromVars.length];
	Hashtable usedNames = new Hashtable();
	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo ci = new ColumnInfo(_fromVars[i], i, true, usedNames);
	    _columnInfo[i] = ci;
	    _info.put(_fromVars[i], ci);
	}
    }
    ColumnInfo getColumnInfo(Statement.HostVar hv) {
	return (ColumnInfo)_info.get(hv);
    }

    ColumnInfo getColumnInfo(int i) {
	return _columnInfo[i];
    }

    //\doc
    // build the columnGetSetHeader and emit its header to the unit
    void outColumnGetSetHeader(OutputSupport.Unit code, ColumnInfo ci, int fn) {
	code.outStr(columnGetSetHeader(code, ci, fn));
    }

    String columnGetSetHeader(OutputSupport.Unit code, ColumnInfo ci, int fn) {
	int hasNullIndicator =
	    ((fn == FN_GET || fn == FN_INDEX_GET)) ? 1 : 0;
	String retVal = getBoolFuncStart(code, 
	    ci.functionNames[fn]);
	retVal = new StringBuffer(retVal)
	    .append("( ").toString();
	switch(fn) {
	case FN_INDEX_GET:
	case FN_INDEX_SET:
	    retVal = new StringBuffer(retVal)
		.append("ul_column_num index, ").toString();
	    break;
	default:
	    // no index
	}
	// add the appropriate type -- this depends on the type of return we have got
	if(ci.isValueDomain()) {
	    retVal = new StringBuffer(retVal)
		.append(new StringBuffer(String.valueOf(ci.valueType)).append(" ").toString()).toString();
	    if(hasNullIndicator != 0)
		retVal = new StringBuffer(retVal).append("&").toString();
	    // For a value column with valueType long, the header getter reads "bool GetQty( long
	    // &value, bool* isNull = UL_NULL )" and the setter reads "bool SetQty( long value )".
	    retVal = new StringBuffer(retVal).append(ci.value).toString();
	} else {
	    retVal = new StringBuffer(retVal)
		.append(new StringBuffer(String.valueOf(ci.valueType)).append(" ").append(ci.value).append(", ").toString()).toString();
	    retVal = new StringBuffer(retVal)
		.append(new StringBuffer(String.valueOf(ci.lenType)).append(" ").append(ci.len).toString()).toString();
	    // the len argument of string setters defaults to 0 in the header
	    if(ci.isStringDomain() && hasNullIndicator == 0 &&
		code == _hpp) 
	    {
		retVal = new StringBuffer(retVal).append(" = 0").toString();
	    }
	}
	if(hasNullIndicator != 0) {
	    retVal = new StringBuffer(retVal).append(", bool* isNull").toString();
	    // Defaults are written only into _hpp. C++ takes a default argument in the declaration and
	    // not again in the out-of-class definition.
	    if(code == _hpp) 
		retVal = new StringBuffer(retVal).append(" = UL_NULL").toString();
	}
	retVal = new StringBuffer(retVal).append(" )").toString();
	return retVal;

    }

    //\doc
    // output the start of a function that returns bool.
    String getBoolFuncStart(OutputSupport.Unit code, String function)
    {
	return new StringBuffer("bool ")
	    .append(functionName(code, function)).toString();
    }
    void outBoolFuncStart(OutputSupport.Unit code, String function, boolean isInline)
    {
	if(isInline)
	    code.outStr("inline ");
	code.outStr(getBoolFuncStart(code, function));
    }

    boolean genPrototypeInHeader(OutputSupport.Unit code) {
	if(code != _hpp) return false;
	return true;
    }

    //\doc
    // output SetColumnNull by index, dispatching to the SetNull functions
    // of the setable columns.
    void outColumnSetNullByIndex(OutputSupport.Unit code) 
    {
	outBoolFuncStart(code, "SetColumnNull", false);
	code.outParamBeg();
	code.outParamDecl("ul_column_num", "index");
	code.outParamEnd();
	if(genPrototypeInHeader(code)) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
	code.outSwitchBeg();
	code.outStr("index");
	code.outSwitchEnd();

	// switch body
	int actCnt = 0;

	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo ci = getColumnInfo(i);
	    if(!ci.setable) continue;
	    // Only setable columns get a case. Other columns reach the default and return ul_false.
	    code.outCaseLabel(i + 1); actCnt++;
	    code.outStr("return ");
	    outFunctionName(code, ci.functionNames[FN_SET_NULL]);
	    code.outParamVoid();
	    code.outEndStmt();
	}
	// return false for the default
	code.outDefaultLabel(actCnt);
	code.outReturn("ul_false");
	code.outEndSwitch();
	code.popBrace();
    }

    //\doc
    // generate an outline function to do the get/set by index
    // for all columns with the host domain type of ci.
    void outColumnGetSetByIndex(OutputSupport.Unit code,
	ColumnInfo ci, boolean isGet)
    {
	// collect the columns of this type that can be got or set
	Vector array = new Vector();
	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo tmp = getColumnInfo(i);
	    if(tmp.hostDomainType.equals(ci.hostDomainType)) {
		if(isGet || !isGet && tmp.setable) {
		    array.addElement(tmp);
		    // The header is built from the last collected column. All collected columns share its
		    // hostDomainType.
		    ci = tmp;
		}
	    }
	};
	// nothing to emit
	if(array.size() == 0) return;

	outColumnGetSetHeader(code, ci, (isGet) ? FN_INDEX_GET 
	    : FN_INDEX_SET);
	if(genPrototypeInHeader(code)) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
	code.outSwitchBeg();
	code.outStr("index");
	code.outSwitchEnd();

	int actCnt = 0;
	for(int i = 0; i < array.size(); i++) {
	    ci = (ColumnInfo)array.elementAt(i);
	    // Column indexes in the generated API are 1-based: column i answers to case i + 1. Any
	    // other index reaches the default and returns ul_false.
	    code.outCaseLabel(ci.index + 1); actCnt++;
	    code.outStr(new StringBuffer("return ").append(ci.functionNames[(isGet) ? FN_GET : FN_SET]).toString());
	    code.outParamBeg();
	    code.outStr(ci.value);
	    if(!ci.isValueDomain()) {
		code.outParamComma();
		code.outStr(ci.len);
	    }
	    if(isGet) {
		code.outParamComma();
		code.outStr("isNull");
	    }
	    code.outParamEnd();
	    code.outEndStmt();
	};
	// return false for the default
	code.outDefaultLabel(actCnt);
	code.outReturn("ul_false");
	code.outEndSwitch();
	code.popBrace();
    }

    //\doc
    // output the get-by-name function of a column
    void outColumnGetByName(OutputSupport.Unit code, ColumnInfo ci) {
	// output the header (if necessary)
	String fsSig = columnGetSetHeader(code, ci, 
	    FN_GET);
	if(code == _hpp) {
	    code.outStr(fsSig);
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}

	// The following code opens up a GenCursor._locals object to capture 
	// the generated SQL. This is a "real" Locals object as opposed to a 
	// GenDfoLocals object which we use while generating DFP code. 
	
	// first clear saved up DFPs 
	_cursor.clearWrittenDfps();
	GenCursor.Locals locals = (GenCursor.Locals)_cursor._locals;
	// While this getter is open, early returns emitted through the locals return false. The
	// setting is reset to null at the end.
	locals.setRetExpr("false");
	code.outLine(fsSig);
	code.pushBrace();
	locals.openLocalsUnit(code);

	// output something to ensure that the _cinfo was found
	code.outIfExpr("!_found");
	locals = (GenCursor.Locals)_cursor._locals;
	locals.scheduleBeforeReturnOutput(code);
	code.outReturn(locals.getRetExpr());
	code.outEndIf();
	// For value columns sqldata takes the address of value. Pointer columns pass ptr itself.
	code.outLine(new StringBuffer("_v.sqldata = (void *)").append(ci.isValueDomain() ? "&"
	    : "").append(ci.value).append(";").toString());
	code.outLine("_v.sqlind = &_isNull;");
	code.outLine(new StringBuffer("UL_ENTER_RUNTIME( ").append(getCA("_conn"))
	    .append(" );").toString());
	// setup the parameters to fill in...
	code.outLine("#undef c");
	code.outLine(new StringBuffer("#define c ").append(_cursorString).toString());
	// This is paired with resetSQLVar below. Code generated between the two uses _v and this
	// column's len.
	_gen.setSQLVar("_v", ci.len);
	ci.fromExpr.reInit();
	// get the DFO root and generate the code to put the output in the host variables
	_cursor.getDfoRoot().genToFromDB(ci.fromExpr);
	_gen.resetSQLVar();
	code.outLine("#undef c");
	code.outLine(new StringBuffer("UL_EXIT_RUNTIME( ").append(getCA("_conn"))
	    .append(" );").toString());	
	// isNull is optional; the caller may pass UL_NULL, which is its default.
	code.outIfExpr("isNull != UL_NULL");
	code.outStr("*isNull = ");
	// A negative indicator means NULL. A non-nullable column always reports ul_false.
	if(ci.nullable) 
	    code.outStr("_isNull < 0");
	else code.outStr("ul_false");
	code.outEndStmt();	

	code.outEndIf();
	// get the generated sql and schedule
	// it to be output before returning from the method
	locals = (GenCursor.Locals)_cursor._locals;
	boolean bResSelectJoin = false;
	if( !bResSelectJoin && !Code.gen.isXmp() )
	    locals.scheduleBeforeReturnOutput(code);
	locals.closeLocalsUnit();	
	if( "ul_true" != null )
	    code.outReturn("ul_true");
	code.popBrace();
	locals.setRetExpr(null);
    }

    //\doc
    // output a set-by-name function: marshal the value into the row
    // of the cursor. Only setable columns get one.
    void outColumnSetByName(OutputSupport.Unit code, ColumnInfo ci) {
	if(!ci.setable) return;
	String fsSig = columnGetSetHeader(code, ci, 
	    FN_SET);
	if(code == _hpp) {
	    code.outStr(fsSig);
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}
	GenCursor.Locals castLocals = null;

	code.outStr(fsSig);
	code.outNL();
	code.pushBrace();
	// nested unit that receives the locals of a cast
	OutputSupport.Unit floater;
	// The nested unit is opened before the body, so genCopyToDb can place its locals ahead of the
	// statements written below.
	floater = code.openNestedUnit();
	code.outLine(new StringBuffer("_v.sqldata = (void *)").append(ci.isValueDomain() ? "&"
	    : "").append(ci.value).append(";").toString());
	code.outLine(new StringBuffer("_v.sqlind = UL_NULL;").toString());	
	code.outLine(new StringBuffer("UL_ENTER_RUNTIME( ").append(getCA("_conn"))
	    .append(" );").toString());
	if(ci.isCastToColumn()) {
	    // use a special generate to put the thing back on the column
	    castLocals = genCopyToDb(code, floater, ci);
	} else {
	    if (ci.isStringDomain())
	    {
		// A len of 0 means the length is taken from the terminated string with charLen( ptr );
		// "ptr" is the value name of every string column. The length is then clamped, e.g. 30 with
		// a charLen of 20 becomes 20.
		code.outIfExpr(new StringBuffer(ci.len).append(" == 0").toString());
		code.outLine(new StringBuffer(ci.len).append(" = ").append("charLen")
		    .append("( ptr );").toString());
		code.outEndIf();
		code.outIfExpr(new StringBuffer(ci.len).append(" > ").append(ci.charLen).toString());
		code.outLine(new StringBuffer(ci.len).append(" = ").append(ci.charLen)
		    .append(";").toString());
		code.outEndIf();
	    } else if (ci.isBinaryDomain()) {
		// Binary values have no terminator, so their len is only clamped, never computed.
		code.outIfExpr(new StringBuffer(ci.len).append(" > ").append(ci.charLen).toString());
		code.outLine(new StringBuffer(ci.len).append(" = ").append(ci.charLen)
		    .append(";").toString());
		code.outEndIf();

	    }
	    // The macro name is assembled from UL_TODB_, LONG for a BLOB, hostDomainName, and _NULLS
	    // for nullable columns, e.g. UL_TODB_TCHAR_NULLS. BLOB forms take the table's UL index as
	    // an extra argument.
	    code.outStr("UL_TODB_");
	    if(ci.isBLOB()) {
		code.outStr("LONG");
	    }
	    code.outStr(ci.hostDomainName);
	    
	    if(ci.nullable)
		code.outStr("_NULLS");
	    code.outParamBeg();
	    code.outStr("_v");
	    code.outParamComma();
	    code.outStr(ci.len);
	    code.outParamComma();	    
	    code.outStr(ci.rowName);
	    if(ci.isBLOB()) {
		code.outParamComma();
		code.outStr(_table.getULIndex());
	    }
	    code.outParamEnd();
	    code.outEndStmt();
	}
	// This runs after the value is written. The flag argument is false here and true in the
	// SetNull body.
	if(ci.nullable) 
	    _gen.genNullBitSetReset(code, ci.rowStruct, ci.getColumnExpr()
		.getColumn().getNullStringId(), false);
	code.outLine(new StringBuffer("UL_EXIT_RUNTIME( ").append(getCA("_conn"))
	    .append(" );").toString());	

	// The locals that genCopyToDb opened in the floater are scheduled before the return and then
	// closed.
	if(castLocals != null) {
	    castLocals.scheduleBeforeReturnOutput(code);
	    castLocals.closeLocalsUnit();
	}
	code.outReturn("ul_true");
	code.popBrace();
    }


    void outColumnGetSetByName(Statement.HostVar hv) {
	ColumnInfo ci = getColumnInfo(hv);
	// Header prototypes come first, then the cpp definitions. outColumnSetByName writes nothing
	// for columns that are not setable.
	outColumnGetByName(_hpp, ci);
	outColumnSetByName(_hpp, ci);
	OutputSupport.Unit code = _hpp;
	if(ci.setable) {
	    // In the header pass SetNull is declared inline. In the cpp pass its body goes to
	    // _inlinedUnit, never to the cpp file.
	    boolean isHeader = (code == _hpp) ? true : false;
	    // outside the header the body goes to the inlined unit
	    if(!isHeader) code = _inlinedUnit;
	    outBoolFuncStart(code, ci.functionNames[FN_SET_NULL], true);
	    code.outParamVoid();
	    if(isHeader) {
		code.outChar(' ');
		code.outStr("GNU_SEGMENT");
		code.outEndStmt();
	    } 
	    else {
		code.outNL();
		code.pushBrace();
		// A column that is not nullable cannot be set to NULL, so SetNull returns ul_false.
		if(ci.nullable) {
		    _gen.genNullBitSetReset(code, ci.rowStruct, ci.getColumnExpr()
			.getColumn().getNullStringId(), true);
		    code.outReturn("ul_true");
		} else {
		    code.outReturn("ul_false");
		}
		code.popBrace();
	    }
	}
	outColumnGetByName(_cpp, ci);
	outColumnSetByName(_cpp, ci);
	code = _cpp;
	if(ci.setable) {
	    boolean isHeader = (code == _hpp) ? true : false;
	    if(!isHeader) code = _inlinedUnit;
	    outBoolFuncStart(code, ci.functionNames[FN_SET_NULL], true);
	    code.outParamVoid();
	    if(isHeader) {
		code.outChar(' ');
		code.outStr("GNU_SEGMENT");
		code.outEndStmt();
	    } else {
		code.outNL();
		code.pushBrace();
		if(ci.nullable) {
		    _gen.genNullBitSetReset(code, ci.rowStruct, ci.getColumnExpr()
			.getColumn().getNullStringId(), true);
		    code.outReturn("ul_true");
		} else {
		    code.outReturn("ul_false");
		}
		code.popBrace();
	    }
	}
    }

    //\doc
    // call a status function on the connection
    String codeOk(String name, String conn) {
	// For example, codeOk("LastCodeOK", "conn") gives "(conn)->LastCodeOK()".
	return new StringBuffer("(")
	    .append(conn).append(")->").append(name).append("()").toString();
    }

    //\doc
    // access to the Connection attribute.
    String getCA(String ident) {
	// For example, getCA("_conn") gives "(_conn)->GetCA()".
	return new StringBuffer("(")
	    .append(ident).append(")->").append("GetCA")
	    .append("()").toString();
    }
    //\doc
    // output the host variable parameters to a function,
    // one value parameter per input host variable
    ColumnInfo[] outHostVarParameters(OutputSupport.Unit code) {
	ColumnInfo[] retVal = new ColumnInfo[_toVars.length];
	if(_toVars.length == 0) return retVal;
	// The connection parameter is already written, so the list continues with a comma. With no
	// input host variables nothing is written and an empty array is returned.
	code.outParamComma();
	code.outNL();
	code.pushDepth();
	int i = 0;
	// A fresh name table per call gives each parameter the same name on every call, so the header
	// prototype and the cpp definition agree. The names still go into the shared _usedNames
	// through addUsedName.
	Hashtable uniqueNames = new Hashtable();
	while(true) {
	    ColumnInfo ci = new ColumnInfo(_toVars[i], i, false, uniqueNames);
	    retVal[i] = ci;
	    code.outParamDecl(ci.valueType, ci.getName());
	    i = i + 1;
	    if(i >= _toVars.length) break;
	    code.outParamComma();
	    code.outNL();
	}
	code.popDepth();
	return retVal;
    }

    //\doc
    // write the SQLDA initialization from the parameters and
    // return the SQLDA* expression
    String outInitHostVarSQLDA(OutputSupport.Unit code, ColumnInfo[] toLoad,
	String sqldaName)
    {
	// With no parameters the entry point gets UL_NULL instead of an SQLDA. Each sqlind is set to
	// UL_NULL, so values passed this way are never NULL.
	if(toLoad.length == 0) return "UL_NULL";
	for(int i = 0; i < toLoad.length; i++) {
	    ColumnInfo ci = toLoad[i];
	    // This gives, for example, "((SQLDA  *)&in_sqlda)->sqlvar[0].sqldata = (void *)&Input1;"
	    // for a value parameter named Input1.
	    code.outStr(new StringBuffer("((SQLDA  *)&").append(sqldaName).append(")->sqlvar[").append(i)
		.append("].sqldata = (void *)").toString());
	    if(ci.isValueDomain())
		code.outStr("&");
	    code.outLine(new StringBuffer(ci.getName()).append(";").toString());
	    code.outLine(new StringBuffer("((SQLDA  *)&").append(sqldaName).append(")->sqlvar[").append(i)
		.append("].sqlind = (short int *)((UL_NULL));").toString());
	}
	return new StringBuffer("((SQLDA*)&").append(sqldaName).append(")").toString();
    }

    //\doc
    // output the open-or-execute start,
    // return the name of the variable that 
    // is the SQLDA*, or null for the header
    String outOpenExecuteStart(OutputSupport.Unit code, String openName, boolean generateLocal)
    {
	outBoolFuncStart(code, openName, false);
	code.outParamBeg();
	code.outParamDecl("ULConnection*", "conn");
	ColumnInfo[] toLoad = outHostVarParameters(code);
	code.outParamEnd();
	if(code == _hpp) {
	    code.outChar(' '); code.outStr("GNU_SEGMENT"); code.outEndStmt();
	    return null;
	}
	code.outNL(); code.pushBrace();
	// generateLocal selects a local in_sqlda, declared only when there are parameters. Otherwise
	// the values are written into the member _in_sqlda.
	if(generateLocal) {
	    if(toLoad.length != 0)
		code.outLine(new StringBuffer(paramsDataMemberTypeName()).append(" ")
		.append("in_sqlda").append(";").toString());
	    return outInitHostVarSQLDA(code, toLoad, "in_sqlda");
	}
	else
	    return outInitHostVarSQLDA(code, toLoad, "_in_sqlda");
    }

    // For each statement we generate a new SQLDA type

    String paramsDataMemberTypeName() {
        return _className + "_SQLDA";
    }

    void outParamsDataMemberTypedef(OutputSupport.Unit code) {
        if ( !hasParameters() ) {
            return;
        }
        if( code == _hpp ) {
            // A class Orders with two parameters gets "typedef struct { SQLDA_VARIABLE sqlvar[2];
            // } Orders_SQLDA;".
            code.outLine("typedef struct { SQLDA_VARIABLE " + 
                "sqlvar" + "[" + _toVars.length + 
                "]; } " + paramsDataMemberTypeName() + ";");
        }
    }

    void outParamsDataMember(OutputSupport.Unit code) {
        if ( !hasParameters() ) {
            return;
        } 
        if( code == _hpp ) {
            code.outLine(paramsDataMemberTypeName() + " " + 
                "_in_sqlda" + ";");
        }
    }

    void outNullIndicatorDataMember(OutputSupport.Unit code) {
        if ( !hasParameters() ) {
            return;
        }
        if( code == _hpp ) {
            // One indicator is shared by all parameters set to NULL. The constructor sets it to
            // -1.
            code.outLine("short int " + "_null_ind" + ";");
        }
    }

    // output the open-or-execute start for functions without a parameter list;
    // return the SQLDA* expression, or null for the header

    String outOpenExecuteNoParamsStart(OutputSupport.Unit code, String openName) 
    {
	outBoolFuncStart(code, openName, false);
	code.outParamBeg();
	code.outParamDecl("ULConnection*", "conn");
	code.outParamEnd();
	if(code == _hpp) {
	    code.outChar(' '); code.outStr("GNU_SEGMENT"); code.outEndStmt();
	    return null;
	}
	code.outNL(); code.pushBrace();
        if ( !hasParameters() ) {
            // no parameters
            return "UL_NULL";
        }
	// This uses the values stored in the member _in_sqlda by SetParameter and SetNull.
	return "((SQLDA*)&_" + "in_sqlda" + ")";
    }

    //\doc
    // generate the open function of a query
    void outQueryOpen(OutputSupport.Unit code) 
    {
	String outputRef = outOpenExecuteStart(code, "Open", false);
	if(outputRef == null) return;
        // Repeat attempts to open an cursor must fail
        code.outIfExpr("IsOpen()");
	code.outReturn("ul_false");
        code.outEndIf();
	// fail if a parameter has not been set
	if ( hasParameters() ) {
            code.outIfExpr("!checkParameters()");
            code.outReturn("ul_false");
            code.outEndIf();
        }
	// open the chain, with the in-sqlda
	code.outStr("_cinfo = " + Code.gen.cursorEntry("open", _cursor.getName()));
	code.outParamBeg();
	code.outStr(getCA("conn"));
	code.outParamComma();
	code.outStr(outputRef);
	code.outParamEnd();
	code.outEndStmt();
	// ok is captured first. _conn, _dfxTable and _num are assigned only when it holds.
	code.outLine("bool ok = " + codeOk("LastCodeOK", "conn") + ";");
	code.outIfExpr("ok");
	code.outLine("_conn = conn;");
        code.outStr("_dfxTable = ");
        if(_tableUse == null)
            code.outLine("UL_NULL");
        else {
            String tmp = null;
            // With wantsAddress true this yields "&((T*)_cinfo)->", so for a DFX variable D,
            // _dfxTable becomes "&((T*)_cinfo)->D".
            tmp = getCursorName(true);
	    IDfoWriter dfo = (IDfoWriter)_tableUse.getDfoParent().getWriter();
            code.outStr(new StringBuffer(tmp).append(dfo.getDfxVariableName()).toString());
        }
        code.outEndStmt();
        code.outLine(new StringBuffer("_num = ").append(_statement.getCursorId()).append(";").toString());
	// end of if( ok )
	code.outEndIf();
	code.outReturn("ok");
	code.popBrace();
    }

    // Equivalent function for statements without parameters
    void outQueryOpenNoParams(OutputSupport.Unit code) 
    {
        // introduced only for statements with some input params
        if ( !hasParameters() ) {
            return;
        }
	String outputRef = outOpenExecuteNoParamsStart(code, "Open");
	if(outputRef == null) return;
        // Repeat attempts to open an cursor must fail
        code.outIfExpr("IsOpen()");
	code.outReturn("ul_false");
        code.outEndIf();
	// fail if a parameter has not been set
        code.outIfExpr("!checkParameters()");
	code.outReturn("ul_false");
        code.outEndIf();
	// open the chain, with the in-sqlda
	code.outStr("_cinfo = " + Code.gen.cursorEntry("open", _cursor.getName())); 
	code.outParamBeg();
	code.outStr(getCA("conn"));
	code.outParamComma();
	code.outStr(outputRef);
	code.outParamEnd();
	code.outEndStmt();
	code.outLine("bool ok = " + codeOk("LastCodeOK", "conn") + ";");
	code.outIfExpr("ok");
	code.outLine("_conn = conn;");
        code.outStr("_dfxTable = ");
        if(_tableUse == null)
            code.outLine("UL_NULL");
        else {
            String tmp = null;
            tmp = getCursorName(true);
	    IDfoWriter dfo = (IDfoWriter)_tableUse.getDfoParent().getWriter();
            code.outStr(new StringBuffer(tmp).append(dfo.getDfxVariableName()).toString());
        }
        code.outEndStmt();
        code.outLine(new StringBuffer("_num = ").append(_statement.getCursorId()).append(";").toString());
	// end of if( ok )
	code.outEndIf();
	code.outReturn("ok");
	code.popBrace();
    }

    //\doc
    // the repeated-open case, only generated for Palm OS.
    void outQueryReopen(OutputSupport.Unit code) 
    {
	// Every exit path must write the closing #endif, including the return after the header
	// prototype.
	code.outLine("#if defined( UNDER_PALM_OS )");
	if(outOpenExecuteStart(code, "Reopen", false) == null) {
            code.outLine("#endif");
            return;
        }
        code.outIfExpr("IsOpen()");
	code.outReturn("ul_false");
        code.outEndIf();
	// Reopen does not call the open entry. It fetches the cursor info by cursor id.
	code.outStr("_cinfo = _ULFetch");
	code.outParamBeg();
	code.outStr(getCA("conn"));
	code.outParamComma();
	code.outStr(new StringBuffer("").append(_statement.getCursorId()).toString());
	code.outParamEnd();
	code.outEndStmt();
	code.outLine("bool ok = " + codeOk("LastCodeOK", "conn") + ";");
	code.outIfExpr("ok");
	code.outLine("_conn = conn;");
	code.outLine(new StringBuffer("_num = ").append(_statement.getCursorId()).toString() + ";");
	code.outEndIf();
	code.outReturn("ok");
	code.popBrace();
        code.outLine("#endif");
    }

    //\doc
    // the repeated-open case, only generated for Palm OS.
    // Equivalent function for statements without parameters
    void outQueryReopenNoParams(OutputSupport.Unit code) 
    {
        // introduced only for statements with parameters
        if ( !hasParameters() ) {
           return;
        }

	code.outLine("#if defined( UNDER_PALM_OS )");
	if(outOpenExecuteNoParamsStart(code, "Reopen") == null) {
            code.outLine("#endif");
            return;
	}
        code.outIfExpr("IsOpen()");
	code.outReturn("ul_false");
        code.outEndIf();

	code.outStr("_cinfo = _ULFetch");
	code.outParamBeg();
	code.outStr(getCA("conn"));
	code.outParamComma();
	code.outStr(new StringBuffer("").append(_statement.getCursorId()).toString());
	code.outParamEnd();
	code.outEndStmt();
	code.outLine("bool ok = " + codeOk("LastCodeOK", "conn") + ";");
	code.outIfExpr("ok");
	code.outLine("_conn = conn;");
	code.outLine(new StringBuffer("_num = ").append(_statement.getCursorId()).toString() + ";");
	code.outEndIf();
	code.outReturn("ok");
	code.popBrace();
        code.outLine("#endif");
    }

    void outQueryClose(OutputSupport.Unit code)
    {
        outBoolFuncStart(code, "Close", false);
        code.outParamVoid();
        if(code == _hpp) {
            code.outChar(' ');
            code.outStr("GNU_SEGMENT");
            code.outEndStmt();
            return;
        }
        code.outNL(); code.pushBrace();
        code.outIfExpr("!IsOpen()");
        code.outReturn("ul_false");
        code.outEndIf();

	// Initialize in-sqlda parameters (before calling cursorEntry close) 
	// so they can be checked on next open operation. Only required if 
	// parameters exist.
        if ( hasParameters() ) {
            code.outLine( "initializeParameters();");
        }

        code.outStr(Code.gen.cursorEntry("close", _cursor.getName()));
        code.outParamBeg();
        code.outStr(getCA("_conn"));
	code.outParamEnd();
	code.outEndStmt();
	code.outLine("_conn = UL_NULL;");
	code.outLine("_cinfo = UL_NULL;");
	code.outLine("_found = ul_false;");
	// always succeed
	code.outReturn("ul_true");
        code.popBrace();
    }

    //\doc
    // generate the code to do absolute or relative positions.
    void outQueryPosition(OutputSupport.Unit code)
    {
	// the prototype is protected
	if(code == _hpp) {
	    // popDepth and pushDepth outdent the access label. The section is switched back to public
	    // afterwards, so later declarations stay public.
	    code.popDepth(); code.outLine("protected:"); 
	    code.pushDepth();
	}
        
        outBoolFuncStart(code, "generatedMoveTo", false);
        code.outParamBeg();
        code.outParamDecl("bool", "absolute");
	code.outParamComma();
	code.outParamDecl("ul_fetch_offset", "offset");
        code.outParamEnd();

	if(code == _hpp) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    // output me as public again
	    code.popDepth(); code.outLine("public:"); 
	    code.pushDepth();
	    return;
	}
	code.outNL(); code.pushBrace();
	code.outStr(Code.gen.cursorEntry("fetch", _cursor.getName()));
	code.outParamBeg();
        code.outStr(getCA("_conn"));
	code.outParamComma();
	code.outStr("absolute");
	code.outParamComma();
	code.outStr("offset");
	code.outParamComma();
	code.outStr("UL_NULL");
	code.outParamEnd();
	code.outEndStmt();

	// _found records LastFetchOK. The by-name getters return false while it is false, and Close
	// resets it.
	code.outLine(new StringBuffer("_found = ").append(codeOk("LastFetchOK", "_conn")).append(";").toString());
	code.outReturn("_found!=ul_false");
	code.popBrace();
    }

    //\doc
    // generate the functions of a query
    void outQueryFunctions(OutputSupport.Unit code)
    {
	boolean isDummyTable = false;
	if(_tableUse != null)
	    isDummyTable = ((DfoScan)_tableUse.getDfoParent()).isDummyTable();
	outConstructor(code, isDummyTable);
	outQueryOpen(code);
	outQueryOpenNoParams(code);
	outCheckParameters(code);
	outInitializeParameters(code);
	outSetParamByIndex(code);
	outSetNullByIndex(code);
	outQueryReopen(code);
	outQueryReopenNoParams(code);
	outQueryClose(code);
	outQueryPosition(code);
    }
    
    //\doc
    // output the static Execute function of a statement
    void outExecute(OutputSupport.Unit code)
    {
	// static appears only on the declaration inside the class, as C++ requires. Execute is static,
	// so it cannot reach the _in_sqlda member and builds a local SQLDA instead (generateLocal
	// true).
	if( code == _hpp )
	    code.outStr( "static " );
	String outputRef = outOpenExecuteStart(code, "Execute", true);
	if(outputRef == null) return;

	// Execute returns ul_false without calling the entry point when conn->set() is false.
	code.outIfExpr("!conn->set()");
	code.outReturn("ul_false");
	code.outEndIf();

	code.outStr(Code.gen.cursorEntry("execute", _cursor.getName()));
	code.outParamBeg();
	code.outStr(getCA("conn"));
	code.outParamComma();
	code.outStr(outputRef);
	code.outParamComma();
	code.outStr("UL_NULL");
	code.outParamEnd();
	code.outEndStmt();
	code.outReturn(codeOk("LastCodeOK", "conn"));
	code.popBrace();
    }
   
    // Equivalent function for statements without parameters
    void outExecuteNoParams(OutputSupport.Unit code)
    {
        // introduced only for statements with parameters
        if ( !hasParameters() ) {
            return;
        }
	String outputRef = outOpenExecuteNoParamsStart(code, "Execute");
	if(outputRef == null) return;

	code.outIfExpr("!conn->set()");
	code.outReturn("ul_false");
	code.outEndIf();
	// fail if a parameter has not been set
        code.outIfExpr("!checkParameters()");
	code.outReturn("ul_false");
        code.outEndIf();
	// execute the chain, with the in-sqlda
	code.outStr(Code.gen.cursorEntry("execute", _cursor.getName())); 
	code.outParamBeg();
	code.outStr(getCA("conn"));
	code.outParamComma();
	code.outStr(outputRef);
	code.outParamComma();
	code.outStr("UL_NULL");
	code.outParamEnd();
	code.outEndStmt();
        // Reset all parameters; subsequent Execute() calls
        // need new parameter assignments
        code.outLine( "initializeParameters();");
	code.outReturn(codeOk("LastCodeOK", "conn"));
	code.popBrace();
    }
   
    //\doc
    // generate the functions of a statement
    void outExecuteFunctions(OutputSupport.Unit code)
    {
	outConstructor(code, false);
	outExecute(code);
	outExecuteNoParams(code);
	outCheckParameters( code );
        if ( hasParameters() ) {
            outInitializeParameters(code);
            outSetParamByIndex(code);
            outSetNullByIndex(code);
        }
    }

    OutputSupport.Unit getDfoTableAllocUnit() {
		return _dfoTableAllocUnit;
    }

    protected void outTableInitDfo(OutputSupport.Unit code)
    {
	_table.getUsableKeys();
	IDfoWriter dfo = (IDfoWriter)_tableUse.getDfoParent().getWriter();
	code.pushBrace();
	code.outStr("#ifdef "); code.outLine("UL_ENABLE_PLAN_ALLOC");
	// This nested unit sits between #ifdef UL_ENABLE_PLAN_ALLOC and #else and is filled later
	// through getDfoTableAllocUnit. Without that macro, _dfoTable points at the DFO variable.
	_dfoTableAllocUnit = code.openNestedUnit(); code.outLine("#else");
	code.outStr(MEMBER_DFO_TABLE);
        code.outStr(" = &");
        code.outStr(dfo.getDfoVariableName());
        code.outEndStmt();
	code.outLine("#endif");
	code.outStr(MEMBER_DFO_TABLE);
        code.outStr("->index_num = ");
        code.outStr("index");
        code.outEndStmt();
	code.outStr("return init");
	code.outParamBeg();
        code.outStr("conn");
	// For type T and cursor id 5 this emits "return init( conn, sizeof( T ), 5 );".
	code.outParamComma(); code.outStr(new StringBuffer("sizeof( ").append(_tableTypeName).append(" )").toString());
	code.outParamComma(); code.outInt(_statement.getCursorId());
	code.outParamEnd();
	code.outEndStmt();
	code.popBrace();
    }
    void outSetDfxTableFunction(OutputSupport.Unit code)
    {

	code.outStr("ul_ret_void");
	code.outChar(' ');
	outFunctionName(code, "setDfxTable");
	code.outStr("()");
	if(code == _hpp) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
	DfoScan root = (DfoScan)_tableUse.getDfoParent();
	IDfoWriter wr = (IDfoWriter)root.getWriter();
	code.outLine(new StringBuffer("#undef c").toString());
	code.outLine(new StringBuffer("#define c ").append(_cursorString).toString());
        code.outStr("_dfxTable");
        code.outStr(" = &(c->");
        code.outStr(wr.getDfxVariableName());
	code.outChar(')');
	code.outEndStmt();
	code.outLine(new StringBuffer("#undef c").toString());
	// _isDummyTable is set only when the DFO scan reports a dummy table.
	if(root.isDummyTable())
	    code.outLine("_isDummyTable = ul_true;");
	code.popBrace();
    }
    void outTableOpenFunction(OutputSupport.Unit code)
    {
	// Open( conn, index )
	outBoolFuncStart(code, "Open", false);
	code.outParamBeg();
	code.outParamDecl("ULConnection*", "conn");
	code.outParamComma();
	code.outParamDecl("ul_index_num",
		"index");
	code.outParamEnd();
	if(code == _hpp) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	}
	else {
	    code.outNL();
	    outTableInitDfo(code);
	}

	// Open( conn ), using the index of the table use
	outBoolFuncStart(code, "Open", false);
	code.outParamBeg();
	code.outParamDecl("ULConnection*", "conn");
	code.outParamEnd();
	if(code == _hpp) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
	// The one-argument Open forwards to the two-argument Open, passing the enum constant for the
	// key of the table use.
	code.outStr("return "); outFunctionName(code, "Open");
	code.outParamBeg();
	code.outStr("conn");
	code.outParamComma();
	KeyInfo ki = _tableUse.getKeyInfo();
	// need to find the name of the key with this index
	String actualName = null;
	// The key of the table use is found by identity among the enum names that outIndexConstants
	// stored with their KeyInfo. So outIndexConstants must run first on this object. Column names
	// are stored with a string value and never match.
	Hashtable ht = _usedNames;
	for(Enumeration e = ht.keys(); e.hasMoreElements(); ) {
	    String tmp = (String)e.nextElement();
	    if(ht.get(tmp) == ki) {
		actualName = tmp;
		break;
	    }
	}
	code.outStr(actualName);
	code.outParamEnd();
	code.outEndStmt();
	code.popBrace();
    }
	
    //\doc
    // generate the enum-based indices for the keys
    void outIndexConstants(OutputSupport.Unit code) {
	KeyInfo ki[] = _table.getUsableKeys();
	code.outStr("enum ");
	code.pushBrace();
	// emitted starts true, so no comma precedes the first enumerator. Each later enumerator is
	// preceded by one.
	int i = 0; boolean emitted = true;
	for(i = 0; i < ki.length; i++) {
	    KeyInfo k = ki[i];
	    if(!emitted) code.outLine(',');
	    emitted = false;
	    // Key names become unique identifiers in _usedNames, mapped to their KeyInfo. For example,
	    // keys "by name" and "by-name" become By_name and By_name1.
	    code.outStr(new StringBuffer(addHashValue(k.getName(), k, _usedNames)).append(" = ").append(k.getULIndex()).toString());
	};
	code.outNL();
	code.popBrace(';');
    }
    //\doc
    // output the column count function.
    void outColumnCount(OutputSupport.Unit c) 
    {
	c.outStr("int ");
	outFunctionName(c, "GetColumnCount");
	c.outParamVoid();
	if(c == _hpp) {
	    c.outChar(' ');
	    c.outStr("GNU_SEGMENT");
	    c.outEndStmt();
	    return;
	}
	c.outNL();
	c.pushBrace();
	c.outReturn(new StringBuffer("").append(_fromVars.length).toString());
	c.popBrace();
    }

    //\doc
    // output the type methods.
    void outColumnTypes(OutputSupport.Unit code, boolean sqlType)
    {
	code.outStr("int ");	
	if(sqlType) outFunctionName(code, "GetColumnSQLType");
	else outFunctionName(code, "GetColumnType");
	code.outParamBeg();
	code.outParamDecl("ul_column_num", "index");
	code.outParamEnd();
	if(genPrototypeInHeader(code)) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
	// output a switch statement for the index
	code.outSwitchBeg();
	code.outStr("index");
	code.outSwitchEnd();
	int actCount = 0;
	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo ci = getColumnInfo(i);
	    // The cases are 1-based, like the other by-index functions. An unknown index returns
	    // SQL_BAD_INDEX or BAD_INDEX.
	    code.outCaseLabel(i + 1); actCount++;
	    if(sqlType) {
	      code.outCommentLine("Host variable type is: " + ci.hostDomainName);
	      code.outReturn(ci.columnDomainName);
	    }
	    else {
	      code.outCommentLine("SQL type is: " + ci.columnDomainName);
	      code.outReturn(ci.hostDomainName);
	    }
	}
	code.outDefaultLabel(actCount);
	if(sqlType)
          code.outReturn("SQL_BAD_INDEX");
        else
	  code.outReturn("BAD_INDEX");
	code.outEndSwitch();
	code.popBrace();
    }

    //\doc
    // get the buffer size of a column by index
    void outColumnSizeByIndex(OutputSupport.Unit code)
    {
	code.outStr("ul_length ");
	outFunctionName(code, "GetColumnSize");
	code.outParamBeg();
	code.outParamDecl("ul_column_num", "index");
	code.outParamEnd();
	if(genPrototypeInHeader(code)) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
	// output a switch statement for the index
	code.outSwitchBeg();
	code.outStr("index");
	code.outSwitchEnd();
	int actCount = 0;
	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo ci = getColumnInfo(i);
	    code.outCaseLabel(i + 1); actCount++;
	    code.outStr("return ");
	    // call the size function of the column
	    code.outStr(ci.functionNames[FN_SIZE]);
	    code.outParamVoid();
	    code.outEndStmt();
	}
	// An index outside 1 to the column count gets size 0.
	code.outDefaultLabel(actCount);
	code.outReturn(new StringBuffer("").append(0).toString());
	code.outEndSwitch();
	code.popBrace();
    }

    //\doc
    // output the inline buffer size functions of the columns by name
    void outColumnSizesByName(OutputSupport.Unit code) 
    {
	// The header gets prototypes only. The bodies go inline into _inlinedUnit, which is appended
	// after the class.
	boolean isHeader = (code == _hpp) ? true : false;
	// outside the header the bodies go to the inlined unit
	if(!isHeader) code = _inlinedUnit;
	// loop through the list and output the result sizes by name
	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo ci = getColumnInfo(i);
	    code.outStr("inline ");
	    code.outStr("ul_length ");
	    outFunctionName(code, ci.functionNames[FN_SIZE]);
	    code.outParamVoid();
	    if(isHeader) {
		code.outChar(' ');
		code.outStr("GNU_SEGMENT");
		code.outEndStmt();
		continue;
	    } 
	    else {
		code.outNL();
		code.pushBrace();
	    }
	    if(ci.isStringDomain()) {
		// strings need room for the null terminator
		code.outReturn(new StringBuffer("").append(ci.charLen + 1).toString());
	    } 
	    // if we are a binary type we return the char len + length size
	    else if(ci.isBinaryDomain()) {
		// For example, a charLen of 16 gives "(sizeof(ul_length) + 16)".
		code.outReturn(new StringBuffer("(sizeof(").append(_typeLength)
		    .append(") + ").append(ci.charLen).append(")").toString()); 
	    }
	    else {
		// otherwise we return the size of the C type
		code.outStr("return sizeof");
		code.outParamBeg();
		code.outStr(ci.valueType);
		code.outParamEnd();
		code.outEndStmt();
	    }
	    code.popBrace();
	}
    }
    //\doc
    // output the get-set-by-index functions for the domain type.
    void outOneDomain(
	OutputSupport.Unit code, String hostDomainType)
    {
	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo info = getColumnInfo(i);
	    if(!info.hostDomainType.equals(hostDomainType)) continue;
	    outColumnGetSetByIndex(code, info, true);
	    outColumnGetSetByIndex(code, info, false);
	    return;
	}
    }
    //\doc
    // output the get/set by index functions for the fromVars,
    // one pair per distinct host domain type.
    void outColumnGetSetByIndex(OutputSupport.Unit code) 
    {
	// assemble an array of the distinct domain types
	Vector domainTypes = new Vector();
	// The Get, Set and GetSize by index functions share bare names, so they are overloads told
	// apart only by parameter type. One pair is emitted per distinct hostDomainType, in order of
	// first appearance.
	for(int i = 0; i < _fromVars.length; i++) {
	    ColumnInfo info = getColumnInfo(i);
	    if(domainTypes.contains(info.hostDomainType)) continue;
	    domainTypes.addElement(info.hostDomainType);
	}
	// now that we have got a list of the domain types, we can output them
	for(int i = 0; i < domainTypes.size(); i++) {
	    outOneDomain(code, (String)domainTypes.elementAt(i));
	};
    }

    String superClass() {
	if(_isQuery) return "ULResultSet";
	if(_isStatement) return "ULStatement";
	else return "ULTable";
    }

    // Check, if statement has parameters
    boolean hasParameters() {
        if ( _toVars.length <= 0 ) {
            return false;
        }
        return true;
    }

    void outSetParamByIndex(OutputSupport.Unit c)
    {
        if ( !hasParameters() ) {
            return;
        }
	ColumnInfo[] cis = new ColumnInfo[_toVars.length];
	// A fresh name table, as in outHostVarParameters, so parameter names repeat identically in
	// every pass.
	Hashtable uniqueNames = new Hashtable();
	for(int i = 0; i < _toVars.length; i++) {
	    cis[i] = new ColumnInfo(_toVars[i], i, false, uniqueNames);
	};	
	Vector domainTypes = new Vector();
	for(int i = 0; i < _toVars.length; i++) {
	    ColumnInfo info = cis[i];
	    if(domainTypes.contains(info.hostDomainType)) continue;
	    domainTypes.addElement(info.hostDomainType);
	}
	// now that we have got a list of the domain types, we can output them
	for(int i = 0; i < domainTypes.size(); i++) {
	    outSetParamByIndexOneDomain(c, cis, (String)domainTypes.elementAt(i));
	};
    }

    void outSetParamByIndexOneDomain(
        OutputSupport.Unit code, ColumnInfo[] cis, String hostDomainType)
    {
        for(int i = 0; i < cis.length; i++) {
			if(!cis[i].hostDomainType.equals(hostDomainType)) continue;
            outSetParamByIndex(code, cis, i);
            return;
        }
    }

    // SetParameter (int index, ..., )
    void outSetParamByIndex(
        OutputSupport.Unit code, ColumnInfo[] cis, int idx)
    {
	Vector array = new Vector();
	ColumnInfo keyCi = cis[idx];
	for(int i = 0; i < cis.length; i++) {
	    ColumnInfo ci = cis[i];
            if(ci.hostDomainType.equals(keyCi.hostDomainType)) {
		array.addElement(ci);
            }
	};
	if(array.size() == 0) return;

	outSetParamByIndexHeader(code, keyCi);
	if(code == _hpp) {
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
	code.outSwitchBeg();
	code.outStr("index");
	code.outSwitchEnd();
	int actCnt = 0;
	for(int i = 0; i < array.size(); i++) {
	    ColumnInfo ci = (ColumnInfo)array.elementAt(i);
	    code.outCaseLabel(ci.index + 1); actCnt++;
            code.outStr("((SQLDA  *)&_in_sqlda)->sqlvar" + "[" + ci.index +
                "].sqldata = (void *)");
	    if(keyCi.isValueDomain())
		code.outStr("&");
	    code.outLine(new StringBuffer(keyCi.value).append(";").toString());
            code.outLine("((SQLDA  *)&_in_sqlda)->sqlvar" + "[" + ci.index +
                "].sqlind = (short int *)((UL_NULL));");
            code.outReturn("ul_true");
	};
	// return false for the default
	code.outDefaultLabel(actCnt);
	code.outReturn("ul_false");
	code.outEndSwitch();
	code.popBrace();
    }

    //\doc
    // header of the function to set a parameter
    String SetParamByIndexHeader(
        OutputSupport.Unit code, ColumnInfo ci)
    {
        String retVal = getBoolFuncStart(code, 
            "SetParameter");
        retVal = new StringBuffer(retVal).append("( ").toString();
        retVal = new StringBuffer(retVal).append("int index, ").toString();
        // add the appropriate type -- this depends on the type of return we have got
        if(ci.isValueDomain()) {
            retVal = new StringBuffer(retVal)
                .append(new StringBuffer(String.valueOf(ci.valueType)).append(" ").toString()).toString();
            retVal = new StringBuffer(retVal).append("&").toString();
            retVal = new StringBuffer(retVal).append(ci.value).toString();
        } else {
            retVal = new StringBuffer(retVal)
                .append(new StringBuffer(String.valueOf(ci.valueType)).append(" ").append(ci.value).toString()).toString();
        }
        retVal = new StringBuffer(retVal).append(" )").toString();
        return retVal;
    }

    void outSetParamByIndexHeader(
        OutputSupport.Unit code, ColumnInfo ci)
    {
        code.outStr(SetParamByIndexHeader(code, ci));
    }

    //\doc
    // function to set a parameter to SQL NULL
    void outSetNullByIndex(OutputSupport.Unit code) {
        if ( !hasParameters() ) {
            return;
        }
	code.outStr(getBoolFuncStart(code, "SetNull") + "( int index" + " )");
	if(code == _hpp) {
	    code.outEndStmt();
	    return;
	}
	code.outNL();
	code.pushBrace();
        code.outLine( "((SQLDA  *)&_in_sqlda)->sqlvar" + "[index" +
            "-1].sqlind = (short *)&" + "_null_ind" + ";");
        code.outReturn("ul_true");
	code.popBrace();
    }

    //\doc
    // function to test whether parameters have been assigned;
    // its prototype is private
    void outCheckParameters(OutputSupport.Unit code) {
        if ( !hasParameters() ) {
            return;
        }

        boolean isHeader = false;
        if ( code == _hpp ) {
            isHeader = true;
            code = _hppPrivate;
        }

	outBoolFuncStart(code, "checkParameters", false);
        code.outParamVoid();
        if(isHeader) {
	    code.outChar(' ');
	    code.outStr("GNU_SEGMENT");
	    code.outEndStmt();
	    return;
        }
	code.outNL();
	code.pushBrace();
	// A parameter counts as unassigned only while both its sqldata and its sqlind are UL_NULL.
	// SetNull points sqlind at _null_ind, so a parameter set to NULL passes this check.
	code.outStr("for" + "( int i = 0; i < " + _toVars.length + "; i++ )");
	code.pushBrace();
	code.outIfBeg();
	code.outStr("((SQLDA  *)&_in_sqlda)->sqlvar" + "[i].sqldata == (void *)UL_NULL");
	code.outStr(" && " + "((SQLDA  *)&_in_sqlda)->sqlvar" +
            "[i].sqlind == (void *)UL_NULL");
	code.outIfEnd();
	code.outReturn("ul_false");
	code.popBrace();
	code.outEndFor();
	code.outReturn("ul_true");
	code.popBrace();
    }

    //\doc
    // function to reset the parameters to unassigned;
    // its prototype is private
    void outInitializeParameters(OutputSupport.Unit code) {
        if ( !hasParameters() ) {
            return;
        }
        boolean isHeader = false;
        if ( code == _hpp ) {
            isHeader = true;
            code = _hppPrivate;
        }

	code.outStr("void " + functionName(code, "initializeParameters"));
	code.outParamVoid();
        if(isHeader) {
            code.outChar(' ');
            code.outStr("GNU_SEGMENT");
            code.outEndStmt();
            return;
        }
        code.outNL();
	code.pushBrace();
	code.outStr("for" + "( int i = 0; i < " + _toVars.length + "; i++ )");
	code.pushBrace();
	code.outLine("((SQLDA  *)&_in_sqlda)->sqlvar" + "[i].sqldata = (void *)UL_NULL;");
        code.outLine("((SQLDA  *)&_in_sqlda)->sqlvar" +
            "[i].sqlind = (short int *)((UL_NULL));");
	code.outEndFor();
	code.popBrace();
    }

    //\doc
    // generate a constructor, if needed for a dummy table or for parameters.
    void outConstructor(OutputSupport.Unit code,
	boolean needsExtendedInitialization)
    {
        // Without a dummy table or parameters no constructor is declared, and the implicit one
        // remains.
        if ( !needsExtendedInitialization && !hasParameters() ) {
            return;
        }
	code.outStr(functionName(code, _className));
	code.outParamVoid();
        if ( code == _hpp ) {
            code.outChar(' ');
            code.outStr("GNU_SEGMENT");
            code.outEndStmt();
            return;
        }
	code.outNL();
	code.pushBrace();
        if( needsExtendedInitialization ) {
            code.outLine("_isDummyTable = ul_true;");
        }
	if ( hasParameters() ) {
	    code.outLine("initializeParameters();");
            // -1 is the indicator that SetNull points parameters at.
            code.outLine("_null_ind" + " = " +
                "-1" + ";");
        }
	code.popBrace();
    }


    //\doc
    // generate the class declaration and the definitions
    void gen()
    {
	// This is created first because functionName compares units against it. Bodies written here
	// are qualified with the class name.
	_inlinedUnit = new OutputSupport.Unit((String) null);
	_hpp.outLine("#include \"ulapi.h\"");

        if ( _isQuery || _isStatement ) {
            // The typedef must precede the class, because the _in_sqlda member declared inside the
            // class uses this type.
            outParamsDataMemberTypedef(_hpp);
        }
	SegmentInfo.genSegmentInHpp(
            _hpp, _statement.getCodeSegment());
	_hpp.outCommentLine(_statement.getSql(), true);
	_hpp.outLine("class " + _className + " : public " + superClass());
	_hpp.pushBrace();
	_hpp.outLine("private:"); _hpp.pushDepth();
        if ( _isQuery || _isStatement ) {
            outParamsDataMember(_hpp);
            outNullIndicatorDataMember(_hpp);
        }
	// The nested unit is opened while the class is still under "private:". Prototypes written
	// later through _hppPrivate (checkParameters, initializeParameters) therefore land in the
	// private section.
	_hppPrivate = _hpp.openNestedUnit();  
	_hpp.popDepth();
	_hpp.outLine("public:"); _hpp.pushDepth();
        
	// Output symbol for C++ API
	OutputSupport.Unit tmp = _cpp;
	String tmp1 = _statement.getCodeSegment();
	if(tmp1 == null || tmp1.length() == 0) tmp1 = "ULSEGDEF";
	// pragma segment if defined
	tmp.outStr("#if defined (");
	tmp.outStr("UL_ENABLE_SEGMENTS");
	tmp.outStr(") && !defined(");
	tmp.outStr("UL_ENABLE_GNU_SEGMENTS");
	tmp.outLine(")");
	tmp.outStr("#pragma"); tmp.outChar(' '); tmp.outStr("segment");
	tmp.outChar(' '); tmp.outLine(tmp1);
	tmp.outLine("#endif");
	/* output the definitions */
        
	if(_isStatement) {
	    outExecuteFunctions(_hpp);
	    outExecuteFunctions(_cpp);
	}
	else if(_isTable) {
	    // This must come before outTableOpenFunction, which looks up the enum name registered
	    // here.
	    outIndexConstants(_hpp); 
	    outTableOpenFunction(_hpp);
	    outSetDfxTableFunction(_hpp);
	    outTableOpenFunction(_cpp);
	    outSetDfxTableFunction(_cpp);
	}
        else if(_isQuery) {
            outQueryFunctions(_hpp);
            outQueryFunctions(_cpp);
        }
	if(_isTable || _isQuery) {
	    // now output the BYNAME functions for the columns
	    buildColumnInfo();
            if( _fromVars.length != 0 ) {
                for(int i = 0; i < _fromVars.length; i++) {
                    outColumnGetSetByName(_fromVars[i]);
                }
                outColumnTypes(_hpp, false);
                outColumnTypes(_cpp, false);
                outColumnTypes(_hpp, true);
                outColumnTypes(_cpp, true);
                outColumnCount(_hpp);
                outColumnCount(_cpp);
                // output the column getAccessors by index
                outColumnGetSetByIndex(_hpp);
                outColumnGetSetByIndex(_cpp);
                outColumnSetNullByIndex(_hpp);
                outColumnSetNullByIndex(_cpp);
                outColumnSizeByIndex(_hpp);
                outColumnSizeByIndex(_cpp);
                outColumnSizesByName(_hpp);
                outColumnSizesByName(_cpp);
            }
	}
	_hpp.popDepth();
	_hpp.popBrace(';');

	// now we append the inline unit
	_hpp.attachAsNestedUnit(_inlinedUnit);
    }

    //\doc
    // get the prefix through which members of the cursor info are accessed
    final String getCursorName(boolean wantsAddress) {
	// For type T, true gives "&((T*)_cinfo)->" and false gives "((T*)_cinfo)->".
	StringBuffer rv = new StringBuffer();
        if(wantsAddress)
            rv.append('&');
        rv.append("((");
	rv.append(_tableTypeName);
	rv.append("*)_cinfo)->");
	return rv.toString();
    }

    //\doc
    // add a unique name for the value to the hash
    private String addHashValue(String proposed, Object o, Hashtable ht) {
	// This uses the suffix scheme of uniq, applied to the given table and storing o as the value.
	String expectedName = toIdentifier(proposed);

	// check for uniqueness of the name
	if(ht.containsKey(expectedName)) {
	    int index = 1;
	    while(ht.containsKey(expectedName+index)) 
		index = index + 1;
	    expectedName = expectedName+index;
	}
	ht.put(expectedName, o);
	return expectedName;
    }

    //\doc
    // only used for updating columns which are cast
    private GenCursor.Locals genCopyToDb(
	OutputSupport.Unit code, OutputSupport.Unit floater, ColumnInfo ci)
    {
	ci.hostColumnDomain.getDomainId();
	ExprColumn ec = ci.getColumnExpr();
	// Required for operation hook of expr to work, 
	// needs to call getOutVar, which must reference stored temp value.
	GenCursor.Locals locals = (GenCursor.Locals)_cursor._locals;
	locals.openLocalsUnit(floater);
	locals.setRetExpr("ul_false");
	ExprLocalTemp temp = new ExprLocalTemp(_cursor, ci.hostColumnDomain, false);
	temp.genCode(_cursor);
	
	if (ci.isStringDomain())
	    {
	        code.outIfExpr(new StringBuffer(ci.len).append(" == 0").toString());
		code.outLine(new StringBuffer(ci.len).append(" = ").append("charLen")
		    .append("( ptr );").toString());
		code.outEndIf();
		code.outIfExpr(new StringBuffer(ci.len).append(" > ").append(ci.charLen).toString());
		code.outLine(new StringBuffer(ci.len).append(" = ").append(ci.charLen)
		    .append(";").toString());
		code.outEndIf();
	    } else if (ci.isBinaryDomain()) {
		code.outIfExpr(new StringBuffer(ci.len).append(" > ").append(ci.charLen).toString());
		code.outLine(new StringBuffer(ci.len).append(" = ").append(ci.charLen)
		    .append(";").toString());
		code.outEndIf();

	    }
	    code.outStr("UL_TODB_");
	    if(ci.isBLOB()) {
		code.outStr("LONG");
	    }
	    code.outStr(ci.hostDomainName);
	    code.outParamBeg();

	    code.outStr("_v");
	    code.outParamComma();
	    code.outStr(ci.len);
	    code.outParamComma();

	    temp.genReference(_cursor);
	    
	    if(ci.isBLOB()) {
		code.outParamComma();
		code.outStr(ec.getColumnUse().getTableUse().getTableULIndex());
	    }
	    code.outParamEnd();
	    code.outEndStmt();

	// Cast the temporary value into the existing column.
	code.outLine("#undef c");
	code.outLine(new StringBuffer("#define c ").append(_cursorString).toString());
	Code.gen.genOperation(_cursor, "cast", ec, temp);
	code.outLine("#undef c");
        return locals;
  }

    //\doc
    // class to track uses and to output functions for a 
    // column appropriately
    class ColumnInfo {

	DomainUse hostColumnDomain;
	DomainUse castedColumnDomain;
	String columnDomainName;
	String hostDomainName;
	String hostDomainType;
	String rowName;
	String rowStruct;
	int index;
	private ExprColumn _colExpr;
	private String _name;
	Expr fromExpr;

	boolean nullable;
	boolean setable;

	String functionNames[];

	String valueType;
	String value;
	String lenType;
	String len;
	int charLen;

	//\doc
	// classification of column type, one of the COL_IS_ values
	private int _domainType;
	private boolean _isBLOB;

        boolean isCastToColumn() {
            if(castedColumnDomain == null) return false;
            return true;
        }
	
	boolean isBLOB()  {
	    return _isBLOB;
	}

	ExprColumn getColumnExpr() {
	    return _colExpr;
	}

	String getName() {
	    return _name;
	}

	boolean isStringDomain() {
	    if(_domainType != COL_IS_STRING) return false;
	    return true;
	}
	boolean isBinaryDomain() {
	    if(_domainType != COL_IS_BINARY)
		return false;
	    return true;
	}

	boolean isValueDomain() {
	    if(_domainType != COL_IS_VALUE)
		return false;
	    return true;
	}
	
	ColumnInfo(Statement.HostVar var, int i, boolean forQuery, 
	    Hashtable uniqueNames) 
	{
	    boolean isCastToColumn = false;
	    Column col = null;
	    DomainUse castFromDomain = null;
	    // Only output columns have a FROMDB expression. For parameters fromExpr stays null, so
	    // nullable and setable stay false and no column is resolved.
	    if(forQuery) {
		fromExpr = _fromExprs[i];
		nullable = fromExpr.isNullable();
	    }
	    hostColumnDomain = forQuery ? var.getOutputDomainUse()
		: var.getInputDomainUse();
	    int d = hostColumnDomain.getDomainId();
	    // CHAR is renamed to TCHAR, so both the UL_TODB_ macro name and GetColumnType use TCHAR.
	    hostDomainName = DomainDefs._domainNames[d];
	    // if we are of type char, change me to the t_char
	    if(hostDomainName.equals("CHAR")) {
		hostDomainName = "TCHAR";
	    }
	    // _domainTypeMap is indexed directly by domain id, position for position. Entries without
	    // a C++ type are null.
	    hostDomainType = _domainTypeMap[d];
	    
	    index = i;
	    Expr iexpr = fromExpr; _name = var.getName();
	    // Unnamed variables get 1-based names, e.g. the third parameter is "input3". uniq then
	    // turns it into Input3.
	    if(_name == null)
		_name = new StringBuffer(forQuery ? "column" : "input")
		    .append(i + 1).toString();
	    _name = uniq(_name, uniqueNames);
	    // Current column, iff the select list expression is a ExprColumn 
	    ColumnUse colUse = null;
	    if(iexpr != null && iexpr instanceof ExprHostOutput) {
		// try to dig deeper to get the column.
		iexpr = ((ExprHostOutput)iexpr).getValue();
		// Casts and date operations are unwrapped down to their first argument. Finding any marks
		// the column as cast.
		while(iexpr instanceof ExprOp && ((ExprOp)iexpr).isCastOrDate()) {
		    iexpr = iexpr.getNindArg(0);
		    isCastToColumn = true;
		};
	    
		if(iexpr instanceof ExprColumn) {
                    _colExpr = (ExprColumn)iexpr;
                    colUse = _colExpr.getColumnUse();
                    col = _colExpr.getColumn();
		    // A column is setable only when the cursor has a single table use.
		    if(_tableUse != null) 
                        setable = true;
                    if(isCastToColumn)
                        castedColumnDomain = col.getDomain();
                    else
                        // use the domain of the column itself
                        hostColumnDomain = col.getDomain();
		}
		else if(isCastToColumn)
		    castFromDomain = iexpr.getDomain();
	    }
	    int idCol;

	    // the column domain name. For cast columns, this is obtained from the
	    // cast domain...
	    if(castedColumnDomain != null) {
		idCol = castedColumnDomain.getDomainId();
		columnDomainName = "SQL_";

		// unsigned domains get a U_ prefix
		if(idCol == 21 || idCol == 22
		    || idCol == 23)
		{
		    columnDomainName += "U_";
		}

		// Domain id 17 is named with the name of id 13. The result is "SQL_", then "U_" where it
		// applies, then the domain name.
		if( idCol == 17 ) {
		    idCol = 13;
		}

		columnDomainName += DomainDefs._domainNames[idCol];

	    }
	    else if(castFromDomain != null) {
		idCol = castFromDomain.getDomainId();
		columnDomainName = "SQL_";

		// unsigned domains get a U_ prefix
		if(idCol == 21 || idCol == 22
		    || idCol == 23)
		{
		    columnDomainName += "U_";
		}

		if( idCol == 17 ) {
		    idCol = 13;
		}

		columnDomainName += DomainDefs._domainNames[idCol];
	    }
	    else  {
		idCol = hostColumnDomain.getDomainId();
		columnDomainName = "SQL_";

		// unsigned domains get a U_ prefix
		if(idCol == 21 || idCol == 22
		    || idCol == 23)
		{
		    columnDomainName += "U_";
		}

		if( idCol == 17 ) {
		    idCol = 13;
		}

		columnDomainName += DomainDefs._domainNames[idCol];
	    }

	    // output the used name of the column for which the thing holds
	    String retName = addUsedName(_name, _name);

	    if(colUse != null) {
		String toUse = getCursorName(false);
		TableUse tu = colUse.getTableUse();
		// With type T and row field R, rowStruct is "((T*)_cinfo)->R" and rowName is
		// "((T*)_cinfo)->R.col".
		rowStruct = new StringBuffer(toUse).append(tu.getRowFieldName())
		    .toString();
		rowName = new StringBuffer(rowStruct).append(".").append(col.getName())
		    .toString();
	    }

	    functionNames = new String[NUM_FUNCTIONS];
	    functionNames[FN_GET] = new StringBuffer(_fnGetPrefix).append(retName).toString();
	    functionNames[FN_SET] = new StringBuffer(_fnSetPrefix).append(retName).toString();
	    functionNames[FN_SIZE] = new StringBuffer(_fnSizePrefix).append(retName).toString();
	    functionNames[FN_SET_NULL] = new StringBuffer(_fnSetNullPrefix).append(retName).toString();

	    // the get by index functions are shared by the columns
	    functionNames[FN_INDEX_GET] = _fnGetPrefix;
	    functionNames[FN_INDEX_SET] = _fnSetPrefix;
	    functionNames[FN_INDEX_SIZE] = _fnSizePrefix;

	    // depending on the type we have a few classes of types that we track:
	    // character, binary and value types
	    _domainType = 0;
	    _isBLOB = false;
	    switch(hostColumnDomain.getDomainId()) {
	    case 7:
	    case 8:
	    case 9:
	        _domainType = COL_IS_STRING;
		charLen = hostColumnDomain.getLength();

		// the length includes the null terminator only for a plain,
		// uncast column
		if(!(iexpr instanceof ExprColumn) || isCastToColumn) {
		    charLen--;
		}
		valueType = _typePChar;
		value = _varPointer;
		lenType = _typeLength;
		len = _varLength;
		break;
	    case 10:
		_isBLOB = true;
	        _domainType = COL_IS_STRING;
		valueType = _typePChar;
		value = _varPointer;
		lenType = _typeLength;
		len = _varLength;
		charLen = hostColumnDomain.getLength();
		break;
	    // No break: case 12 sets _isBLOB and then shares the binary setup.
	    case 12:
		_isBLOB = true;
	    case 11:
	    case 28:
	    case 29:
	        _domainType = COL_IS_BINARY;
		valueType = _typePBinary;
		value = _varPointer;
		lenType = _typeLength;
		len = _varLength;
		charLen = hostColumnDomain.getLength();
		break;
	    default:
	        _domainType = COL_IS_VALUE;
	        value = _varValue;
	        valueType = hostDomainType;
	        // Value columns pass "sizeof( value )" where other columns pass len. lenType stays
	        // null because value headers never print it.
	        len = "sizeof( " + value + " )";
	        lenType = null;
	    }
	}
    }

}
