package welredex.ultralite.analyzer;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A statement represents a single SQL statement from the user's program,
 * together with its host variables and its parsed plan.
 */
public class Statement {

    /* The following fields may be accessed directly                   */
    /*-----------------------------------------------------------------*/

    /** The statement's analyzer identifier */
    int             _id;

    /** The statement's unique identifier within this run */
    private int     _cursor_id;

    /** The statement's SQL text */
    String          _sql;

    /** The Statement's automata representation, if 
      * there is one.  
      */
    Object          _automata; 
    
    /** The statement name with every run of non-alphanumeric characters
      * replaced by a single underscore.
      */
    String  _name;
    
    /** The statement name as it was given, unmodified.
      */
    String  _originalName;

    /** This is the java name used in uncast table api calls   */
    private String  _javaName;

    /** Different properties of a Statement specified by the analyzer 
      * at the time a Statement object is created.
      */
    private int     _flag;

    /** The from DB host vars are host data structures that provide data
      * from the database
      */
    private HostVar[] _from_db_list;

    /** The to DB host vars are host data structures that provide data 
      * to the database 
      */
    private HostVar[] _to_db_list;

    /** Keeps track of whether the host vars have been loaded yet. 
      */
    private boolean _host_vars_loaded;

    /** A back reference to the session the statement belongs to
      */
    Analyzer _session;


    /*
      * True once the warnings for this Statement have been printed
      */
    private boolean _areWarningsPrinted;
    /** Number of temp table warnings reported for this statement
      */
    private int _ttReported;

    /*
     *  The files and line number from which this statement comes
     */
    Message.Location _location;
    
    /*
     * The names of the columns and tables that come out of the
     * statement, indexed by output column position.
     */
    private String[] _column_names_out;
    private String[] _table_names_out;
    
    /*
     * Publication code generation needs a more Statement-specific switch to
     * turn off error checks and assertions; the following flag is it.
     */
    private boolean _is_publication_where_predicate;

    /** The source code segment that generated this statement (if any). */
    private String _codeSegment = null;

    /** Possible output options for outputPlan */
    static final int OUT_NO_PLAN    = 0;
    /**
     * OUT_XML_PLAN writes a ".xml" file. The other three plan options write ".txt" files.
     */
    static final int OUT_XML_PLAN   = 1;
    static final int OUT_SHORT_PLAN = 2;
    static final int OUT_LONG_PLAN  = 3;
    static final int OUT_DEBUG_PLAN = 4;

    /* Statement Constructor    */
    /*-----------------------------------------------------------------*/

    public Statement( Analyzer s,
                      int id,
                      String sql,
                      String name_or_pub,
                      String selectFlag,
                      String openFlag,
                      String fetchFlag,
                      String insertFlag,
                      String deleteFlag,
                      String updateFlag,
                      int file_id,
                      int line_num,
                      boolean wireReturn,
                      boolean nativeReturn,
                      String filename,
                      String codeSegment )
    {
        // The default constructor runs first. It assigns the unique cursor id and empty host var
        // arrays, so length checks never see null.
        this();    // call default constructor

        // convert the string flags into the integer flags
        int local_flags = 0;

        // Only "Y" (any case) sets a flag; every other value, including "", leaves it clear. A
        // null flag string throws NullPointerException.
        if( selectFlag.equalsIgnoreCase( "Y" ) )
            local_flags |= SELECT_FLAG;

        if( openFlag.equalsIgnoreCase( "Y" ) )
            local_flags |= CURSOR_FLAG;

        if( fetchFlag.equalsIgnoreCase( "Y" ) )
            local_flags |= FETCH_FLAG;

        if( insertFlag.equalsIgnoreCase( "Y" ) )
            local_flags |= INSERT_FLAG;

        if( deleteFlag.equalsIgnoreCase( "Y" ) )
            local_flags |= DELETE_FLAG;

        if( updateFlag.equalsIgnoreCase( "Y" ) )
            local_flags |= UPDATE_FLAG;

        if( wireReturn ) {
           local_flags |= WIRERETURN_FLAG;    
        }

        if( nativeReturn ) {

           local_flags |= NATIVERETURN_FLAG;    
        }

        // This default must run before the static-run test below. Once CURSOR_FLAG is set, a
        // SELECT can never be marked STATIC_RUN, so a bare select is treated as a cursor and not
        // as a one-shot execute.
        if( (local_flags & SELECT_FLAG) != 0 )
        {
            if( (local_flags & (CURSOR_FLAG | FETCH_FLAG)) == 0 ) {
                // a select with neither a cursor nor a fetch is
                // treated as a cursor
                local_flags |= CURSOR_FLAG;
            }
        }

        // check if we need to generate a static run statement
        if( (local_flags & ~(SELECT_FLAG | WIRERETURN_FLAG | NATIVERETURN_FLAG)) == 0 ) {
            // STATIC_RUN is set only when none of SELECT, CURSOR, FETCH, INSERT, DELETE or UPDATE
            // is set. For example, all flags "N" with wireReturn true gives 0x0080 | 0x0040 =
            // 0x00C0.
            local_flags |= STATIC_RUN_FLAG;
        }

        _id = id;
        _sql = sql;
        _originalName = name_or_pub;
            
        // massage the name so it does not include any Java 
        // language-reserved characters.
        if (_originalName == null) {
            _name = _originalName;
        }
        else {     
            int mylen = name_or_pub.length();
            StringBuffer build = new StringBuffer(mylen + 10);
            boolean found_nonblank = false;
        
            // Every run of non-alphanumeric characters becomes one underscore before the next
            // letter or digit. "my-stmt 1" becomes "my_stmt_1", "-a" becomes "_a", and "a--"
            // becomes "a" because a trailing run is dropped. A name with no letters or digits
            // yields "". Character.isLetterOrDigit also accepts non-ASCII letters.
            for (int i = 0; i < mylen; i++) {
                char c = name_or_pub.charAt(i);
      
                if (Character.isLetterOrDigit(c)) {
                    if (found_nonblank) {
                        // substitute an underscore for the skipped
                        // characters before this one
                        build.append('_');
                        found_nonblank = false;
                    }
                    build.append(c);
                }
                else {
                    found_nonblank = true;
                }
            }
            _name = build.toString();
        }
        _flag = local_flags;
        _session = s;        

        _location = new Message.Location( file_id, filename, line_num );
        _codeSegment = codeSegment;
    }

    /* Construct a Statement for a where or having predicate. Normally, these
     * do not go through parseULPlan() so they have to be set up explicitly
     */
    public Statement(Analyzer session, final String condString, final String tableName) {
        this();
        final StringBuffer buffer = new StringBuffer();
	// Wraps the condition as a select yielding 1 or 0 over the table. The single output host var
	// below receives that value.
	buffer.append("select ( if( ").append(condString).append(" )then( 1 )else( 0 )endif ) from ").append(tableName);
        _sql = buffer.toString();
        _originalName = tableName;

        // massage the name so it does not include any Java 
        // language-reserved characters.
        if (_originalName == null) {
            _name = _originalName;
        }
        else {     
            int mylen = tableName.length();
            StringBuffer build = new StringBuffer(mylen + 10);
            boolean found_nonblank = false;
        
            for (int i = 0; i < mylen; i++) {
                char c = tableName.charAt(i);
      
                if (Character.isLetterOrDigit(c)) {
                    if (found_nonblank) {
                        // substitute an underscore for the skipped
                        // characters before this one
                        build.append('_');
                        found_nonblank = false;
                    }
                    build.append(c);
                }
                else {
                    found_nonblank = true;
                }
            }
            _name = build.toString();
        }

        _flag = SELECT_FLAG | CURSOR_FLAG;
        _session = session;        
        // Host vars are preset and marked loaded, so parseULPlan never rebuilds them from the
        // expression tree. _location stays null for this kind of statement.
        _to_db_list = new HostVar[0];
        // One output var, domain id 1, length 0, not nullable, with no type name.
        HostVar var = new HostVar(1, 0, "Y", "N", "", 0, null);
        HostVar[] from_db = new HostVar[1];
        from_db[0] = var;
        _from_db_list = from_db;   
        _host_vars_loaded = true;
    }

    /* Construct a Statement for a computed column expression. 
     * Normally, these do not go through parseULPlan() so they have to be set up explicitly
     */
    public Statement(Analyzer session, final String expr, final String tableName, final DomainUse dom) {
        this();
        final StringBuffer buffer = new StringBuffer();
	// The expression is evaluated against "dummy", not against tableName. tableName only supplies
	// the statement name.
	buffer.append("select ( ").append(expr).append(" ) from dummy");
        _sql = buffer.toString();
        _originalName = tableName;

        // massage the name so it does not include any Java 
        // language-reserved characters.
        if (_originalName == null) {
            _name = _originalName;
        }
        else {     
            int mylen = tableName.length();
            StringBuffer build = new StringBuffer(mylen + 10);
            boolean found_nonblank = false;
        
            for (int i = 0; i < mylen; i++) {
                char c = tableName.charAt(i);
      
                if (Character.isLetterOrDigit(c)) {
                    if (found_nonblank) {
                        // substitute an underscore for the skipped
                        // characters before this one
                        build.append('_');
                        found_nonblank = false;
                    }
                    build.append(c);
                }
                else {
                    found_nonblank = true;
                }
             }
             _name = build.toString();
        }

        _flag = SELECT_FLAG | CURSOR_FLAG;
        _session = session;        
        _to_db_list = new HostVar[0];
        // The output var takes both its input and output DomainUse from dom.
        HostVar var = new HostVar(dom, "Y", "N");
        HostVar[] from_db = new HostVar[1];
        from_db[0] = var;
        _from_db_list = from_db;   
        _host_vars_loaded = true;
    }

    /*-----------------------------------------------------------------*/
    /* Access Functions                                                */
    /*-----------------------------------------------------------------*/

    /** 
     * Return the "column name" for the column in position index 
     */
    public String getColumnNameOut(int index)
    {
        // An index past the end, or arrays never allocated, yields null. A negative index throws
        // ArrayIndexOutOfBoundsException.
        if( _column_names_out == null || index >= _column_names_out.length ) {
            return null;
        }
        else {
            return _column_names_out[index];
        }
    }

    /** 
     * Return the "table name" for the column in position index 
     */
    public String getTableNameOut(int index)
    {
        if( _table_names_out == null || index >= _table_names_out.length ) {
            return null;
        }
        else {
            return _table_names_out[index];
        }
    }


    public Analyzer getSession()
    {
        return _session;
    }

    /** 
     * Return TRUE if this statement is called from embedded SQL, FALSE 
     * if wire-return or native-return code is generated for it.
     */
    public boolean calledFromESQL()
    {
        // Embedded SQL means neither the wire-return nor the native-return flag is set.
        return ((( _flag & WIRERETURN_FLAG ) != 0 ) || (( _flag & NATIVERETURN_FLAG ) != 0))? false: true;
    }
    
    /** 
     * Return TRUE if this statement needs an internal execute method in generated table API
     * code
     */
    public boolean generateTableAPI()
    {
        return ((( _flag & WIRERETURN_FLAG ) != 0 ) ? true: false);
    }

    /** 
     * Return TRUE if this statement needs an internal execute method in generated
     * API code
     */
    public boolean generateAPI()
    {
        return ((( _flag & NATIVERETURN_FLAG ) != 0 ) ? true: false);
    }

    /**
     * Return TRUE if this statement returns result set
     */
    public boolean javaResultSetProduced()
    {
        // The statement counts as producing a result set when it has at least one from-DB host
        // var.
        return (_from_db_list.length > 0 ? true: false);
    }


    /** 
     * Returns TRUE if an INSERT INTO statement requires an execute
     *  statement to run it, FALSE otherwise. 
     */
    public boolean needsInsert() {
        return ((_flag & INSERT_FLAG) == 0)? false: true; 
    }

    /** 
     * Returns TRUE if an UPDATE statement requires an execute
     *  statement to run it, FALSE otherwise.
     */
    public boolean needsUpdate() {
        return ((_flag & UPDATE_FLAG) == 0)? false: true; 
    }

    /** 
     * Returns TRUE if a DELETE statement requires an execute
     *  statement to run it, FALSE otherwise.
     */
    public boolean needsDelete() {
        return ((_flag & DELETE_FLAG) == 0)? false: true; 
    }

    /** 
     * Returns TRUE if we can create an execute method for this 
     * statement, false otherwise.
     */
    public boolean needsExecute() {
        // second part of the && -- if generating Java should
        // never ever have executes if it is going to
        // produce result set
        return (( _flag & STATIC_RUN_FLAG) != 0 ) && 
               !(Code.generateJava && javaResultSetProduced());
    }

    /** 
     * Return the name of this statement with non-alphanumeric characters
     * replaced. If you want the unmodified name use getOriginalName()
     */
    public String getName() {
        return _name;
    }

    /** 
     *  Return the name of the statement, unmodified.
     */
    public String getOriginalName() {
        return _originalName;
    }

    /*
     * Return name which is to be used in table API code,
     * optionally qualified with the string class name
     */
    public String getJavaName( boolean useString )
    {
        StringBuffer javaName = new StringBuffer();

        // A null or empty Java name falls back to the original name and stores it. A later
        // setJavaName replaces it.
        if( _javaName == null || _javaName.length() == 0 ) {
            _javaName = _originalName;
        }

        // With useString set and a class name present, the result is "<class>.<name>".
        if( useString && Code.stringClassName != null )
        {
            javaName.append( Code.stringClassName );
            javaName.append( '.' );
        }
        javaName.append( _javaName );
        
        return javaName.toString();
    }
     
    /** 
     * Set the name used by java generation code
     */ 
    public void setJavaName( String newjname )
    {
        _javaName = newjname;
    }
        
    /** 
     * Return sql text of statement for analyzer use only
     */
    public String getSql()
    {
        return _sql;
    }

    /** 
     * Set the statement-specific boolean which occurs when the statement is a where predicate for publication 
     * code generation.
     */
    public void setPublicationWherePredicate() 
    {
        _is_publication_where_predicate = true;
    }

    /**
     * Returns the statement-specific boolean which occurs when the statement is a where predicate for publication 
     * code generation.
     */
    public boolean isPublicationWherePredicate()
    {
        return _is_publication_where_predicate;
    }

    /** 
     * Loads the host variable information for this statement 
     * from the analyzer
     */
    void loadHostVars(Connection conn) throws SQLException
    {
        StringBuffer sql = new StringBuffer(
            "select domain_id, domain_length, output, nulls, " +
                   "type_name, type_length from ul_variable where " +
                   "statement_id = ");
        // The ids are appended as integers. "order by sequence" fixes host var positions, which
        // makeULPlanArgs and getNthHostVar rely on.
        sql.append(_id);
        sql.append(" and file_id = ");
        sql.append(_location.getFile());
        sql.append(" order by sequence");

        PreparedStatement pstmt = conn.prepareStatement(sql.toString());
        try{
            ResultSet rs = pstmt.executeQuery();
            try{
                Vector list_from_db = new Vector();
                Vector list_to_db = new Vector();
                 
                while(rs.next()) {
                    int domain = rs.getInt(1);
                    int domain_length = rs.getInt(2);
                    String output = rs.getString(3);
                    String nulls = rs.getString(4);
                    String typeName = rs.getString(5);
                    int typeLength = rs.getInt(6);

                    // Java generation treats every loaded host var as nullable, whatever the table
                    // says.
                    if (Code.generateJava) {
                        nulls = "Y";
                    } 
                    
                    HostVar var = new HostVar(domain, domain_length, 
                                              output, nulls, 
                                              typeName, typeLength, null);

                    // Rows are split by their output flag. Within each list they keep sequence
                    // order.
                    boolean store_in_from_db = var.isOutputVar();
                    if( store_in_from_db ) {
                        list_from_db.addElement( var );
                    } else {
                        list_to_db.addElement( var );
                    }
                }
                
                HostVar array_from_db[] = new HostVar[ list_from_db.size() ];
                list_from_db.copyInto( array_from_db );
                _from_db_list   = array_from_db;

                HostVar array_to_db[] = new HostVar[ list_to_db.size() ];
                list_to_db.copyInto( array_to_db );
                _to_db_list = array_to_db;

                // Initialize "column_names" and "table_names" for code generation
                if (Code.generateJava)
                    if (_from_db_list.length > 0) {
                        _column_names_out = new String[_from_db_list.length];
                        _table_names_out = new String[_from_db_list.length];
                    }
                }
            finally {
                rs.close();
            }
        }
        finally {
            pstmt.close();
        }

        // Marking the lists loaded stops parseULPlan from rebuilding them from the expression
        // tree.
        _host_vars_loaded = true;
    }

    /** Returns the from DB or the to DB host vars of this statement */

    public HostVar[] getHostVars(boolean from_db) 
    {        
        if( from_db ) {
            return _from_db_list;
        } else {
            return _to_db_list;
        }
    }
        
    /**
     * Retrieves ULPlan information and the values of host variables from
     * the analyzer, and build up the host variable list.
     */
    public boolean parseULPlan(Connection conn)
    {
        Analyzer s = _session;
        boolean result = true;
            
        if (false) {  
            System.out.println("DBG SQL: " + _sql);
        }

        // quote the SQL text as a string literal
        String sql_statement = _sql;
        int slen = sql_statement.length();
        StringBuffer build = new StringBuffer(slen + 10);
        
        // put in a leading quote
        build.append('\'');
        // Single quotes are doubled to build a SQL string literal: O'Brien becomes 'O''Brien'.
        for ( int i = 0; i < slen; i++) {
            char c = sql_statement.charAt(i);
            if (c == '\'') {
                // Need to quote all quotes in the SQL text
                build.append(c);
            }
            build.append(c);
        }
        build.append('\'');
        StringBuffer sql_call = new StringBuffer("select CAST( ulplan(");
        sql_call.append(build.toString());
        // The second ulplan argument is 1 for statements that modify data, generate wire or native
        // return code, or serve as publication where predicates. It is 0 otherwise. outputPlan
        // builds the same argument and must stay in step with this.
        sql_call.append((((_flag & INSERT_FLAG) != 0) ||
                         ((_flag & DELETE_FLAG) != 0) ||
                         ((_flag & UPDATE_FLAG) != 0) ||
                         ((_flag & WIRERETURN_FLAG) != 0) ||
                         ((_flag & NATIVERETURN_FLAG) != 0) ||
                         (_is_publication_where_predicate == true)) ? 
                                       ", 1" : ", 0"); 
        sql_call.append(makeULPlanArgs());
        sql_call.append(") AS image )");

        if (false) {  
            System.out.println("DBG ulplan SQL: " + sql_call.toString());
        }
        
        try {

            PreparedStatement pstmt = conn.prepareStatement(sql_call.toString());
            try{
                ResultSet result_set = pstmt.executeQuery();
                try{
                    
                    // we expect only one result row from the server
                    if (result_set.next()) {
                        // the plan is read as raw bytes
                        InputStream is = result_set.getBinaryStream(1);
                        // Only the first row is read. The parse outcome is ANDed into result.
                        result &= doParseFromStream(is);
                    } else {
                        // No row at all is reported with message 121 and the statement name.
                        s.printError(ULMessages.resBundle.
                                     getFormattedString("121", _name));
                        result = false;
                    }
                }
                finally {
                    result_set.close();
                }
            }
            finally {
                pstmt.close();
            }
        }
        catch (SQLException e3) {
            s.printError(ULMessages.resBundle.getULString("116"));
            s.printError(e3.getLocalizedMessage());
            result = false;
        }
        catch (Throwable tb) {
            // Runtime errors and errors thrown while parsing the plan are caught here too and
            // reported with the same message 116 as SQL errors.
            s.printError(ULMessages.resBundle.getULString("116"));
            s.printError(tb.getLocalizedMessage());
            result = false;
        }
      
        // Warnings are printed at most once per statement, so the second parse triggered below
        // does not repeat them.
        if (result && _areWarningsPrinted==false)
        {
            Cursor c = (Cursor) ((_automata!=null && 
                                  _automata instanceof Cursor)?_automata:null);
            // A missing cursor is reported with message 129, but result stays true, so host var
            // loading below is still attempted. That attempt reports 129 again.
            if( c == null ) {
                _session.printError(ULMessages.resBundle.getULString("129"));
            }
            if ( c!=null)
            {
                boolean updatable = true;
                // Updatability is checked only when update code is requested. Otherwise updatable
                // stays true.
                if (needsUpdate())
                { // if we're generating update code than check if tables are updateable
                    if (!c.getUpdatableTableList().isEmpty())
                    {
                        updatable = true;
                    }
                    else if (c.getOneTable(null)!=null)
                    { // one of the tables can be updated through its primary key
                        updatable = true;
                    }
                    else
                    { // no table can be updated
                        // When no table is updatable, the statement fails either way. The option
                        // only chooses the message: absent or "off" gives 160, any other value
                        // gives 161.
                        String ansiUpdateConstraints = s.getOptionString(OptionDefs.DbOpt_ANSI_UPDATE_CONSTRAINTS);
                        
                        if (ansiUpdateConstraints==null || ansiUpdateConstraints.equalsIgnoreCase("off"))
                        {
                            s.printError(ULMessages.resBundle.getULString("160")); 
                            updatable = false;
                        }
                        else
                        {
                            s.printError(ULMessages.resBundle.getULString("161"));
                            updatable = false;
                        }
                    }                       
                }
                result &= updatable;
                
                // Dfo warnings are printed only for an updatable cursor with a root. If the root
                // is null, _areWarningsPrinted stays false and a later parse tries again.
                if (updatable)
                {
                        Dfo dfo = c.getDfoRoot();
                        if( dfo != null ) {
                            dfo.printWarning( s );
                            _areWarningsPrinted = true;
                        }
                }
            }
        }

        // This next step loads the host var lists 
        // from the result of the expr tree
         
        if( result && !_host_vars_loaded ) { 
            // This block runs at most once. loadHostVarsFromExprHost sets _host_vars_loaded, so
            // the recursive parseULPlan call below skips it. The result of that recursive call is
            // discarded.
            if( loadHostVarsFromExprHost()) { // expr tree has host variables
               
               // On the second parse, makeULPlanArgs now has host vars and sends their codes, so
               // the server sees the typed host variables.
               if (!Code.generateJava)
               { // outside of Java generation the plan is parsed again
                 // with the loaded host variables
                   parseULPlan(conn);
               }
                // every input host variable must have a domain
                HostVar[] to_db_list = getHostVars(false);
                // Only the first input host var with domain id 0 is reported, with a 1-based
                // position: the third variable is reported as "3".
                for( int i = 0 ; i < to_db_list.length ; i++ )
                {
                   if( to_db_list[i].getInputDomainUse().getDomainId()
                        == 0 ) {
                       s.printError(ULMessages.resBundle.getFormattedString("167", String.valueOf( i + 1 )));
                       result = false;
                       break;
                   }
                }
            }
        }
        
        return result;
    }

    /** 
     * Retrieve the specified ULPlan from the server, and save a copy of it in
     * a file named after the statement.
     */
    boolean outputPlan(Connection conn, int out_plan)
    {
        if (out_plan == OUT_NO_PLAN) {
            return true;
        }
        
        Analyzer s = _session;
            
        // quote the SQL text as a string literal
        String sql_statement = _sql;
        int slen = sql_statement.length();
        StringBuffer build = new StringBuffer(slen + 10);
        
        // put in a leading quote
        build.append('\'');
        // Same quote doubling as in parseULPlan.
        for ( int i = 0; i < slen; i++) {
            char c = sql_statement.charAt(i);
            if (c == '\'') {
                // Need to quote all quotes in the SQL text
                build.append(c);
            }
            build.append(c);
        }
        build.append('\'');
        String sql = build.toString();
        
        StringBuffer sql_cmd = new StringBuffer(sql.length() + 40);
        
        // Determine the file name prefix from the current statement name ...
        String fname = this.getName();
    
        sql_cmd.append("SELECT CAST( ");
        switch (out_plan) {
            case OUT_XML_PLAN: 
                 sql_cmd.append("graphical_ulplan");
                 // The file is written relative to the working directory, for example
                 // "my_stmt.xml". The short, long and debug plans all use ".txt", so for the same
                 // statement each overwrites the last.
                 fname += ".xml";
                 break;
            case OUT_SHORT_PLAN: 
                 sql_cmd.append("short_ulplan");
                 fname += ".txt";
                 break;
            case OUT_LONG_PLAN: 
                 sql_cmd.append("long_ulplan");
                 fname += ".txt";
                 break;
            case OUT_DEBUG_PLAN: 
                 sql_cmd.append("ulplan");
                 fname += ".txt";
                 break;
            // An unknown option returns false without querying the server.
            default: return false;
        }
        sql_cmd.append('(');
        sql_cmd.append(sql);
        // This must match the 0/1 argument sent by parseULPlan, or the written plan differs from
        // the one parsed.
        sql_cmd.append((((_flag & INSERT_FLAG) != 0) ||
                        ((_flag & DELETE_FLAG) != 0) ||
                        ((_flag & UPDATE_FLAG) != 0) ||
                        ((_flag & WIRERETURN_FLAG) != 0) ||
                        ((_flag & NATIVERETURN_FLAG) != 0) ||
                        (_is_publication_where_predicate == true)) ? 
                                       ", 1" : ", 0"); 
        sql_cmd.append(makeULPlanArgs());
        sql_cmd.append(") AS IMAGE )");
        
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql_cmd.toString());
            try{
                ResultSet result_set = pstmt.executeQuery();
                try{
                    
                    // we expect only one result row from the server
                    if (result_set.next()) {
                        InputStream is = result_set.getBinaryStream(1);
                        // The stream is closed here after writing, and close errors are ignored.
                        // Write errors are reported inside writePlan and do not change the return
                        // value.
                        writePlan( is, fname, s );
                        try {
                            is.close();
                        } catch (IOException e)
                        {}
                    } else {
                        // A missing row gives warning 149, but the method still returns true. Only
                        // an SQLException returns false.
                        s.printWarning(ULMessages.resBundle.
                                       getULString("149"));
                    }
                }
                finally {
                    result_set.close();
                }
            }
            finally {
                pstmt.close();
            }
        }
        catch (SQLException e3) {
            s.printWarning(ULMessages.resBundle.getULString("149"));
            return false;
        }

        return true;

    }
    
    /**
     * Generates the code for the cursor parsed from the plan
     */
    public boolean genULPlan()
    {
        boolean result = false;
        
        Cursor c = (Cursor) ((_automata!=null && 
                              _automata instanceof Cursor)?_automata:null);

        if( c == null ) {
            _session.printError(ULMessages.resBundle.getULString("129"));
        }

        if ( c!=null) {
            // set the cursor name in code generation mode.
            if (Code.generateJava) {
                StringBuffer cursor_name = new StringBuffer();
                cursor_name.append("_");
                cursor_name.append(_name);
                cursor_name.append("_ultralite");
                 
                // Java generation names the cursor "_" + name + "_ultralite". A statement named
                // "q1" becomes "_q1_ultralite".
                c.setName(cursor_name.toString());
            }
            else {
                c.setName(_name);
            }  

            c.setStatement(this);

            try {
                c.gen();
                result = true;
            } catch (UnrecoverableException e) {
                result = false;
            }
            if (false) {
                c.dump();
            }
        }
        return result;       
    }
    
    /**
     * Generates default expr for a statement that will be wrapped as method
     * mainly intended for support of published statement
     */
    public Expr getDefaultExpr(Connection conn)
    {
        // Each call parses the plan again, including the query to the server.
        if (!parseULPlan(conn)) {
           return null;
        }
        Cursor c = (Cursor) ((_automata!=null && 
                              _automata instanceof Cursor)?_automata:null);

        if( c == null ) {
            _session.printError(ULMessages.resBundle.getULString("129"));
        }

        if ( c==null) {
           return null;
        } 

        return c.getDefaultExpr();
    }

    /* Returns the file and the line number where the statement in 
     * this Statement appears
     */
    public Message.Location getLocation() {
        return _location;
    }

    /**
     * Returns the current statement's unique identifier.
     */
    public int getCursorId() {
        return _cursor_id;
    }
        
    /** Allows Expr to ask the statement for the 'nth' host var */
    public HostVar getNthHostVar(boolean from_db, int n)
    {        
        HostVar[] list = getHostVars(from_db);
        // n is 0-based. An index outside the list throws ArrayIndexOutOfBoundsException.
        return list[n];
    }

    public String getCodeSegment() { return _codeSegment; }
    public void setCodeSegment( String codeSegment ) { _codeSegment = codeSegment; }

    /*-------------------------------------------------------------------------*/
    
    /** Used for debugging.
      * Prints out the fields of this statement.
      */
    public void dump( OutputSupport.Unit unit, Vector already_dumped )
    {
        // The visited list stops endless recursion through objects that refer back to this one.
        if (already_dumped.contains( this ))
            return;
        
        already_dumped.addElement( this );

        unit.outObj( this );
        unit.outNL();
        unit.pushDepth();
        
        unit.outLine("_id[" + _id + "]");
        unit.outLine("_sql[" + _sql + "]");
        unit.outLine("_name[" + _name + "]");
        
        unit.popDepth();
    }

    public void dump()
    {
        OutputSupport.Unit unit = Code.gen.startSource( "statement" + _id);
        dump( unit, new Vector());
        Code.gen.endSource( unit );
    }

    /*
     *  Stores the column name for the output column colId.
     */
    void setColumnNameOut( int colId, String colName )
    {
        // Requires the arrays that exist only in Java generation with outputs. Otherwise this
        // throws NullPointerException.
        _column_names_out[colId] = colName;        
    }

    /*
     *  Stores the table name for the output column colId.
     */
    void setTableNameOut( int colId, String tableName )
    {
        _table_names_out[colId] = tableName;        
    }

    void addTempTable() {

    }

    void printTempTableWarning(String msg) 
    {
        _session.printWarning(msg);
        // Counts the temp-table warnings reported for this statement.
        ++ _ttReported;    
    }

    int getSizeInfo(StringBuffer buffer) {
        Cursor c = (Cursor) ((_automata!=null && 
                              _automata instanceof Cursor)?_automata:null);
        DfoSizeInfo sizeInfo = new DfoSizeInfo();

        if( c == null ) {
            _session.printError(ULMessages.resBundle.getULString("129"));
        }

        if (c==null) {
            return 0;
        }

        Dfo dfo = c.getDfoRoot();
        if( dfo != null ) {
            dfo.addSizeInfo( sizeInfo );
        }

        buffer.append(getName());            
        buffer.append("\tDfos: ");            
        buffer.append(sizeInfo.dfoCount);            
        buffer.append("\tDfo size: ");            
        buffer.append(sizeInfo.dfoSize);            
        buffer.append("\tDfx size: ");            
        buffer.append(sizeInfo.dfxSize);
        buffer.append("\tTotal: ");            
        // The total is the sum of the Dfo and Dfx sizes, in tab-separated form. Without a cursor,
        // nothing is appended and 0 is returned.
        buffer.append(sizeInfo.dfxSize + sizeInfo.dfoSize);

        return sizeInfo.dfoCount;
    }


    /*-----------------------------------------------------------------*/
    /* Support Functions                                               */
    /*-----------------------------------------------------------------*/

    /** A Statement should not normally be created by the default
      * constructor. The other constructor should ordinarily be used
      */
    private Statement() {
        // Each statement receives a fresh value from OutputSupport.uniqueInt.
        _cursor_id = OutputSupport.uniqueInt();
        _from_db_list = new HostVar[0];
        _to_db_list = new HostVar[0];
        _host_vars_loaded = false;
    }

    /** Builds the host variable lists from the host expressions
     * of the parsed cursor.
     */
    private boolean loadHostVarsFromExprHost() {
        boolean ret = false;
        Cursor c = (Cursor) ((_automata!=null && 
                              _automata instanceof Cursor)?_automata:null);

        if( c == null ) {
            _session.printError(ULMessages.resBundle.getULString("129"));
        }

        if (c==null) {
            return false;
        }

        Expr[] out_exprs = c.getFROMDB();
        Vector list_from_db = new Vector();
        DfoBaseRoot root = c.getDfoRoot();
        
        // Output positions must line up. The domain comes from the root's required expression i,
        // while nullability and name come from getFROMDB()[i]. Every element must be an
        // ExprHostOutput, or the cast throws ClassCastException.
        for( int i = 0 ; i < out_exprs.length ; i++ ) {
            Expr expr = root.getReqExpr( i );
            ExprHostOutput out_expr = (ExprHostOutput)out_exprs[i];

            DomainUse domainUse = expr.getDomain();
            // Map the Analyzer domain id to DB domain id
            int domain = Code.generateJava ?
                domainUse.getDomainId() : 
                HostVar.domainMapTable[ domainUse.getDomainId() ];

            int len;
            // The switch tests the analyzer domain id, not the mapped one.
            switch (domainUse.getDomainId())
            {
                case 3:
                case 27:
                if (Code.generateJava)
                    // getLengthAndScale includes the scale
                    len = domainUse.getLengthAndScale(); 
                else
                    len = domainUse.getLength() + 3;
                break;
                case 7:
                case 8:
                case 9:
                case 10:
                // outside of Java these values are written null-terminated
                if (!Code.generateJava)
                    len = domainUse.getLength() + 1;
                else
                    len = domainUse.getLength(); 
                break;
                default:
                len = domainUse.getLength(); 
            }

            String output_var = "Y";
            String nulls = out_expr.isNullable() ? "Y" : "N";
            // The type name is looked up by the mapped id outside Java and by the analyzer id in
            // Java generation.
            String type_name = DomainDefs._domainNames[domain];

            if( type_name.equals( "CHAR" ) ) { 
                type_name = "TCHAR";
            }
            String name =  out_expr.getName();

            // Java generation forces output vars to nullable. Input vars below keep the
            // expression's own nullability.
            if (Code.generateJava) {
                nulls = "Y";
            }
            
            HostVar var = new HostVar( domain, len, output_var, nulls, 
                                   type_name, len, name );
            
            list_from_db.addElement( var );    
            ret = true;
        }

        HostVar array_from_db[] = new HostVar[ list_from_db.size() ];
        list_from_db.copyInto( array_from_db );
        _from_db_list   = array_from_db;
        
        out_exprs = c.getHostExprs();
        Vector list_to_db = new Vector();
        
        for( int i = 0 ; i < out_exprs.length ; i++ ) {
            ExprHostInput out_expr = (ExprHostInput)out_exprs[i];

            DomainUse domainUse = out_expr.getDomain();
            // Map the Analyzer domain id to DB domain id
            int domain = Code.generateJava ?
                domainUse.getDomainId() : 
                HostVar.domainMapTable[ domainUse.getDomainId() ];

            int len;
            switch (domainUse.getDomainId())
            {
                case 3:
                case 27:
                if (Code.generateJava)
                    // getLengthAndScale includes the scale
                    len = domainUse.getLengthAndScale(); 
                else
                    len = domainUse.getLength() + 3;
                break;
                case 7:
                case 8:
                case 9:
                case 10:
                // outside of Java these values are written null-terminated
                if (!Code.generateJava)
                    len = domainUse.getLength() + 1;
                else
                    len = domainUse.getLength(); 
                break;
                default:
                len = domainUse.getLength(); 
            }
            
            String output_var = "N";
            String nulls = out_expr.isNullable() ? "Y" : "N";
            String type_name = DomainDefs._domainNames[domain];
            if( type_name.equals( "CHAR" ) ) { 
                type_name = "TCHAR";
            }
            String name =  out_expr.getName();
          
            HostVar var = new HostVar( domain, len, output_var, nulls, 
                                   type_name, len, name );
            
            list_to_db.addElement( var );    
            ret = true;
        }

        HostVar array_to_db[] = new HostVar[ list_to_db.size() ];
        list_to_db.copyInto( array_to_db );
        _to_db_list   = array_to_db;
        
       // The name arrays exist only in Java generation with at least one output. setColumnNameOut
       // and setTableNameOut depend on this.
       if (Code.generateJava)
           if (_from_db_list.length > 0) {
               _column_names_out = new String[_from_db_list.length];
 
               _table_names_out = new String[_from_db_list.length];
           }
       
        // This is set before returning so that parseULPlan's recursive call does not reload the
        // lists.
        _host_vars_loaded = true;

        // With no host vars in either direction, every kind flag is cleared and the statement
        // becomes a static run. needsExecute then depends only on the result-set test.
        if( c.getFROMDB().length == 0 && c.getTODB().length == 0 ) {

            // no host variables at all: the statement is only run statically
            _flag &= ~(SELECT_FLAG | CURSOR_FLAG | FETCH_FLAG | INSERT_FLAG |
                    DELETE_FLAG | UPDATE_FLAG);
            _flag |= STATIC_RUN_FLAG;
        }

        // The result is true when at least one host var was found in either direction.
        return ret;
    }


    private String makeULPlanArgs() {
        final HostVar[] to_db_list = this.getHostVars(false);
        final int to_db_size = (to_db_list != null) ? to_db_list.length : 0;

        final HostVar[] from_db_list = this.getHostVars(true);
        final int from_db_size = (from_db_list != null) ? from_db_list.length : 0;

        // With no host vars the suffix is empty, so the call ends right after the 0/1 argument.
        // This is always the case on the first parse of a statement built by the main constructor.
        if (to_db_size == 0 && from_db_size == 0) {
            return "";
        } else {

            // Layout is ",<to-DB count>,<to-DB codes...>,<from-DB codes...>". Only the to-DB count
            // is written, and the from-DB codes follow with no count of their own. One input and
            // two outputs give ",1,a,b,c". Both loops must keep the host var order, because the
            // codes are matched by position.
            final StringBuffer buff = new StringBuffer(",");
            buff.append(to_db_size);

            int domain_nullable;
            DomainUse use;
            HostVar current_host_var;

            for (int i = 0 ; i < to_db_size; i++) {
                buff.append(',');

                current_host_var = to_db_list[i];

                //gets the domainUse from the variable
                use = current_host_var.getInputDomainUse();

                //gets whether the field is nullable
                final boolean nullable = current_host_var.isNullable();

                //get the domainId
                final int domain_id = use.getDomainId();

                //Get the length from the domain
                int length = use.getLength();

                // Clamp the length to 15 bits so the shift below can never reach the sign bit.
                // 0x7FFF << 16 = 0x7FFF0000, which is still positive, and a length of 40000 is
                // sent as 32767. The domain id must stay below 0x8000, or it overlaps the nullable
                // bit and the length field.
                if (length > 0x7FFF ) { //largest value that can fit into 15 bits
                    length = 0x7FFF;
                }

                //the length in the high 16 bits and the domain in the low bits
                domain_nullable = (length << 16) | domain_id;

                //if the field is nullable, set bit 15.
                if (nullable) {
                    domain_nullable |= 0x8000;
                }

                // Worked example: length 10, domain id 7, nullable gives (10 << 16) | 7 | 0x8000 =
                // 655360 + 7 + 32768 = 688135, appended in decimal.
                final String add = Integer.toString(domain_nullable, 10);
                buff.append(add);
            }

            //Write out the host variables returned from the database
            for( int i = 0; i < from_db_size; i++ ) {
                buff.append(',');

                current_host_var = from_db_list[i];

                //gets the domainUse from the variable
                use = current_host_var.getInputDomainUse();

                //gets whether the field is nullable
                final boolean nullable = current_host_var.isNullable();

                //get the domainId
                final int domain_id = use.getDomainId();

                //Get the length from the domain
                int length = use.getLength();

                // Same 15-bit clamp and packing as for the to-DB list above.
                if ( length > 0x7FFF ) { //largest value that can fit into 15 bits
                    length = 0x7FFF;
                }
                //the length in the high 16 bits and the domain in the low bits
                domain_nullable = (length << 16) | domain_id;

                //if the field is nullable, set bit 15.
                if (nullable) {
                    domain_nullable |= 0x8000;
                }

                final String add = Integer.toString(domain_nullable, 10);
                buff.append(add);

            }

            final String string = buff.toString();

            return string;
        }
    }


    private boolean doParseFromStream(InputStream is) {
        final Analyzer analyzer = _session;
        boolean retValue = false;
        String prefixString = "welredex.ultralite.analyzer";
        Reader sql_reader = new CustomReader(is);
            // Option to use the yydebug flag in the parser
            // Option to trace the response tokens back to the database.
        boolean do_yydebug = false;
        boolean do_trace_response = false;

        // Optionally echo the plan text while it is parsed
        if (do_yydebug && do_trace_response)  {
            if (true) {
                final BufferedReader orig_reader = new BufferedReader(sql_reader);

                final class HookReader extends Reader {
                    Reader _r;

                    HookReader(Reader r) {
                        _r = r;
                    }

                    /**
                     * Echoes each character read from the plan to standard output as it passes to
                     * the parser.
                     */
                    public int read(char[] cbuf, int off, int len) throws IOException {
                        int l = _r.read(cbuf, off, len);
                        if (l >= 0) {
                            for (int i = 0; i < l; i++) {
                                System.out.print(cbuf[i+off]);
                            }
                        }
                        return l;
                    }

                    public void close() throws IOException {
                        System.out.println("\n");
                        _r.close();
                    }
                }

                sql_reader =  new HookReader(orig_reader);
            }
        } 

        // Invoke the parser on the input, and produce an 
        // automata graph if successful.
        Parser parser = new Parser(sql_reader,prefixString, null, analyzer);
        try{
            // The parsed automata replaces any previous one. parseULPlan and the other methods
            // cast it to Cursor.
            _automata = parser.read();

            retValue = true;            
        } catch (IOException io_e) {
            retValue = false;          
            analyzer.printException(
                          ULMessages.resBundle.getFormattedString("121", _name), 
                          io_e);
        } catch (SyntaxException e) {
            retValue = false;
            // Inside the database the error goes through the analyzer. Outside it goes to standard
            // output, along with the wrapped cause.
            if (Analyzer._in_database) {
                analyzer.printException(
                              ULMessages.resBundle.getFormattedString("121", _name), 
                              e);
            } else {
                System.out.println("Error parsing statement: " + _name );
                System.out.println(e);
                    
                Throwable orig_exception = e.getWrappedException();

                // For an InvocationTargetException the target is printed instead, because the
                // wrapper itself carries no useful message.
                if (orig_exception instanceof InvocationTargetException){
                    // If the error exception is an InvocationTargetException 
                    // then we want to print out the underlying exception that 
                    // caused this exception.
                        
                    InvocationTargetException invoc_exception = 
                        (InvocationTargetException)orig_exception;
                    System.out.println(invoc_exception.getTargetException());
                } else {
                    System.out.println(orig_exception);
                }
                parser.dumpCurrentLine();
            }
        } catch (ParseException e3) {
            retValue = false;
            
            analyzer.printError(e3.getLocalizedMessage());
        } finally {
            try {
                sql_reader.close();
            } catch (IOException e6) {
                // A failed close marks the parse as failed even when reading succeeded.
                retValue=false;
                analyzer.printException(
                              ULMessages.resBundle.getFormattedString("121", _name), 
                              e6);       
            }
        }
        
        return retValue;
    }
    

    /*
     * Method accepts an InputStream and attempts to write it to disk
     */
    private void writePlan ( InputStream is, String filename, Analyzer session ) {
        final CustomReader string_reader = new CustomReader(is);
        final BufferedReader buff_reader = new BufferedReader(string_reader);
        FileWriter file_writer = null;
        final char[] buffer = new char[256];
        

        try { 
            file_writer = new FileWriter(filename);
            
            // The plan is copied in 256-character chunks until read returns -1. FileWriter writes
            // them in the platform default encoding.
            do {
                int num_read = buff_reader.read(buffer, 0, buffer.length);
                // -1 means the end of the stream has been reached. so we stop.
                if (num_read < 0) {
                    break;
                }
                file_writer.write(buffer, 0, num_read);
            } while (true);
        }
        catch (IOException e) {
            // On an I/O error a warning names the file. Whatever was already written stays on
            // disk.
            session.printWarning(ULMessages.resBundle.getFormattedString("150", filename));
        }
        finally {
            if (file_writer != null) {
                try {
                    file_writer.close();
                } catch (IOException e) {}
            }
        }
    }


    /** Used for returning statistics */

    public static class DfoSizeInfo {
        public int dfoCount;
        public int dfoSize;
        public int dfxSize;
    }

    /*-------------------------------------------------------------------------*/
    /* Flag Definitions                                                        */
    /*-------------------------------------------------------------------------*/

    private static final int SELECT_FLAG       = 0x0001;  /* was a select statement? */
    /**
     * The flag values are distinct bits, so they combine freely with | and are tested with &.
     */
    private static final int CURSOR_FLAG       = 0x0002;  /* does the select statement need a cursor? */
    private static final int FETCH_FLAG        = 0x0004;  /* does an associated fetch need to be generated? */
    
    private static final int INSERT_FLAG       = 0x0008;  /* needs a execute to run statement */
    private static final int DELETE_FLAG       = 0x0010;
    private static final int UPDATE_FLAG       = 0x0020;
    
    /**
     * Set by the constructor when no statement-kind flag is set, or by loadHostVarsFromExprHost
     * when the cursor has no host vars.
     */
    private static final int STATIC_RUN_FLAG   = 0x0040;  /* needs only a single execute to run statement */

    private static final int WIRERETURN_FLAG   = 0x0080;  /* Generate wirereturn code or not */
    private static final int NATIVERETURN_FLAG   = 0x0100;  /* Generate native return code or not */

    /*-------------------------------------------------------------------------*/
    /* Host Variable Class                                                     */
    /*-------------------------------------------------------------------------*/
    
    public static class HostVar {
        
        /** Flags for storing property information of the host variable.
          *<pre> 
          * OUTPUT VARIABLE  = (_flag & 0x01) &gt; 0; 
          * NULLABLE         = (_flag & 0x02) &gt; 0; 
          *</pre>
          */
        private int _flag;

        /** The native type name of the host variable
          */
        private String _type_name;
        
        /** The name (if any) provided in the original syntax for the variable
          */
        private String _name;

        /** Input or output length etc ...
          */
        private DomainUse _input_use;
        private DomainUse _output_use;


        /** This is the constructor for variables described by a domain id.
         * Two DomainUses are built because the input length
         * may differ from the output length.
         */
        HostVar(int domain_id, int domain_length, String output, String nullflag, 
                   String type_name, int type_length, String name) {
            int lflag = 0;
            boolean nulls;
            boolean output_var;
            
            // Only "Y" (any case) sets a flag bit. Bit 0x01 marks an output var and 0x02 marks a
            // nullable one.
            output_var = output.equalsIgnoreCase("Y") ? true : false;
            if( output_var  ) {
                lflag |= 0x01;
            }
            
            nulls = nullflag.equalsIgnoreCase("Y") ? true : false;
            if( nulls ) {
                lflag |= 0x02;
            }
            
            _flag = lflag;
        

            // massage the name so it does not include any Java 
            // language-reserved characters.
            if (type_name != null) {     
                int mylen = type_name.length();
                StringBuffer build = new StringBuffer(mylen + 10);
                boolean found_nonblank = false;
        
                for (int i = 0; i < mylen; i++) {
                    char c = type_name.charAt(i);
      
                    if (Character.isLetterOrDigit(c)) {
                        if (found_nonblank) {
                            // substitute an underscore for the skipped
                            // characters before this one
                            build.append('_');
                            found_nonblank = false;
                        }
                        build.append(c);
                    }
                    else {
                        found_nonblank = true;
                    }
                }
                _type_name = build.toString();
            }
            else
                _type_name = type_name;

            // The input length comes from domain_length and the output length from type_length, so
            // the two may differ.
            _input_use = new DomainUse( domain_id, domain_length, true, false );
            _output_use = new DomainUse( domain_id, type_length, true, false );
            _name = name;
        }

        /** This is a constructor for variables described
         * by an existing DomainUse.
         *
         */
        HostVar(DomainUse type, String output, String nullflag) {
            int lflag = 0;
            boolean nulls;
            boolean output_var;
            
            output_var = output.equalsIgnoreCase("Y") ? true : false;
            if( output_var  ) {
                lflag |= 0x01;
            }
            
            nulls = nullflag.equalsIgnoreCase("Y") ? true : false;
            if( nulls ) {
                lflag |= 0x02;
            }
            
            _flag = lflag;
            // With this constructor the type name is "", the variable name is null, and one
            // DomainUse serves for both input and output.
            _type_name = "";

            _input_use = type;
            _output_use = type;
        }

        /** Returns true if the host variable is an output 
          * variable, FALSE if it is just an input variable
          */
        boolean isOutputVar() {
            return ((_flag & 0x01) == 0)? false: true; 
        }
        
        /** Returns true if the variable is nullable, FALSE if not.
          */
        boolean isNullable() {
            return ((_flag & 0x02) == 0)? false: true; 
        }

        /*-------------------------------------------------------------------------*/
        /* Access Functions                                                        */
        /*-------------------------------------------------------------------------*/
        /** Returns the native type name of the host variable
          */
        public String getTypeName() {
            return _type_name;
        }
        public String getName() {
            return _name;
        }
        public DomainUse getInputDomainUse() {
            return _input_use;
        }
        public DomainUse getOutputDomainUse() {
            return _output_use;
        }
        
        /*-------------------------------------------------------------------------*/
        /* Class Data                                                              */
        /*-------------------------------------------------------------------------*/
        // This array specifies mapping of analyzer domain ids
        // to client's domain ids.

        public static final int domainMapTable[] =
        { 
            0, 1, 2, 7, 4, 5, 6, 7, 7, 7, 7, 11, 11, 17, 14, 0, 0, 17, 0, 19,
            20, 21, 22, 23, 24, 0, 0, 7, 11, 11, 0, 0, 0, 0
        };
        
    } // end class Host Variable
    


    public static class CustomReader extends java.io.Reader {
        InputStream _is;
        // maps every byte of the stream to a char in the range 0-255


        CustomReader(InputStream is)
        {
           _is = is;
        }

        public int read( char buffer[], int offset, int num_chars_to_read )
            throws IOException
        {
            // A new byte buffer of the requested size is allocated on every call.
            byte[] buff = new byte[num_chars_to_read];
            int num_read = _is.read(buff, 0, num_chars_to_read);
            
            // A negative count from the stream means end of input and is passed straight through,
            // as Reader requires.
            if( num_read < 0 ) {
              return num_read;
            }
            
            // Each byte is widened to a char in the range 0-255 rather than decoded: byte -1
            // becomes char 255, and byte 0x41 stays 65. The plan text is therefore read byte for
            // byte.
            for( int i = 0 ; i < num_chars_to_read ; i++ ) {
              buffer[offset+i] = (buff[i]<0)?(char)(256+buff[i]):
                              (char)buff[i];
            }
            
            return num_read;
        }

        public void close()
        {
           try{
              _is.close();
           }
           catch (IOException io_e){}

        }

    }
}
