/*
 * Represents the cursor for one parsed statement: its input host expressions, fetched outputs,
 * returning expressions and the root of its data flow operation tree, and drives code generation
 * for it. gen first records fetched column and table names when generating Java. Then startUnits
 * opens the source, header and code units, Code.gen.gen fills them using this cursor, and endUnits
 * closes them and registers them with the Analyzer session reached through the statement. pushCode
 * and popCode nest the current code unit, and the written-DFP table lets writers skip code emitted
 * earlier. checkDynSQL decides whether the statement text is handled as dynamic SQL.
 */
package welredex.ultralite.analyzer;

import welredex.ultralite.analyzer.GenC.DynSqlParse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Cursor extends Parser.ParsedObject implements OutputSupport.Defs 
{
    //fields from grammar
    private boolean           _is_readonly;
    /**
     * Set true by parseInit; checkDynSQL only accepts a read-only select when this is true.
     */
    private boolean           _isDfo;
    private boolean           _isDynSQL;
    protected Expr []         _host;

    // Host expression list
    protected Expr []         _fetch;  //select and/or array output as host vars
    protected Expr []         _todb;   //returning expressions. may be null

    protected DfoBaseRoot     _dfoRoot; // root of Dfo tree, parsed from grammar
    protected Dfo             _mother;
    private   Statement       _statement;     // pointer to stmt that created us
    private   String          _statement_type;
    protected String          _name;
    private   String          _type_name;
    /**
     * Taken from the parse values; getOneTable reports a fatal error when it is null.
     */
    private   TableUse        _one_table;

    // generated code in source files
    // unit where code goes
    OutputSupport.Unit _code_data;
    /**
     * The current code unit; pushCode and popCode replace it, while _code_data stays fixed.
     */
    OutputSupport.Unit _code;
    // head and api header
    private OutputSupport.Unit _header;
    private OutputSupport.Unit _apiHeader;

    private OutputSupport.Unit _source;

    //dfp writers whose code has already been written in this cursor
    private Hashtable _writtenDfps = new Hashtable();

    //list of updatable tables.
    private Vector    _updatableTableList;

    //local variable allocation info
    public Locals _locals;

    public TableUse getOneTable(String op){
        // A null op suppresses the message, so callers can test for a single table without an
        // error. Message 133 is formatted with op, and null is still returned if printFatal
        // returns.
        if(_one_table == null && op != null) {
            String msg = ULMessages.resBundle.getFormattedString("133", op);
            Analyzer session = getSession();
            session.printFatal(msg);
        }
        return _one_table;
    }
    
    public Vector getUpdatableTableList(){ return _updatableTableList; }

    /* setter */
    void setName(String name){
        _name = name;
        // The type name is derived from the name here, so setName must run before getTypeName is
        // used.
        _type_name = Code.gen.cursorType(name);
    }

    /* getters */
    public String getName(){ return _name; }
    public Exec getSimpleExecute() { return null; }
    void setStatement(Statement stmt) {
        _statement = stmt;
    }

    /* allocate counter. return expression used to refer to it */
    String addCounter( DomainUse domainUse ) {
        return Code.gen.allocCursorVar( this, domainUse, "counter", 0 );
    }
    
    public boolean isDfo(){ return _isDfo; }
    public void genDfoNodes(){
        // The root's writer generates code for the whole tree into this cursor, so parseInit must
        // have set _dfoRoot.
        DfoBaseRoot root = _dfoRoot;
        DfoWriter   writer = root.getWriter();

        writer.writeCode(this);
    }

    //initialize units for gen
    protected void startUnits(){
        //create units
        OutputSupport.Unit source     = Code.gen.startSource(_name);
        
        // Reaches the statement, so setStatement must have been called before gen.
        if(getStatement().isPublicationWherePredicate())
            source.setPublicationWherePredicate();

        _source         = source;
        getSession().genProjectIncludes(source);

        _header         = Code.gen.startHeader(source, _name);
        _apiHeader      = Code.gen.startAPIHeader(source, _name);
        // Both data and code units nest in the same source unit; only _code moves with pushCode
        // and popCode.
        _code_data      = source.openNestedUnit();
        _code           = source.openNestedUnit();
    }

    //fix up units for final cleanup
    protected void endUnits(){
        // Either end call may return null; that header is then not added to the session, while the
        // source always is.
        OutputSupport.Unit header     = Code.gen.endHeader(_header);
        OutputSupport.Unit api_header = Code.gen.endAPIHeader(_apiHeader);
        OutputSupport.Unit source     = _source;

        Code.gen.endSource(source);

        Analyzer session = getSession();
        if( header != null ) {
            session.addUnit(_header);
        }
        if( api_header != null ) {
            session.addUnit(_apiHeader);
        }
        session.addUnit(source);
    }

    //getters
    public OutputSupport.Unit getHeader(){ return _header; }
    public OutputSupport.Unit getAPIHeader(){ return _apiHeader; }
    public OutputSupport.Unit getCode(){ return _code; }
    public OutputSupport.Unit getCodeData(){ return _code_data; }

    public OutputSupport.Unit pushCode(){
        OutputSupport.Unit code = _code;

        // The new unit is nested inside the current one and becomes current until popCode.
        _code     = code.openNestedUnit();

        return _code;
    }

    public OutputSupport.Unit popCode(){
        // The unit returned by detaching the current one becomes current and is returned.
        OutputSupport.Unit code = _code.detachFromParent();

        _code     = code;

        return code;
    }

    public int getNumberOfQueriesWithRetainedState() {
      return 1;
    }
    
    void gen() {
        // Java only: for each fetch slot i holding a host output of a plain column, the statement
        // gets that column's and table's original names at index i. For fetches [column a, a+1,
        // column b], names are set at 0 and 2 only.
        if( Code.generateJava ) {
            //
            // fill in host read columns for select statements
            //
            Cursor cursor = this;
            if( cursor._fetch != null && cursor._fetch.length != 0 ) {
                for( int i = 0; i < cursor._fetch.length; ++i ) {
                    Expr fetch_what = cursor._fetch[i];
                    if( fetch_what instanceof ExprHostOutput ) {
                        Expr fetch_for = ((ExprHostOutput)fetch_what).getValue();
                        if( fetch_for instanceof ExprColumn ) {
                            ExprColumn expr_col = (ExprColumn)fetch_for;
                            Column     col      = expr_col.getColumn();
                            Table      table    = expr_col.getTableUse().getTable();
                            Statement  stmt     = cursor._statement;
                            stmt.setColumnNameOut( i, col.getOriginalName() );
                            stmt.setTableNameOut( i, table.getOriginalName() );
                        }
                    }
                }
            }
        }

        //initialize units for gen
        startUnits();
        
        //initialize Local-variable allocation data structure.
        _locals = Code.gen.Locals();
        
        // Runs after the units are opened and _locals is created, and before endUnits closes the
        // units.
        Code.gen.gen(this);

        //cleanup units
        endUnits();
    }
    
    public Expr getDefaultExpr() {
        // Only the first fetch slot is examined; a null or empty _fetch array throws instead of
        // returning null.
        Expr fetch_what = _fetch[0];
        if( fetch_what == null ) {
            return null;
        } else if( !( fetch_what instanceof ExprHostOutput ) ) {
            return null;
        }
        return ((ExprHostOutput)fetch_what).getValue();
    }
    
    public Analyzer getSession() {
        return _statement._session;
    }

    /* getter */
    public String getTypeName() { return _type_name; }
    public Statement getStatement() { return _statement; }
    public DfoBaseRoot getDfoRoot(){return _dfoRoot;}

    public Expr[] getTODB(){return _todb;}
    public Expr[] getFROMDB(){return _fetch;}
    public Expr[] getHostExprs(){return _host;}

    public boolean anyInputHostVarsBLOBs(){
        Expr[] hostExprs = _host;
        // A null host list means no inputs, so false.
        if (hostExprs==null) return false;
        int len = hostExprs.length;
        for (int i = 0; i < len; i++) {
            Expr expr = hostExprs[i];
            if (expr.getDomain().isBLOB()) {
                return true;
            }
        }
        return false;
    }

    // does this Cursor need a struct in the decls section in the
    // generated code.
    public boolean needsStruct(){
        return true;
    }

    //
    // ParsedObject interface support
    //
    public void dump(OutputSupport.Unit unit, Vector refObjs) { 
        // refObjs holds objects already dumped, so shared or cyclic references are written once.
        if (refObjs.contains(this))
            return;
        refObjs.addElement(this);
        unit.outObj(this);
        unit.outNL();

        unit.pushDepth();
        unit.outLine("_is_read_only[" + _is_readonly + "]");
        unit.outArray("_host", _host);
        unit.outArray("_fetch", _fetch);
        unit.outArray("_todb", _todb);
        unit.popDepth();
    }
    
    /* Write out the internal representation for a Cursor. */
    void dump() {
        // Writes into a fresh source unit named automata and also dumps the session schema.
        OutputSupport.Unit unit = Code.gen.startSource("automata");
        dump(unit, new Vector());
        Analyzer session = getSession();
        session._schema.dumpSchema();
        Code.gen.endSource(unit);
    }

    //
    // Parse Handling
    //
    public void parseInit(Object[] s) throws ParseException
    {
        // Expects eight parse values in this order: type string, read-only flag, host inputs, dfo
        // root, updatable tables, single table, fetches, returning expressions.
        _statement_type   = (String)       s[0];
        _is_readonly      = (Boolean)      s[1];
        _host             = (Expr[])       s[2];
        _dfoRoot          = (DfoBaseRoot)  s[3];
        _updatableTableList = (Vector)     s[4];
        _one_table        = (TableUse)     s[5];
        _fetch            = (Expr[])       s[6];
        _todb             = (Expr[])       s[7];
        // Every cursor built by parseInit is marked as a dfo cursor.
        _isDfo            = true;

        // tell the dfo root about this cursor
        _dfoRoot.setCursor(this);
    }

    /* kind of statement this cursor was parsed from, e.g. "select" or "delete" */
    public String statementType(){ return _statement_type; }

    /* the mother dfo this cursor is related to */
    public void setMother(Dfo mother) { _mother = mother; }
    public Dfo getMother() { return _mother; }

    public boolean javaResultSetProduced(){ 
        return _statement.javaResultSetProduced(); 
    }

    /* 
       keep track of which dfp writers have had their code written out
       so that they can easily be skipped.
    */
    public boolean isDfpCodeWritten(DfpWriter writer) {
        return _writtenDfps.get(writer) != null;
    }

    public void setDfpCodeWritten(DfpWriter writer) {
        _writtenDfps.put(writer, writer);
    }
    
    public void clearWrittenDfps() {
        _writtenDfps.clear();
    }

    public boolean isDynSQL(){
        return _isDynSQL;
    }
    
    public void checkDynSQL(){
        // Reset on each call, so the result reflects only the latest parse of the statement text.
        _isDynSQL = false;
        String stmtType = _statement_type;
        if (stmtType!=null){
             // Only these kinds are tried: a read-only select of a dfo cursor, insert values,
             // insert select, delete and update; any other type stays non-dynamic.
             if ( (stmtType.equals("select")     && _is_readonly == true && _isDfo==true)
             ||   stmtType.equals("insert values")
             ||   stmtType.equals("insert select")
             ||   stmtType.equals("delete")
             ||   stmtType.equals("update")
            ){
                String sql = _statement.getSql();
                String msg = "reject";
                // The flag is set only when DynSqlParse accepts the full SQL text.
                if (DynSqlParse.parse(sql)){
                    msg = "parsed";
                    _isDynSQL = true;
                }
                if (Code.dumpDynSQL){
                    try{    //appending
                        // Appends one line per checked statement to dynsql.txt, e.g. "parsed:
                        // select ..." or "reject: ...", with every whitespace character written as
                        // a space and each char written as its low byte.
                        FileOutputStream fw = new FileOutputStream("dynsql.txt", true); 
                        int len = msg.length();
                        for (int i=0; i<len; i++){
                            char c = msg.charAt(i);
                            if (Character.isSpace(c)) c = ' ';
                            fw.write((byte)c);
                        }
                        String delim = ": ";
                        len = delim.length();
                        for (int i=0; i<len; i++){
                            char c = delim.charAt(i);
                            if (Character.isSpace(c)) c = ' ';
                            fw.write((byte)c);
                        }
                        len = sql.length();
                        for (int i=0; i<len; i++){
                            char c = sql.charAt(i);
                            if (Character.isSpace(c)) c = ' ';
                            fw.write((byte)c);
                        }
                        // CRLF
                        fw.write((byte)0x0D);
                        fw.write((byte)0x0A);
                        fw.close();
                    } catch(IOException ex){};
                } // dump SQL
            }
        }
    }
    
    // local variable allocation for generated code
    abstract public static class Locals
    {
        //get the current index to null analyze info with
        public abstract int  getNextLocalNullIndex();
        //alloc a real local variable
        public abstract String allocLocalVar(DomainUse domain, String name, int nullableIndex);
        //gen code to produce the return value, might use the call to alloc locals
        public abstract void  scheduleBeforeReturnOutput(OutputSupport.Unit unit);
        /**
         * Implementations come from Code.gen.Locals(), created fresh for each gen call.
         */
        public abstract void outLocalVar(String type, String name);
        public abstract void initLocalVar(DomainUse domain, String name);
        public abstract void setRetExpr(String out);
        /**
         * Variant taking a nullable index; it returns a boolean, unlike the two-argument form.
         */
        public abstract boolean initLocalVar(DomainUse domain, String name, int nullable_index);
    }
    
    public void writeNYI( String msg ){
        // Reported through printError with message 135, so generation goes on rather than stopping
        // as a fatal error would.
        getSession().printError(ULMessages.resBundle.getFormattedString("135", msg ));
    }
}
