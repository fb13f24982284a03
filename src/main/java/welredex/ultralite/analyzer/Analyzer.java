package welredex.ultralite.analyzer;

import com.sybase.asa.logon.ConnectionInfo;
import com.sybase.asa.logon.EngineStartException;
import com.sybase.asa.logon.JDBCDrivers;
import com.sybase.asa.logon.NoServerAddressException;

import welredex.ultralite.analyzer.GenC.GenCursor;
import welredex.ultralite.analyzer.GenC.GenXmp;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the ULGen analyzer.
 *
 * It analyzes the SQL statements loaded from a .ulp file and
 * determines their optimal access plans in Ultralite.
 *
 */
public class Analyzer {
    /**
     * Fields prefixed with '_' hold the analyzer's state between the load, parse, generate and
     * save steps.
     */
    public static boolean _in_database;

    private boolean     _custom_roots;

    Schema              _schema;

    // Statement currently being processed
    private Statement   _curr_stmt;

    // Statements being processed
    private Statement[] _stmts;

    // Output unit for the C file
    OutputSupport.Unit   _db_src;

    // Output unit for the header file
    OutputSupport.Unit   _db_hdr;


    Vector      _additionalUnits;

    // Vector of Project names (Strings)
    Vector      _projects;
    Vector      _procedures;

    // Vector of Publications (Strings)
    public Vector      _publications;

    // Vector of Synchronization Publication (Strings)
    public Vector      _sync_publications;

    // Vector of PostInit tracking
    Vector      _post_init;


    // Jdbc Connection
    Connection          _connection;

    // Order in which the tables should be processed.
    private String          _table_order;

    // filename info (if provided on command line).
    private String      _cfile;
    private String      _hfile;
    private String      _hppfile;

    // set to supress warning messages
    private boolean     _displayWarnings = true;

    // Status of hooks (if _connection == null, no hooks) 0 = none,
    // bit 1 = begin hook, bit 2 = end hook
    private int         _hooks;

    private int         _errCount;
    private StringBuffer _msgBuffer = null;

    // set to support generic mode
    private boolean     _isGeneric;

    // Explode into 1 file per statement
    private boolean     _explode;

    // 0: dbo.ul_statement has no code_segment column
    // 1: dbo.ul_statement has a code_segment column
    private int         _dbVersion;

    // Type of plans to generate (0 = normal)
    private int       _genPlanType;

    /**
     * Create an analyzer object.
     *
     * <P>It will initialize itself as necessary.
     */
    Analyzer() {
        _projects           = new Vector();
        _procedures         = new Vector();
        _publications       = new Vector();
        _sync_publications  = new Vector();
        _additionalUnits = new Vector();
        _post_init = new Vector();
        _genPlanType = 0;
        _msgBuffer = new StringBuffer();
    }

    /**
     * Add a PostInit object to the list of post initialisation routines.
     * @param pi The PostInit object whose postInit() method should be
     *           called after loadStatement calls.
     */
    void schedulePostInit(PostInit pi) {
        // Handlers run in the order they were added, once, from genULPlans.
        _post_init.addElement(pi);
    }

    /**
     * Set the jdbc connection to analyze.
     * @param connection The jdbc connection to analyze.
     */
    public void setConnection(Connection connection) {
        _connection = connection;
    }
    /**
     * Return the jdbc connection.
     * @return The jdbc connection.
     */
    public Connection getConnection() {
        return _connection;
    }

    /**
     * @return statement list
     */
    public Statement[] getStmts() {
        return _stmts;
    }

    /**
     * Turn on suppression of processWarnings
     */
    void setWarningsSuppressed() {
        _displayWarnings = false;
    }


    /**
     * Specify a project to process.
     * @param project Project to process.
     */
    public void addProject(String project) {
        _projects.addElement(project);
    }

    /**
     * Check if the analyzer has no projects to process
     * @return true if there are no projects to process
     */
    boolean hasProjects() {
        return _projects.isEmpty();
    }

    /**
     * Specify a publication to process.
     * @param publication Publication to process.
     */
    public void addPublication(String publication) {
        _publications.addElement(publication);
    }

    /**
     * Specify a synchronization publication to take into account
     * @param publication Publication to process.
     */
    public void addSyncPublication(String publication) {
        _sync_publications.addElement(publication);
    }

    /**
     * Set the type of plans we will generate
     * @param planType Type of plans to generate.
     */
    void setPlanType(int planType) {
        _genPlanType = planType;
    }

    /**
     * Add an additional output unit.
     * @param unit output unit to be written out with the generated code.
     */
    public void addUnit(OutputSupport.Unit unit) {
        // A null unit is ignored, so units from generators that produce none can be passed as they
        // are.
        if (unit != null) {
            _additionalUnits.addElement(unit);
        }
    }

    /**
     * Output a unit's contents.
     *
     * @param file filename to write to.
     * @param unit unit to write to the file.
     * @exception IOException If file open or writing fails.
     */
    public void writeCode(String file, OutputSupport.Unit unit, boolean append) throws IOException {
        // The file is opened in append mode unless append is false, which truncates it. Exactly
        // uin.length() bytes are copied, in 1024-byte chunks.
        FileOutputStream fs = new FileOutputStream(file, append);
        BufferedOutputStream os = new BufferedOutputStream(fs, 2*1024);

        OutputSupport.Unit.UnitInput uin = unit.makeIntoInputStream();
        int left = uin.length();
        byte[] buffer = new byte[1024];
        while (left > 0) {
            int readlen = uin.read(buffer, 0, 1024);
            os.write(buffer, 0, readlen);
            left -= readlen;
        }
        // The stream is closed only when the copy finishes; an IOException leaves that to the
        // caller's catch.
        os.close();
    }

    /**
     * Generate the necessary code for the DB table data
     * @return true if the data could be generated, false otherwise.
     */
    public boolean genTableDataCode() {
        int eCnt = _errCount;

        Schema schema = _schema;
        if (schema == null) return false;

        OutputSupport.Unit src = _db_src;
        // With no separate header unit, header output goes into the source unit.
        OutputSupport.Unit hdr = (_db_hdr != null) ? _db_hdr : src;

        boolean bStat;

        try {
            bStat = schema.genTableDataCode(this, _connection, src, hdr, _table_order);
            if (bStat) {
                // In Java mode the schema's table declarations become an additional unit so that
                // saveCode writes them. The other targets pass no extra units.
                if (Code.generateJava == true) {
                    addUnit(schema.getSrcUnit());		// Add the table declarations
                    Code.gen.endDBSource(_db_src, _additionalUnits);
                }
                else {
                    Code.gen.endDBSource(_db_src, null);
                }
            }
        }
        catch (UnrecoverableException e) {
            bStat = false;
        }

        System.gc();
        // A blank separator line is added only if this call recorded errors.
        if (_errCount != eCnt)
            printText("");

        return bStat;
    }

    /**
     * Generate the necessary code for this DB.
     * @return true if the code could be generated, false otherwise.
     */
    public boolean saveCode() {
        boolean bStat = true;

        Vector addUnits = _additionalUnits;

        // The write order is: header unit, header-type additional units, footer, API header units,
        // main source, then the remaining units. Every file is appended to, so earlier contents
        // stay.
        try {
            // Write the header file first.
            String file = _hfile;
            if (_db_hdr != null) {
                writeCode(file, _db_hdr, true);		// Write the header unit first
            }
            for (int i = 0; i < addUnits.size(); i++) {
                OutputSupport.Unit out = (OutputSupport.Unit)addUnits.elementAt(i);
                if (out.isHeader()) {
                    writeCode(file, out, true);		// Write out the header units
                }
            }
            OutputSupport.Unit footer = new OutputSupport.Unit((String) null);
            footer.outNL();
            Code.gen.endDBHeader(footer);
            writeCode(file, footer, true);		// Write out the footer goo

            // Then the API header file.
            file = _hppfile;
            // _hppfile defaults to _hfile, and in that case the API units are appended after the
            // footer in the same file.
            for (int i = 0; i < addUnits.size(); i++) {
                OutputSupport.Unit out = (OutputSupport.Unit)addUnits.elementAt(i);
                if (out.isAPIHeader()) {
                    writeCode(file, out, true);		// Write out the api units
                }
            }


            // Now write the source file.
            writeCode(_cfile, _db_src, true);		// Write the main unit first

            file = _cfile;
            for (int i = 0; i < addUnits.size(); i++) {
                OutputSupport.Unit out = (OutputSupport.Unit)addUnits.elementAt(i);
                if (out.isHeader() || out.isAPIHeader()) continue;
                // In explode mode each remaining unit except publication predicates goes to its
                // own file, named by the unit and truncated first. Predicates, like all units
                // outside explode mode, are appended to the C file.
                if (isExploding() && !out.isPublicationWherePredicate())
                    writeCode(out._name, out, false);
                else
                    writeCode(file, out, true);
            }
        }
        catch (IOException e) {
            printError(ULMessages.resBundle.getFormattedString("104", e.getMessage()));
            bStat = false;
        }

        return bStat;
    }

    /**
     * Set the order in which tables should be processed.
     * @param ordering table ordering passed on to the schema.
     */
    public void setTableOrder(String ordering) {
        _table_order = ordering;
    }

    /**
     * Set the name of the code package we're generating.
     * @param name The name of the package we're generating. If null or the empty
     *        string is passed, no package is generated.
     * @return true, always.
     */
    public boolean setPackageName(String name) {
        if (name != null && name.length() > 0) {
            Code.packageName = name;
        } else {
            Code.packageName = null;
        }
        return true;
    }

    /**
     * Set the name of the outer class we're generating.
     * @param name The name of the class we're generating.
     * @return true, always.
     */
    public boolean setClassName(String name) {
        Code.className = name;
        return true;
    }

    /**
     * Set whether to generate inner classes.
     * @param inner Whether or not to use inner classes.
     * @return true, always.
     */
    public boolean setInnerClasses(boolean inner) {
        Code.innerClasses = inner;
        return true;
    }

    /**
     * Set whether to expect upper or mixed-case identifiers
     */
    public boolean setUpperCaseIdentifiers(boolean use_uppercase) {
        Code.upperCaseIdentifiers = use_uppercase;
        return true;
    }

    /**
     * Set whether to generate statements as Strings
     */
    public boolean setGenerateSQLStrings(boolean generate_strings) {
        Code.generateSQLStrings = generate_strings;
        return true;
    }

    /**
     * Set the name of the string class when generating Strings
     */
    public boolean setStringClassName(String class_name) {
        Code.stringClassName = class_name;
        return true;
    }

    /**
     * Set target language filename info.
     * @param cfile Filename for the C/C++ output. Or null if none available.
     * @param hfile Filename for the H/HPP output. Or null if none available.
     * @param hppfile Filename for the HPP output. Or null if none available.
     */
    void setFiles(String cfile, String hfile, String hppfile) {
        _cfile = cfile;
        // This depends on the projects and the explode flag being set first. When exploding, the
        // header defaults to the first project plus ".h", as in "inv.h"; otherwise it defaults to
        // the C file itself.
        _hfile = (hfile == null) ? (isExploding() ? getProject(0)+".h" : cfile) : hfile;
        _hppfile = (hppfile == null) ? _hfile : hppfile;
    }

    /**
     * Set target language for code generation.
     * @param targetLanguageName name for code generation. Options are
     *        C, C++, Java, XMP and CXMP.
     * @return true if the target language specified is supported
     *         by this version of ULGen.
     */
    public boolean setTargetLanguage(String targetLanguageName) {

        // Matching ignores case. generateJava is reset on every call, so only the java branch
        // leaves it true.
        targetLanguageName = targetLanguageName.toLowerCase();

        Code.generateJava = false;
        boolean isKnownTarget = true;
        if (targetLanguageName.equals("c")) {
            Code.gen = new GenCursor();
        }
        else if (targetLanguageName.equals("c++")) {
            Code.gen = new GenCursor();
            Code.generateCpp = true;
        }
        else if (targetLanguageName.equals("java")) {
            Code.gen = new welredex.ultralite.analyzer.GenJava.GenCursor();
            Code.generateJava = true;
        }
        else if (targetLanguageName.equals("xmp")) {
            Code.gen = new GenXmp();
        }
        else if (targetLanguageName.equals("cxmp")) {
            Code.gen = new GenXmp();
        }
        else
            isKnownTarget = false;

        return isKnownTarget;
    }

    /**
     * Load the SQL Statements that we will be processing.
     * <P>In most cases, this will be the statements included in
     * the .ulp file.
     * @return true if the statements were loaded.
     */
    public boolean loadSQLStatements() {
        Vector statements = new Vector();
        boolean bStat = true;
        Analyzer analyzer = this;
        Connection connection = analyzer._connection;

        // This probes for the code_segment column. Any SQLException, whatever its cause, is taken
        // to mean the column is missing, and version 0 is used.
        String testquery = "SELECT FIRST code_segment FROM dbo.ul_statement";
        try {
            PreparedStatement preps = connection.prepareStatement(testquery);
            ResultSet rs = preps.executeQuery();
            rs.close();
            preps.close();
            analyzer._dbVersion = 1;
        }
        catch (SQLException e) {
            analyzer._dbVersion = 0;
        }
        try {
            if (_publications.size() != 0) {
                // A single "*" loads every user table. Tables of creators 0 and 4 are skipped, and
                // so are creator-3 tables named in dbo.EXCLUDEOBJECT. The literal 0 becomes the
                // publication id, so the column lookup returns all columns unless article columns
                // are recorded under id 0.
                if (_publications.size() == 1 &&
                        "*".equals(_publications.elementAt(0))) {
                    /* "*" selects all user tables */
                    bStat = loadTablesFromQuery
                            (statements, _connection, "SELECT TRIM(table_name), table_id, " +
                             "0 " +
                             "from SYS.SYSTABLE WHERE " +
                             "(creator != 0 AND creator != 4 AND (creator != 3 OR table_name NOT IN " +
                             "(SELECT name FROM dbo.EXCLUDEOBJECT) ) ) ", null);
                } else if (!isPublicationListOK (_publications) ) {
                    bStat = false;
                } else {
                    StringBuffer buf = new StringBuffer(
                        "select TRIM(SYS.SYSTABLE.table_name), " +
                        "SYS.SYSTABLE.table_id, " +
                        "SYS.SYSARTICLE.publication_id "+
                        "FROM SYS.SYSARTICLE JOIN SYS.SYSPUBLICATION JOIN SYS.SYSTABLE "
                    );

                    StringBuffer whereClause = new StringBuffer ("");

                    Vector pubList = _publications;
                    int pubCnt = pubList.size();
                    boolean hasPub = false;
                    String prefix = "publication_name";
                    // The query gets one placeholder per publication, so three names give "in
                    // (?,?,?)". loadTablesFromQuery binds them in the same order.
                    if (pubCnt != 0) {
                        hasPub = true;
                        whereClause.append(" where TRIM(");
                        whereClause.append(prefix);
                        whereClause.append(") in (");
                        for (int i = 0; i < pubCnt; i++) {
                            if (i != 0) whereClause.append(',');
                            whereClause.append('?');
                        }
                        whereClause.append(')');
                    }

                    String query;
                    if (!hasPub) {
                        bStat = false;
                        query = null;
                    } else {
                        query = buf.toString() + whereClause.toString();
                        bStat = loadTablesFromQuery(statements, _connection, query, pubList);
                    }
                }
            }

            if (bStat) {
                // Publication predicates are appended after the table statements and before
                // procedures and .ulp statements.
                bStat = loadPublicationWhereClauses(statements);
            }

            if (bStat) {
                if (_procedures.size() != 0) {
                    bStat = loadProcedures(statements);
                }
            }

            if (bStat) {
                if (_projects.size() != 0) {
                    // The projects are resolved to file ids first; a null clause means an error
                    // was already reported.
                    String whereClause = findWhichFilesToAnalyze(_connection, _projects);
                    if (whereClause != null)
                        loadStatement(whereClause, statements);
                    else
                        bStat = false;
                }
            }
        }
        catch (Exception e)
        {
            printException(ULMessages.resBundle.getULString("119"), e);
            bStat = false;
        }
        // In generic mode, finding no statements is an error, and _stmts is left unset.
        if (_isGeneric && statements.size() == 0) {
            printError(ULMessages.resBundle.getULString("165"));
            return false;
        }

        // _stmts is replaced even when loading failed, holding whatever was loaded before the
        // failure.
        _stmts = new Statement[statements.size()];
        statements.copyInto(_stmts);
        statements = null;

        System.gc();
        return bStat;
    }

    /**
     * Load the database schema.
     * <P>This will load the relevant portions of the database schema into
     * memory so that we can process them further.</P>
     * @return true if the schema could be loaded.
     * @see #loadSQLStatements
     */
    public boolean loadSchema() {
        Analyzer analyzer = this;
        // When no target language was set, the C cursor generator is used.
        if (Code.gen == null)
            Code.gen = new GenCursor();

        Schema schema = new Schema(this);
        analyzer._schema = schema;
        boolean bStat = schema.loadSchema(analyzer._connection);

        if (0 != 0 && 0 != 0) {
            schema.dumpSchema();
        }

        System.gc();
        return bStat;
    }

    /**
     * Parse the plans of the statements we are processing.
     * @return true if the plan for all queries could be retrieved.
     */
    public boolean parseULPlans() {
        Statement stmts[] = _stmts;
        if (stmts == null)
            return false;
        boolean bStat = true;

        Connection connection = _connection;
        for (int i = 0; i < stmts.length; i++) {
            Statement stmt = stmts[i];
            _curr_stmt = stmt;

            // The plan is output before it is parsed. The &= keeps going through every statement
            // after a failure, so all errors get reported.
            stmt.outputPlan(connection, _genPlanType);
            bStat &= stmt.parseULPlan(connection);

            _curr_stmt = null;
        }

        System.gc();
        return bStat;
    }

    /**
     * Generate the code
     * @return true if the code could be generated.
     */
    public boolean genULPlans() {
        int eCnt = _errCount;

        // Both output units are started even when no statements were loaded.
        _db_hdr = Code.gen.startDBHeader();
        _db_src = Code.gen.startDBSource(this);

        Statement stmts[] = _stmts;
        if (stmts == null)
            return false;
        boolean bStat = true;

        // _curr_stmt is set around each statement so that messages printed during its generation
        // carry its name or location.
        for (int i = 0; i < stmts.length; i++) {
            Statement stmt = stmts[i];
            _curr_stmt = stmt;

            bStat &= stmt.genULPlan();

            _curr_stmt = null;
        }

        // The non-short-circuit & runs the PostInit handlers even after a statement failed.
        bStat = bStat & runPostInit();

        if (bStat) {
            try {
                // Publication bitmasks are worked out only after full success, and only when
                // synchronization publications were given.
                if (_sync_publications.size() > 0) {
                    bStat = determineTablePublicationBitmasks ();
                }
            }  catch (Exception e) {
                printError(ULMessages.resBundle.getULString("110"));
                bStat = false;
            }
        }

        System.gc();
        if (_errCount != eCnt)
            printText("");

        return bStat;
    }

    /**
     * Fetch the statement presently being processed.
     * @return the current statement being processed.
     */
    Statement getStatement() {
        return _curr_stmt;
    }

    /**
     * Fetch an option string in the schema.
     * @param n the enumeration value identifying the string.
     * @return a string representing the option requested.
     */
    String getOptionString(int n) {
        return _schema.getOptionString(n);
    }

    /**
     * @return true to emit custom root processing
     */
    public boolean getEmitCustomRoots() {
        return _custom_roots;
    }

    /**
     * Set the custom root flag.
     */
    public void setEmitCustomRoots() {
        _custom_roots = true;
    }

    /**
     * Get project at given index if it exists
     * @param index index of project to search
     * @return project name or null
     */
    public String getProject(int index) {
        Vector projects = _projects;
        int count = projects.size();
        if (index < 0 || index >= count)
            return null;
        return (String)projects.elementAt(index);
    }

    /**
     * Check the database for the sp_hook_ulgen_begin and
     * sp_hook_ulgen_end procedures
     */
    void checkForHooks() {
        Connection connection = _connection;
        if (connection == null) {
            _hooks = 0;
            return;
        }
        // Bit 1 marks the begin hook and bit 2 the end hook, matched ignoring case. On an
        // SQLException the bits found so far are kept.
        int hooks = 0;
        try {
            PreparedStatement stmt = connection.prepareStatement("SELECT trim(proc_name) FROM " +
                    "SYS.SYSPROCEDURE " +
                    "WHERE proc_name LIKE 'sp_hook_ulgen_%'");
            ResultSet result = stmt.executeQuery();
            while (result.next()) {
                String proc = result.getString(1);
                if (proc.equalsIgnoreCase("sp_hook_ulgen_begin"))
                    hooks |= 1;
                else if (proc.equalsIgnoreCase("sp_hook_ulgen_end"))
                    hooks |= 2;
            }
            result.close();
            stmt.close();
        }
        catch (SQLException e) {}
        _hooks = hooks;
    }

    boolean callHook(boolean begin) {
        Connection connection = _connection;
        if (connection == null) return false;
        String procname = null;
        // A hook that is absent counts as success. False is returned only with no connection or
        // when the call fails, and that failure is printed at once rather than buffered.
        if (begin && (_hooks & 1) != 0)
            procname = "sp_hook_ulgen_begin()";
        else if (!begin && (_hooks & 2) != 0)
            procname = "sp_hook_ulgen_end()";
        if (procname != null) {
            try {
                PreparedStatement stmt = connection.prepareStatement("CALL " + procname);
                stmt.execute();		// This should execute. If it does not, then throw an exception
                stmt.close();
            }
            catch (SQLException e) {
                String msg = ULMessages.resBundle.getFormattedString("115", procname);
                System.out.print(msg);
                System.out.println();
                msg = e.getLocalizedMessage();
                System.out.println(msg);
                return false;
            }
        }
        return true;
    }

    boolean buildScripts() {
        ScriptBuilder sb = new ScriptBuilder(_connection);
        return (sb.buildScript());
    }

    /**
     * Connect to the identified source database.
     * @param conn Database connection information.
     * @return true if we could connect to the database.
     * @see #disconnect
     */
    boolean connect(ConnectionInfo conn) {
        Connection connection = null;
        // When no driver is named, this driver class is used.
        if (conn.jdbcDriver == null) {
            conn.jdbcDriver = "com.sybase.jdbc2.jdbc.SybDriver";
        }
        try {
            // First, see if we can get a connection.
            connection = JDBCDrivers.connect(conn, null, false);

            // Reset the TSQL environment.
            {
                // The TSQL environment is reset before the option below is set, and both happen
                // before the version check.
                PreparedStatement pstmt = connection.prepareStatement("call sp_reset_tsql_environment()");
                pstmt.execute();
                pstmt.close();
            }

            {
                PreparedStatement pstmt = connection.prepareStatement("SET TEMPORARY OPTION Tsql_variables='ON'");
                pstmt.execute();
                pstmt.close();
            }
            {

                int serverVersion = 0;
                try {
                    PreparedStatement pstmt = connection.prepareStatement("SELECT @@version");
                    ResultSet rs = pstmt.executeQuery();
                    String vers = null;
                    if (rs.next()) {
                        vers = rs.getString(1);
                    }
                    rs.close();
                    pstmt.close();
                    if (vers != null) {
                        int majorVersion = 0;
                        try {
                            majorVersion = Integer.parseInt(vers.substring(0, vers.indexOf(".")));
                        }
                        catch (NumberFormatException nfe) {
                        }

                        // The major version is mapped to 0 below 8, to 899 for 8, and to 999 from
                        // 9 up. For example "9.0.2" gives 999. A version string with no '.' makes
                        // substring throw; the outer catch leaves 0, and the server is then
                        // rejected.
                        serverVersion = majorVersion < 8 ? 0 : majorVersion < 9 ? 899 : 999;
                    }
                }
                catch (Exception e) {
                }

                // When the server is too old or its version is unknown, the connection is closed
                // and nulled, so connect returns false.
                if (serverVersion < 800) {
                    String msg = ULMessages.resBundle.getFormattedString("144", null);
                    System.out.print(msg);
                    System.out.println();
                    connection.close();
                    connection = null;
                }
            }

        }
        catch (ClassNotFoundException e) {
            String msg = ULMessages.resBundle.getULString("152");
            printError(msg);
            msg = e.getLocalizedMessage();
            _msgBuffer.append(msg);
            msg = OutputSupport.Unit.newline;
            _msgBuffer.append(msg);
            msg = ULMessages.resBundle.getULString("153");
            _msgBuffer.append(msg);
            msg = OutputSupport.Unit.newline;
            _msgBuffer.append(msg);
        }
        catch (SQLException e) {
            handleSQLException(e);
        }
        catch (NoServerAddressException e) {
            String msg = e.getLocalizedMessage();
            printError(ULMessages.resBundle.getULString("100"));
            _msgBuffer.append(msg);
            msg = OutputSupport.Unit.newline;
            _msgBuffer.append(msg);
            flushMessages(false);
        }
        catch (EngineStartException e) {
            String msg = ULMessages.resBundle.getULString("156");
            printError(ULMessages.resBundle.getULString("100"));
            _msgBuffer.append(msg);
            msg = OutputSupport.Unit.newline;
            _msgBuffer.append(msg);
            flushMessages(false);
        }
        catch (Exception e) {
            String msg = e.getLocalizedMessage();
            printError(ULMessages.resBundle.getULString("100"));
            _msgBuffer.append(msg);
            msg = OutputSupport.Unit.newline;
            _msgBuffer.append(msg);
            flushMessages(false);
        }

        // _connection is overwritten here even when the result is null.
        _connection = connection;
        if (connection == null) {
            return false;
        }
        return true;
    }

    void disconnect() {
        if (_connection == null)
            return;
        try {
            // The field is cleared before closing, so the analyzer is disconnected even if close
            // throws.
            Connection connection = _connection;
            _connection = null;
            if (connection != null)
                connection.close();
        }
        catch (SQLException e) {
            printError(ULMessages.resBundle.getFormattedString("101", e.getMessage()));
        }
    }

    /**
     * Print an error, associated with the current statement.
     * @param msg Text describing the error.
     * @param loc Location in file
     */
    void printError(String msg, Message.Location loc) {
        // A null message is ignored. An empty one adds no error count but still writes its line
        // prefix to the buffer.
        if (msg == null)
            return;
        String msgFormat;
        if (loc == null || loc.getFname() == null) {
            msgFormat = ULMessages.resBundle.getFormattedString("162", msg);
        } else {
            msgFormat = ULMessages.resBundle.getFormattedString("145", msg);
        }
        if (msg.length() > 0)
            _errCount++;

        // The prefix is the file and line when a file name is known, else the current statement's
        // name, else nothing.
        String locFormat;
        if (loc == null || loc.getFname() == null) {
            if (_curr_stmt != null) {
                locFormat = ULMessages.resBundle.getFormattedString("148", _curr_stmt.getName());
                _msgBuffer.append(locFormat);
            }
        } else {
            locFormat = ULMessages.resBundle.getFormattedString("105", loc.getFname(), String.valueOf(loc.getLine()));
            _msgBuffer.append(locFormat);
        }
        _msgBuffer.append(msgFormat);
        msg = "";
        _msgBuffer.append(msg);
        msg = OutputSupport.Unit.newline;
        _msgBuffer.append(msg);
    }

    /**
     * Print an error, associated with the current statement.
     * @param msg Text describing the error.
     */
    void printError(String msg) {
        // The location is taken from the statement being processed, or null between statements.
        Message.Location loc =
            (_curr_stmt != null) ? _curr_stmt.getLocation() : null;
        printError(msg, loc);
    }

    /**
     * Print a statement processing warning associated with the current statement.
     * @param msg Text describing the warning.
     */
    void printWarning(String msg) {
        // Warnings are never counted as errors; when suppressed, nothing is buffered.
        if (_displayWarnings) {
            Message.Location loc =
                (_curr_stmt != null) ? _curr_stmt.getLocation() : null;
            String msgFormat;
            if (loc == null || loc.getFname() == null)
                msgFormat = ULMessages.resBundle.getFormattedString("163", msg);
            else
                msgFormat = ULMessages.resBundle.getFormattedString("146", msg);

            String locFormat;
            if (loc == null || loc.getFname() == null) {
                if (_curr_stmt != null) {
                    locFormat = ULMessages.resBundle.getFormattedString("148", _curr_stmt.getName());
                    _msgBuffer.append(locFormat);
                }
            } else {
                locFormat = ULMessages.resBundle.getFormattedString("105",
                                                  loc.getFname(), String.valueOf(loc.getLine()));
                _msgBuffer.append(locFormat);
            }
            _msgBuffer.append(msgFormat);
            msg = "";
            _msgBuffer.append(msg);
            msg = OutputSupport.Unit.newline;
            _msgBuffer.append(msg);
        }
    }

    /**
     * Print a fatal error message. This causes a ULFatalError to be
     * thrown, if not caught, the ULGen module will stop.
     * @param msg Text describing the error.
     */
    void printFatal(String msg) {
        // Output goes straight to System.out, and buffered messages are not flushed before the
        // throw.
        String msgFormat = ULMessages.resBundle.getFormattedString("109", null);
        System.out.print(msgFormat);
        System.out.println();
        if (msg != null)
            System.out.println(msg);
        throw new ULFatalError();
    }

    /**
     * Print text not associated with the current statement.
     * <p>The text will be stored in the buffer and not output till
     * flushMessages() is called.</p>
     * @param str Text to output.
     */
    void printText(String str) {
        _msgBuffer.append(str);
        String line = OutputSupport.Unit.newline;
        _msgBuffer.append(line);
    }

    /**
     * Tells if an error occured during generation.
     */
    boolean hadError() {
        return _errCount <= 0 ? false : true;
    }

    /**
     * Print an exception.
     * <p>The text will be stored in the buffer and not output till
     * flushMessages() is called.</p>
     * <p>This method is useful for use within catch blocks.</p>
     * @param title Text describing the error.
     */
    void printException(String title, Exception e) {
        // String.valueOf turns a null title into "null" instead of throwing.
        StringBuffer bfr = new StringBuffer(String.valueOf(title)).append('\n').
                           append(e.getLocalizedMessage());
        printError(bfr.toString());
    }

    /**
     * Flush any current messages to System.out.
     * @param sysOut Flag indicating if we want to output a leading newline
     */
    void flushMessages(boolean sysOut) {
        // An empty buffer prints nothing, not even the leading newline. The buffer is cleared
        // after printing.
        if (_msgBuffer.length() > 0) {
            if (sysOut)
                System.out.println("");
            String msgs = _msgBuffer.toString();
            System.out.print(msgs);
            // Setting the length to 0 empties the buffer while keeping its capacity for later
            // messages.
            _msgBuffer.setLength(0);	// Clear out
        }
    }

    /**
     * Return the number of statements we are processing.
     *
     * <P>This is valid only after a successful call to loadSQLStatements.
     *
     * @return the number of SQL statements we are processing.
     * @see #loadSQLStatements
     */
    int getStatementCount() {
        if (_stmts == null)
            return 0;
        return _stmts.length;
    }


    /**
     * Generate a comment on how big the DFOs are
     * Only used for should we split statements up into
     * more then 1
     */
    void genDfoSizeInfo() {
        Statement[] stmts = _stmts;
        int stmtcount = stmts.length;

        int dcount = 0;
        StringBuffer bfr = new StringBuffer("");
        for (int i = 0; i < stmtcount; i++) {
            Statement s = stmts[i];

            _curr_stmt = s;
            // Each statement adds its own size text to bfr and returns its DFO count, which is
            // summed into the total.
            int our_dfo_count = s.getSizeInfo(bfr);
            _curr_stmt = null;

            dcount += our_dfo_count;

            bfr.append('\n');
        }
        printText(bfr.toString());

        printText("");
        printText("Statement count: " + stmtcount +
                  ".  Dfo count: " + dcount);
    }


    /**
     * Specify generic mode is present or not
     */
    void setGeneric(boolean bIsGeneric) {
        _isGeneric = bIsGeneric;
    }

    public void genProjectIncludes(OutputSupport.Unit stmtUnit) {

        // Only in explode mode does each statement unit include the global header and the project
        // header. For C++ the API header is added when it is a separate file.
        if (isExploding()) {
            OutputSupport.Unit unit = stmtUnit.openNestedUnit();
            unit.outLine("#include \"ulglobal.h\"");
            unit.outLine("#include \"" + _hfile + "\"");
            if (Code.generateCpp && !_hfile.equals(_hppfile)) {
                unit.outLine("#include \"" + _hppfile + "\"");
            }
        }
    }


    /**
     * @return true if exploding (ONLY TRUE FOR C!)
     */
    public boolean isExploding() {
        // Explode mode never applies to Java output, even after setExplode.
        if (_explode == true && Code.generateJava == false)
            return true;
        return false;
    }

    /**
     * setExplode() - tell ULGen to treat caller as an explode
     *   mode capable codegenerator
     */
    void setExplode() {
        _explode = true;
    }


    // Private routines

    /* Return the files to load
     * returns the text of a where clause used to deterimen what statements
     * to procecss if no projects are specified NULL is returned
     */
    private String findWhichFilesToAnalyze(Connection connection,
                                           Vector projects) {
        // The result has the form "ul_statement.file_id in (3,5)". It is null when no projects are
        // given, when the projects have no files, or when the query fails, and each case first
        // records an error.
        StringBuffer where = new StringBuffer("ul_statement.file_id in (");

        {
            StringBuffer query = new StringBuffer("select file_id from dbo.ul_file");

            Vector projList = projects;
            String whereClause = null;
            int projCnt = projList.size();
            boolean hasProj = false;
            String prefix = "project";
            if (projCnt != 0) {
                hasProj = true;
                query.append(" where TRIM(");
                query.append(prefix);
                query.append(") in (");
                for (int i = 0; i < projCnt; i++) {
                    if (i != 0) query.append(',');
                    query.append('?');
                }
                query.append(')');
            }
            if (!hasProj) {
                whereClause = null;
            } else
                whereClause = query.toString();

            if (whereClause == null) {
                printError(ULMessages.resBundle.getULString("124"));
                return null;
            }

            try {
                PreparedStatement stmt = connection.prepareStatement(whereClause);
                try {
                    for (int i = 0; i < projCnt; i++)
                        stmt.setString(i + 1, (String)projList.elementAt(i));
                    ResultSet result = stmt.executeQuery();
                    try {
                        boolean didAny = false;
                        while (result.next()) {
                            if (didAny)
                                where.append(',');
                            didAny = true;
                            where.append(result.getInt(1));
                        }

                        // If there were no files in the specified projects,
                        //	  make sure its all cleared out...
                        if (!didAny) {
                            printError(ULMessages.resBundle.getULString("124"));
                            where.setLength(0);	// Clear out
                        }
                        else
                            where.append(')');
                    }
                    finally {
                        result.close();
                    }
                }
                finally {
                    stmt.close();
                }
            }
            catch (Exception e) {
                printException(ULMessages.resBundle.getULString("118"), e);
                where.setLength(0);	// Clear out
            }
        }
        return (where.length() == 0) ? null : where.toString();
    }

    private boolean determineTablePublicationBitmasks()  throws SQLException{
        // A missing publication is reported and stops the bitmasks; an SQLException here returns
        // false with no message.
        if (!isPublicationListOK (_sync_publications) ) {
            return false;
        }
        StringBuffer whereClause = new StringBuffer ("");

        Vector pubList = _sync_publications;
        int pubCnt = pubList.size();
        boolean hasPub = false;
        String prefix = "publication_name";
        if (pubCnt != 0) {
            hasPub = true;
            whereClause.append(" where TRIM(");
            whereClause.append(prefix);
            whereClause.append(") in (");
            for (int i = 0; i < pubCnt; i++) {
                if (i != 0) whereClause.append(',');
                whereClause.append('?');
            }
            whereClause.append(')');
        }

        if (!hasPub) return false;
        String query = "select TRIM(SYS.SYSPUBLICATION.publication_name), " +
                       "SYS.SYSARTICLE.table_id from " +
                       "SYS.SYSARTICLE JOIN SYS.SYSPUBLICATION " +
                       whereClause.toString();
        PreparedStatement stmt = _connection.prepareStatement(query);

        try {
            for (int i = 0; i < pubCnt; i++)
                stmt.setString(i + 1, (String)pubList.elementAt(i));
            ResultSet result = stmt.executeQuery();

            try {
                while (result.next()) {
                    int table_id = result.getInt(2);
                    String publication = result.getString(1).trim();
                    Table table = _schema.findTable(table_id);

                    // The index in _sync_publications, found by a case-insensitive match, is what
                    // identifies the publication to the table.
                    int posPub = -1;
                    for (int i = 0; i < _sync_publications.size(); i++) {
                        if (publication.equalsIgnoreCase((String)_sync_publications.elementAt(i))) {
                            posPub = i;
                            break;
                        }
                    }
                    table.addToPublication(posPub);
                }
            } finally {
                result.close();
            }
        } finally {
            stmt.close();
        }
        return true;
    }


    private boolean loadPublicationWhereClauses (Vector statements) throws SQLException{
        String query = "select table_id, TRIM(where_expr), TRIM(publication_name) " +
                       "from SYS.SYSARTICLE join SYS.SYSPUBLICATION " +
                       "where where_expr is not null";
        PreparedStatement stmt = _connection.prepareStatement(query);

        try {
            ResultSet result = stmt.executeQuery();
            try {
                while (result.next()) {
                    int table_id = result.getInt(1);
                    String where_expr = result.getString(2).trim();
                    String publication = result.getString(3).trim();
                    Table table = _schema.findTable(table_id);
                    String table_name = table.getOriginalName();
                    int posPub = -1;
                    for (int i = 0; i < _sync_publications.size(); i++) {
                        if (publication.equalsIgnoreCase((String)_sync_publications.elementAt(i))) {
                            posPub = i;
                            break;
                        }
                    }
                    // Articles with a WHERE expression in publications not listed for
                    // synchronization are read but produce no statement.
                    if (posPub >= 0) {
                        // posPub is the index of the publication in _sync_publications, so index 0
                        // and table 12 give "predicate_0_12".
                        String predicateName = "predicate_" + posPub + "_" + table_id;

                        table.addSyncPublicationPredicate(predicateName, posPub);

                        // The publication's WHERE expression is wrapped so that each row yields 1
                        // or 0. For example where_expr "region = 'E'" on table T gives "select if(
                        // region = 'E' ) is true then 1 else 0 endif from T".
                        String predicateQuery = "select if( " + where_expr + " ) is true then 1 else 0 endif from " + table_name;

                        Statement predicateStatement = new Statement (
                            this,
                            1,
                            predicateQuery,		// sql
                            predicateName,		// name
                            "Y",				// cursor
                            "Y",				// bfoward
                            "Y",				// bbackward
                            "N",				// bInsert
                            "N",				// bDelete
                            "N",				// bUpdate
                            1,					// fileid
                            0,					// linenumber (from .ulp)
                            false,				// isTableStmt
                            false,				// fNameIsNull
                            null,				// filename
                            null				// codeSegment
                        );
                        // Predicate units are kept in the main C file when exploding; see
                        // saveCode.
                        predicateStatement.setPublicationWherePredicate();
                        statements.addElement (predicateStatement);
                    }
                }
            } finally {
                result.close();
            }

        } finally {
            stmt.close();
        }

        return true;
    }

    private boolean loadTablesFromQuery(Vector statements,
                                        Connection connection,
                                        String whereClause,
                                        Vector params)
                                        throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(whereClause);

        boolean bStat = true;

        try {
            if (params != null) {
                for (int i = 0; i < params.size(); i++)
                    stmt.setString(i + 1, (String)params.elementAt(i));
            }
            ResultSet result = stmt.executeQuery();
            try {
                // Each row yields one statement whose id and file id are both the running count,
                // starting at 1. loadProcedures restarts its own count at 1.
                int stmtIdcount  = 1;
                String name;
                int table_id;
                Table tbl;

                int nSuffix = 1;
                Hashtable alreadyUsedTableNames = new Hashtable();

                while (result.next()) {
                    name    = result.getString(1).trim();
                    table_id = result.getInt(2);
                    tbl = _schema.findTable(table_id);
                    int publication_id = result.getInt(3);

                    // The table, its listed columns and its usable keys are all marked used before
                    // the statement is built.
                    tbl.markUsed();

                    Column[] columns = getPublicationColumnList(tbl, publication_id);

                    String query = "";
                    boolean bfirst = true;
                    for (int j = 0; j < columns.length; j++) {
                        Column col = columns[j];
                        if (!bfirst) {
                            query += ",";
                        }
                        bfirst = false;
                        query += "\"" + col.getOriginalName().trim() + "\"";
                        col.markUsed();
                    }
                    /* indicate that any FK and PK we're using is used */
                    tbl.markUsableKeysUsed();
                    // The columns come from the publication, with names quoted. For example
                    // columns id and name of table T give select "id","name" from "T".
                    query = new StringBuffer("select ").append(query).
                            append(" from \"").append(name).append("\"").toString();

                    // Add the default statement variables, used for 'orderby', etc.
                    String java_name = tbl.getOriginalName();			// Name of table
                    if (java_name != null && java_name.length() > 0) {
                        // C names are case sensitive.
                        if (java_name != null) {                             // Remove invalid Java identifiers
                            int jlen = java_name.length();
                            boolean spaces = false;
                            StringBuffer buf = new StringBuffer(jlen+10);		// Might increase its size (from _s)
                            // Each run of characters that are not letters or digits becomes a
                            // single '_' in front of the next letter or digit. A run at the start
                            // still yields a leading '_', and a run at the end is dropped. For
                            // example "order line" becomes "order_line", " ab" becomes "_ab" and
                            // "ab " becomes "ab".
                            for (int n = 0; n < jlen; n++) {
                                char ch = java_name.charAt(n);
                                if (Character.isLetterOrDigit(ch)) {
                                    if (spaces)
                                        buf.append('_');
                                    spaces = false;
                                    buf.append(ch);
                                }
                                else
                                    spaces = true;	// For the next character found.
                            }
                            java_name = buf.toString();
                        }
                        // Only the first character is upper-cased, so "order_line" becomes
                        // "Order_line", while "_ab" stays "_ab".
                        java_name = new StringBuffer(java_name.substring(0, 1).toUpperCase()).
                                    append(java_name.substring(1)).toString();
                    }
                    // Hashtable.contains tests the stored values, not the keys, and each entry is
                    // keyed by its Table with the chosen name as value, so this loop sees every
                    // name picked earlier in this result set. nSuffix is shared across all rows
                    // and never reset. If "Order" is taken the name becomes "Order1"; a later
                    // clash on "Item" then gives "Item2", not "Item1". A name that clashes twice
                    // grows twice, as in "Order1" then "Order12".
                    while (alreadyUsedTableNames.contains(java_name)) {
                        java_name = new StringBuffer(java_name).append(nSuffix).toString();
                        nSuffix++;
                    }
                    alreadyUsedTableNames.put(tbl, java_name);

                    // The publication id becomes "ULSP<id>", as in "ULSP4", and is passed where a
                    // code segment is expected.
                    String pub_name = new StringBuffer("ULSP").append (Integer.toString(publication_id)).toString();
                    Statement statement = new Statement(this, stmtIdcount, query,
                                                     java_name, "Y", "Y", "Y", "N", "N", "N", stmtIdcount, 0, true, false, null, pub_name);
                    statements.addElement(statement);
                    stmtIdcount++;
                }
            }
            finally {
                result.close();
            }
        }
        finally {
            stmt.close();
        }

        return bStat;
    }

    private boolean loadProcedures(Vector statements)
            throws SQLException  {
        boolean bStat = true;

		//
        // Read in all the procedures.
		//
        {
            String query = "select proc_name,proc_defn from SYS.SYSPROCEDURE where " +
                           "proc_name in ( ";
            for (int i = 0; i < _procedures.size(); i++) {
                // One placeholder per requested procedure, so two names give "in ( ? ,?  )". They
                // are bound in the same order below.
                query = new StringBuffer(query).append(i != 0 ? ",? " : "? ").toString();
            }
            query = new StringBuffer(query).append(" )").toString();
            PreparedStatement stmt = _connection.prepareStatement(query);

            try {
                for (int i = 0; i < _procedures.size(); i++)
                    stmt.setString(i + 1, (String)_procedures.elementAt(i));
                ResultSet result = stmt.executeQuery();
                try {
                    int stmtIdcount  = 1;
                    String name;

                    int nSuffix = 1;
                    Hashtable alreadyUsedTableNames = new Hashtable();
                    while (result.next()) {
                        name    = result.getString(1).trim();
                        String defn   = result.getString(2).trim();
                        String java_name = name;			// Name of procedure
                        if (java_name != null && java_name.length() > 0) {
                            // C names are case sensitive.
                            if (java_name != null) {                             // Remove invalid Java identifiers
                                int jlen = java_name.length();
                                boolean spaces = false;
                                StringBuffer buf = new StringBuffer(jlen+10);		// Might increase its size (from _s)
                                for (int n = 0; n < jlen; n++) {
                                    char ch = java_name.charAt(n);
                                    if (Character.isLetterOrDigit(ch)) {
                                        if (spaces)
                                            buf.append('_');
                                        spaces = false;
                                        buf.append(ch);
                                    }
                                    else
                                        spaces = true;	// For the next character found.
                                }
                                java_name = buf.toString();
                            }
                            java_name = new StringBuffer(java_name.substring(0, 1).toUpperCase()).
                                        append(java_name.substring(1)).toString();
                        }
                        // The table is keyed and valued by the name itself, so contains() finds
                        // earlier names here too. The suffix counter is shared across rows, as in
                        // loadTablesFromQuery.
                        while (alreadyUsedTableNames.contains(java_name)) {
                            java_name = new StringBuffer(java_name).append(nSuffix).toString();
                            nSuffix++;
                        }
                        alreadyUsedTableNames.put(java_name, java_name);
                        Statement statement = new Statement(this, stmtIdcount, defn,
                                                         java_name, "Y", "Y", "Y", "N", "N", "N", stmtIdcount, 0, false, true, null, null);
                        statements.addElement(statement);
                        stmtIdcount++;
                    }
                }
                finally {
                    result.close();
                }
            }
            finally {
                stmt.close();
            }
        }
        return bStat;
    }

    private void loadStatement(String whereClause,
                               Vector statements) throws SQLException {
        // An empty clause adds no WHERE, so every statement would be loaded.
        if (!whereClause.equals(""))
            whereClause = new StringBuffer(" where ").append(whereClause).toString();
		/******************** LOAD STATEMENT ********************/
        Connection connection = _connection;

        StringBuffer sbfr = new StringBuffer();
        sbfr.append("SELECT statement_id, sql, ul_statement.name, ");
        sbfr.append("\"cursor\", do_forward, do_backward, do_insert, ");
        sbfr.append("do_delete, do_update, ul_statement.file_id, ");
        sbfr.append("line, ul_file.filename ");
        // Column 13 exists only when the probe in loadSQLStatements found code_segment. The read
        // below checks the same _dbVersion condition, and the two must stay in step.
        if (_dbVersion >= 1)
            sbfr.append(", code_segment ");
        sbfr.append("FROM dbo.ul_statement KEY JOIN dbo.ul_file ");
        sbfr.append(whereClause);
        // Rows are grouped by file and then by statement id, and statements are added in that
        // order.
        sbfr.append(" ORDER BY ul_statement.file_id");
        sbfr.append(", statement_id");
        String lookupSQL = sbfr.toString();
        PreparedStatement stmt = connection.prepareStatement(lookupSQL);
        try {
            ResultSet result = stmt.executeQuery();
            try {

                int statement_id;
                String sql;
                String name;
                String cursor;
                String do_forward;
                String do_backward;
                String do_insert;
                String do_delete;
                String do_update;
                int file_id;
                int line;
                boolean fNameIsNull;
                String filename = null;
                String codeSegment = null;

                while (result.next()) {
                    statement_id = result.getInt(1);
                    sql          = result.getString(2);
                    name         = result.getString(3);
                    cursor       = result.getString(4);
                    do_forward   = result.getString(5);
                    do_backward  = result.getString(6);
                    do_insert    = result.getString(7);
                    do_delete    = result.getString(8);
                    do_update    = result.getString(9);
                    file_id      = result.getInt(10);
                    line         = result.getInt(11);
                    filename     = result.getString(12);
                    // wasNull() reports on the most recently read column, so it must directly
                    // follow the filename read and come before column 13 is read.
                    fNameIsNull  = result.wasNull();
                    if (_dbVersion >= 1)
                        codeSegment  = result.getString(13);


                    String orig_name = name;

                    if (Code.generateJava == true) {
                        // In Java mode the statement name is made unique per class, statement and
                        // file. For example name "Q", class "Db", statement 3 and file 2 give
                        // "Q_Db_3_2".
                        name = new StringBuffer(name).append("_").append(Code.className).append("_").append(statement_id).append("_").append(file_id).toString();
                        if (cursor.equals("Y")) {
                            do_forward = "Y";
                            do_backward = "Y";
                        }
                    }
                    // A line of 0 is replaced by the negated statement id, so statement 7 gets
                    // line -7. A negative line then marks a statement that did not come from a
                    // .ulp line.
                    if (line == 0)	// Tell diff .ulp vs. .sql.
                        line = -statement_id;
                    Statement statement = new Statement(this, statement_id, sql,
                                                     name, cursor, do_forward, do_backward,
                                                     do_insert, do_delete, do_update, file_id, line, false, fNameIsNull, filename, codeSegment);
                    if (Code.generateJava == true) {
                        // Remove invalid Java identifiers
                        String java_name = orig_name;
                        orig_name = null;
                        {
                            StringBuffer buf = new StringBuffer();
                            int jlen = java_name.length();
                            // Every character that is not legal in a Java identifier becomes '_',
                            // and a leading digit gets a '_' in front of it. For example "2nd row"
                            // becomes "_2nd_row".
                            for (int i = 0; i < jlen; i++) {
                                char ch = java_name.charAt(i);
                                if (!Character.isJavaLetterOrDigit(ch))
                                    ch = '_';
                                else if (i == 0 && Character.isDigit(ch))
                                    buf.append('_');
                                buf.append(ch);
                            }
                            java_name = buf.toString();
                        }
                        // Everything is upper-cased, and a '_' is inserted before an upper-case
                        // letter that follows a non-upper-case character, except at the start or
                        // right after '_'. So "getOrderId" becomes "GET_ORDER_ID", while a run of
                        // capitals such as "HTTPCode" stays joined as "HTTPCODE".
                        if (Code.upperCaseIdentifiers == true) {
                            StringBuffer buf = new StringBuffer();
                            boolean isFollowedByACapital = false;
                            int jlen = java_name.length();
                            char lastch = 0;
                            for (int i = 0; i < jlen; i++) {
                                char ch = java_name.charAt(i);
                                if (Character.isUpperCase(ch)) {
                                    if (i > 0 && isFollowedByACapital == false && lastch != '_')
                                        buf.append('_');
                                    buf.append(ch);
                                    isFollowedByACapital = true;
                                }
                                else {
                                    buf.append(Character.toUpperCase(ch));
                                    isFollowedByACapital = false;
                                }
                                lastch = ch;
                            }
                            java_name = buf.toString();
                        }

                        // The comparison covers every statement already loaded, including table,
                        // predicate and procedure statements added earlier. On a clash,
                        // "_<statement_id>_<file_id>" is appended, as in "ITEMS_12_3".
                        boolean bDup = false;			// Duplicate name found
                        for (int i = 0; i < statements.size(); i++) {
                            if (((Statement)statements.elementAt(i)).getJavaName(false).equals(java_name)) {
                                bDup = true;
                                break;
                            }
                        }

                        if (bDup) {
                            java_name = new StringBuffer(java_name).append("_").append(statement_id).append("_").append(file_id).toString();
                        }

                        statement.setJavaName(java_name);
                    }
                    // Host variables are loaded from the connection only for statements whose
                    // generateAPI() is false.
                    if (statement.generateAPI() == false)
                        statement.loadHostVars(connection);
                    statements.addElement(statement);
                }
            }
            finally {
                // Do not forget to close
                result.close();
            }
        }
        finally {
            stmt.close();
        }
    }


    /**
     * Run any PostInit handlers
     *
     * @return true if all handlers succeeded.
     */
    private boolean runPostInit() {
        Vector postInit = _post_init;
        boolean bStat = true;

        int s = postInit.size();
        for (int i = 0; i < s; i++) {
            PostInit pi = (PostInit)postInit.elementAt(i);
            // The handler's statement is made current, so printError inside postInit is attributed
            // to it.
            _curr_stmt = pi.getStatement();
            try {
                pi.postInit();
            } catch (ParseException e) {
                printError(e.getLocalizedMessage());
                bStat = false;
            }
            _curr_stmt = null;
        }
        return bStat;
    }

    private void handleSQLException(SQLException e) {
        // The chained exception carries the server's own message and code. JZ00L uses that
        // message; other states use fixed texts.
        int vendorErrorCode = (e.getNextException() != null) ? (e.getNextException()).getErrorCode() : 0;
        ULResources res = ULMessages.resBundle;
        String msg = null;
        String sqlState = e.getSQLState();

        SQLException firstSQLException = e.getNextException();

        if (sqlState != null && sqlState.equals ("JZ00L") && firstSQLException != null) {
            msg = firstSQLException.getLocalizedMessage();
        } else if ((sqlState != null) && sqlState.equals("JZ004")) {
            msg = res.getULString("154");
        } else if ((sqlState != null) && sqlState.equals("JZ006")) {
            msg = res.getULString("155");
        } else {
            /* Try to extract just the relevent portion of the message.
               The Sybase JDBC Driver specifies the end of the message
               with a "]" */
            String exMsg = e.getLocalizedMessage();
            if (e.getMessage().indexOf("[Adaptive Server Anywhere]") != -1) {
                /* Find the last "]" in the string. Whatever comes after
                   that point is the message we want. Note that a return
                   code of -1 is OK -- this just means that we couldn't
                   find the "]" character, and we'll use the entire message. */
                int index = exMsg.lastIndexOf("]");
                msg = exMsg.substring(index + 1);
            }
            else {
                // This is not an Anywhere error; use whatever follows
                // the last "]", or the entire message.
                int index = exMsg.lastIndexOf("]");
                msg = exMsg.substring(index + 1);
            }
        }
        printError(ULMessages.resBundle.getULString("100"));
        _msgBuffer.append(msg);
        msg = OutputSupport.Unit.newline;
        _msgBuffer.append(msg);
        flushMessages(false);
        return;
    }

    /**
     * Checking stops at the first name with no matching publication and reports only that one. An
     * SQLException returns false without printing anything.
     */
    private boolean isPublicationListOK (Vector publist)  {
        int pubCnt = publist.size();

        try {
            String queryStr = "SELECT publication_id FROM SYS.SYSPUBLICATION " +
                              "WHERE TRIM(publication_name) = ?" ;
            PreparedStatement pStatement = _connection.prepareStatement (queryStr);
            try {
                for (int i = 0; i < pubCnt; i++) {
                    String pubName = (String)publist.elementAt (i);

                    pStatement.setString (1, pubName);
                    ResultSet rs = pStatement.executeQuery();
                    if (rs.next()) {
                        rs.close();
                        continue;
                    } else {
                        /* This publication does not exist */
                        String err = ULMessages.resBundle.getFormattedString ("164", pubName);
                        rs.close();
                        printError (err);
                        return false;
                    }
                }

            } finally {
                pStatement.close ();
            }

        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    private Column[] getPublicationColumnList(Table table,int pub_id) throws SQLException{
        Vector colsInPublication = new Vector();

        /* If a publication contains all columns, then
         * a) no rows will be returned by the subquery
         * OR
         * b) The retrieved ids will match all the ids
         *    in the table.
         */
        String query =
            "select column_id from SYS.SYSCOLUMN " +
            "where table_id = " + table._id +
            " and ( column_id in" +
            " (select column_id from SYS.SYSARTICLECOL " +
            " where publication_id = " + pub_id +
            "   and table_id = " + table._id + ")" +
            " or not exists" +
            " (select column_id from SYS.SYSARTICLECOL " +
            " where publication_id = " + pub_id +
            "   and table_id = " + table._id + ") )" +
            " order by column_id" ;

        PreparedStatement stmt = _connection.prepareStatement (query);
        try {
            ResultSet result = stmt.executeQuery();
            try {
                while (result.next()) {
                    int column_id = result.getInt (1);
                    Column c = table.findColumn (column_id);
                    colsInPublication.addElement (c);
                }
            } finally {
                result.close();
            }
        } finally {
            stmt.close ();
        }

        Column colList[] = new Column[colsInPublication.size()];
        colsInPublication.copyInto(colList);
        return colList;
    }
}
