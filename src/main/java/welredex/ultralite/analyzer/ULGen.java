/*
 * Turns a command line, or settings passed in through setupFromSQLPP, into generator settings,
 * then runs an Analyzer through a fixed series of phases to build code in memory and write it to
 * disk. The expected call order is parseCommandLine (or setupFromSQLPP), then generateCode, then
 * writeCode, as main shows. generateCode connects to the database and runs the pre-generation
 * hook. internalGenerateCode loads the schema and SQL, parses and generates plans, and builds
 * table data, stopping at the first failing phase. writeCode saves the code, runs the post hook,
 * builds scripts and disconnects. Messages come from the shared ULMessages.resBundle, which
 * setLocale fills in.
 */
package welredex.ultralite.analyzer;

import com.sybase.asa.logon.ConnectionInfo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ULGen implements StringIDs {

    /**
     * Target language names; isC, isCpp and isJava compare _targetLang against these ignoring
     * case.
     */
    static String   LANG_C   = "c"; //NOI18N
    static String   LANG_CPP  = "c++"; //NOI18N
    static String   LANG_JAVA = "java"; //NOI18N
    static String   LANG_UDB = "udb"; //NOI18N
    static String   LANG_PALM_UDB = "palm_udb"; //NOI18N
    static String   LANG_UNICODE_UDB = "unicode_udb"; //NOI18N
    static String   LANG_BIN = "schema"; //NOI18N
    static String   LANG_PALM_BIN = "palm_schema"; //NOI18N
    static String   LANG_UNICODE_BIN = "unicode_schema"; //NOI18N

    /**
     * Merged connection string, filled in at the end of parseArgs or directly by setupFromSQLPP.
     */
    protected String       _connStr = null;
    protected ConnectionInfo _connInfo = null;
    protected Analyzer     _analyzer;

    /**
     * Indicates whether the Analyzer should send output (other than
     * errors) to the display.
     */
    protected boolean _isSilent;

    /**
     * Defaults to C until a -t switch replaces it.
     */
    private String _targetLang = LANG_C;
    private String _filename = null;
    /**
     * When set by -r, setValuesFromCommandLine asks the analyzer to emit custom roots.
     */
    protected String _trustedFile = null; //NOI18N

    /**
     * Set by internalGenerateCode only when not silent; writeCode reports total elapsed time
     * against it under the same condition.
     */
    protected long _ulgenStartTime;

    private String _cFname = null;
    private String _hFname = null;
    private String _hppFname = null;
    private String _package = null;
    private String _stringFile = null;
    private String _className = null;
    private boolean _isDynSQL;
    private boolean _dumpDynSQL;
    private boolean _isSQLPP;
    private boolean _genDfoSizeInfo;
    private boolean _old_schema_gen;
    private boolean _palm_pdb;

    /** The constructor simply initializes instance data. */
    ULGen()
    {
        // _in_database is a static field of Analyzer, so setting it here affects every Analyzer,
        // not only this instance.
        _analyzer = new Analyzer();
        Analyzer._in_database = true;

        _connInfo = new ConnectionInfo();
    }

    /**
     * Establishes the locale to be used for message formatting.
     *
     * @param localeStr The String version of the locale to be used.
     */
    public void setLocale(String localeStr)
    {
        Locale locale;
        // A bare "zh" is widened to "zh_CN" before the language and country are split.
        if (localeStr.equals("zh"))
            localeStr = "zh_CN"; //NOI18N

        // split local to the language and country
        int countryIx = localeStr.indexOf("_");  //NOI18N
        // With no underscore the whole string is the language, so "en" gives language "en" with an
        // empty country; "pt_BR" splits into "pt" and "BR".
        if(countryIx == -1) {
            locale = new Locale(localeStr, "");  //NOI18N
        }
        else {
            locale = new Locale(
                    localeStr.substring(0, countryIx),
                    localeStr.substring(countryIx+1));
        }
        // The default locale is set before the bundle is loaded so that getBundle resolves the
        // locale-specific variant of ULStrings.
        Locale.setDefault(locale);
        String strLoc = "welredex.ultralite.analyzer.ULStrings"; //NOI18N

        ULResources loc;
        try {
            loc = (ULResources)ResourceBundle.getBundle(strLoc);
        }
        catch(MissingResourceException e) {
        	// When no bundle is found, resBundle is left null, and later message lookups go
        	// through that null reference.
        	loc = null;
        }

        ULMessages.resBundle = loc;
    }

    /**
     * Parse the command line.
     *
     * @param args The command line itself.
     */
    public boolean parseCommandLine(String args[])
    {
        try
        {
            // setValuesFromCommandLine runs only when parseArgs returned true; a false from
            // parseArgs has already printed its own error.
            if (parseArgs(args))
                return setValuesFromCommandLine();
        }
        catch (UsageException use)
        {
            // A message is printed only when one was given; the no-argument UsageException has a
            // null message and so shows just the usage text.
            if (use.getMessage() != null)
            {
                _analyzer.printError(use.getMessage());
                _analyzer.flushMessages(false);
            }
            // Only the unwritable-output-file case builds an exception with showUsage false.
            if (use.showUsage)
                printUsage();
        }

        return false;
    }

    /**
     * Generate the code in memory as internal objects.  The actual,
     * on-disk files are not yet built.
     *
     * @return	Whether code was generated successfully.
     */
    public boolean generateCode()
    {
        Analyzer analyze = _analyzer;

        // The banner is skipped both for -q and for runs set up through setupFromSQLPP.
        if (!_isSilent && !_isSQLPP)
            printBanner();

        /**
         * Connect to the database.  We need connectivity at this
         * time in order to execute the hooks.
         */
        if (!analyze.connect(_connInfo))
            return false;

        /**
         * Check for hooks defined in the current database.
         */
        analyze.checkForHooks();

        /**
         * If there is a hook defined, then this should be the time to call it.
         */
        if (!analyze.callHook(true))
            return false;

        /**
         * Generate all of the code in memory.
         */
        try
        {
            // Any Throwable thrown while building code in memory is caught here, so a crash in a
            // phase becomes a false return instead of ending the program.
            return internalGenerateCode();
        }
        catch (Throwable t)
        {
            System.out.println("");
            System.out.println("**************************************");
            String s = ULMessages.resBundle.getFormattedString("123", null);
            System.out.print(s);
            System.out.println();

            // The stack trace is printed between two star lines, after the localized header
            // message.
            t.printStackTrace();
            System.out.println("**************************************");

            String fname;
            String lineStr;
            Statement statement;
            Message.Location loc;

            // The analyzer's current statement, if any, tells which source file and line was being
            // processed when the failure happened, reported through message 143.
            statement = analyze.getStatement();
            if (statement != null)
            {
                loc = statement.getLocation();
                if (loc != null)
                {
                    fname = loc.getFname();
                    lineStr = String.valueOf(loc.getLine());
                    s = ULMessages.resBundle.getFormattedString("143", fname, lineStr);
                    System.out.print(s);
                    System.out.println();
                }
            }
            return false;
        }
    }

    /**
     * Whether the generic schema is always generated; subclasses may override.
     */
    protected boolean isGeneric()
    {
        // When this returns true, internalGenerateCode builds the generic schema even if
        // Code.generateSchema is set.
        return false;
    }

    /**
     * Produce code on disk from the current in-memory representation.  The
     * code was first built in memory by the call to generate code.
     *
     * @return	Whether the code was generated and saved successfully.
     */
    public boolean writeCode()
    {
        Analyzer analyze = _analyzer;
        long time = 0;
        String s;
        String millis;
        boolean success;
        // The silent flag is copied once so the timing start and both elapsed-time messages follow
        // the same decision.
        boolean wasSilent = _isSilent;

        if (!wasSilent)
            time = getCurrentTime();

        /**
         * Output the Java or C/C++ code. The generate code step above
         * constructed all of the in-memory objects necessary.
         */
        success = analyze.saveCode();
        if (success)
        {
            if (!wasSilent)
            {
                s = ULMessages.resBundle.getULString("56");
                System.out.print(s);

                // Elapsed milliseconds are divided by 1000f to print seconds; 1250 ms becomes
                // "1.25".
                millis = String.valueOf((getCurrentTime() - time) / 1000f);
                s = ULMessages.resBundle.getFormattedString("51", millis);
                System.out.print(s);
                System.out.println();
            }
            if (!wasSilent)
            {
                s = ULMessages.resBundle.getULString("57");
                System.out.print(s);

                // Total time counts from the start recorded in internalGenerateCode, so it spans
                // every generation phase plus saving.
                millis = String.valueOf((getCurrentTime() - _ulgenStartTime) / 1000f);
                s = ULMessages.resBundle.getFormattedString("51", millis);
                System.out.print(s);
                System.out.println();
            }
        }

        /**
         * If a build hook is defined, then call the hook now.
         */
        analyze.callHook(false);

        /**
         * Build the scripting companion file.
         */
        if (success)
            success = analyze.buildScripts();

        /**
         * Disconnect from the database.
         */
        analyze.disconnect();

        // The error summary is printed even in silent mode, since it depends only on whether the
        // analyzer recorded an error.
        if (analyze.hadError())
        {
            s = ULMessages.resBundle.getFormattedString("147",
                    null);
            System.out.print(s);
            System.out.println();
        }

        return success;
    }

    /**
     * An alternative to parseCommandLine: it fixes the target language to C and sets only the C
     * output file, with no header names, then generateCode and writeCode can run as usual. Setting
     * _isSQLPP keeps generateCode from printing the banner, and genSqlImpl turns on warning
     * suppression. The script version is set only when a non-empty string is given.
     */
    public void setupFromSQLPP(String connStr, String projectLine, String cfile,
            boolean silent, boolean genSqlImpl, String scriptver)
    {
        Analyzer analyze = _analyzer;

        this._connStr = connStr;
        _connInfo.mergeConnectionString(connStr);
        _isSilent = silent;
        _isSQLPP = true;
        analyze.addProject(projectLine);
        analyze.setTargetLanguage(LANG_C);

        _cFname = cfile;
        analyze.setFiles(cfile, null, null);

        if (genSqlImpl)
            analyze.setWarningsSuppressed();

        if (scriptver != null && scriptver.length() > 0)
        {
            ScriptBuilder.setScriptVersion(scriptver);
        }
    }

    /**
     * Allow others to determine the values based on command line switches.
     */
    public String getConnectionString() { return _connStr; }
    public String getCFile() { return _cFname; }
    public String getHFile() { return _hFname; }
    public String getHppFile() { return _hppFname; }
    public String getTrustedFile() { return _trustedFile; }
    public boolean isCpp() { return _targetLang.equalsIgnoreCase(LANG_CPP); }
    public boolean isJava() { return _targetLang.equalsIgnoreCase(LANG_JAVA); }
    public boolean isC() { return _targetLang.equalsIgnoreCase(LANG_C); }
    public String getPackageName() { return _package; }
    public String getClassName() { return _className; }

    /**
     * Joins four fixed numeric parts with dots; the banner shows the result.
     */
    static String getVersionString()
    {
        StringBuffer str = new StringBuffer(String.valueOf(9));
        str.append('.');
        str.append(0);
        str.append('.');
        str.append(2);
        str.append('.');
        str.append(3302);
        str.append("");

        return str.toString();
    }

    /**
     * Sets up internal structures based on the command line switches.
     */
    protected boolean parseArgs(String args[]) throws UsageException
    {
        Analyzer analyze = _analyzer;
        ConnectionInfo connInfo = _connInfo;
        String pname;
        String envSqlConnect = null;
        Enumeration propNames;
        String temp;
        int i;

        // An empty command line raises the no-message UsageException, so only the usage text is
        // printed.
        if (args.length == 0)
            throw new UsageException();

        /**
         * Pre-pend the connection string, if environment variables are used.
         */
        propNames = System.getProperties().propertyNames();
        while (propNames.hasMoreElements())
        {
            temp = (String)(propNames.nextElement());
            if (temp.equalsIgnoreCase("env." + "sqlconnect")) //NOI18N
            {
                envSqlConnect = System.getProperty(temp);
                break;
            }
        }
        if (envSqlConnect != null)
            connInfo.mergeConnectionString(envSqlConnect.replace('#','='));

        i = 0;
        while (i < args.length)
        {
            // In each argument '#' is turned into a space before the switch is examined.
            temp = args[i].replace('#', ' ');
            // The first argument that does not begin with '/' or '-' is the project name; one
            // optional output filename may follow it, and anything after that is a usage error.
            // For example, "-a proj out.c" adds project "proj" and sets the filename to "out.c".
            if (temp.charAt(0) != '/' && temp.charAt(0) != '-')
            {
                analyze.addProject(args[i++]);
                if (i < args.length)
                    _filename = args[i++];
                if (i < args.length)
                    throw new UsageException();
                continue;
            }

            // Accepted switch shapes are a letter alone ("-c"), a letter followed by '@'
            // ("-c@VAR"), 'h' with a suffix ("-hs"), and "-d" with one more character ("-dd");
            // every other shape is a usage error.
            if (temp.length() == 2)
                pname = String.valueOf(temp.charAt(1));
            else if (temp.length() > 2 && temp.charAt(2) == '@')
                pname = String.valueOf(temp.charAt(1));
            else if (temp.length() > 2 && temp.charAt(1) == 'h')
                pname = String.valueOf(temp.charAt(1));
            else if (temp.length() == 3 && temp.charAt(1) == 'd')
                pname = String.valueOf(temp.charAt(1));
            else
                throw new UsageException();

            switch (temp.charAt(1))
            {
            case 'a': // upper case identifiers
                analyze.setUpperCaseIdentifiers(true);
                break;

            // Value switches take their text either from an '@' reference in the same argument or
            // from the next argument. For "-c uid=x proj", getStringAfterSwitch(args, 0) returns
            // "uid=x" and the post-increment moves i to 1, so the loop's own increment lands on
            // "proj".
            case 'c': // connection string
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                connInfo.mergeConnectionString(temp);
                break;

            case 'd':
                _isDynSQL = true;
                // "-d" turns on dynamic SQL; "-dd" also turns on the dump of it.
                if (temp.length() == 3 && temp.charAt(2) == 'd')
                    _dumpDynSQL = true;
                break;

            case 'e':  // don't generate sql strings
                analyze.setGenerateSQLStrings(false);
                break;

            case 'f': // filename for output
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                _filename = temp;
                break;

            case 'g': // suppress warnings
                analyze.setWarningsSuppressed();
                break;

            case 'h':
                {
                    // A bare "-h" is a usage error; among suffixes only 's' sets a flag, and any
                    // other letter is accepted and ignored.
                    if (temp.length() < 3)
                        throw new UsageException();
                    switch (temp.charAt(2))
                    {
                        // dfo size information
                    case 's':   _genDfoSizeInfo = true;
                                break;
                    }
                    break;
                }

            case 'i': // inner classes
                analyze.setInnerClasses(true);
                break;

            case 'j': // additional project
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                analyze.addProject(temp);
                break;

            case 'l': // plan type
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                Analyzer ana = _analyzer;
                // Plan types are matched ignoring case; an unknown word raises message 151 with
                // the usage text.
                if (temp.equalsIgnoreCase("xml"))
                    ana.setPlanType(Statement.OUT_XML_PLAN);
                else if (temp.equalsIgnoreCase("short"))
                    ana.setPlanType(Statement.OUT_SHORT_PLAN);
                else if (temp.equalsIgnoreCase("long"))
                    ana.setPlanType(Statement.OUT_LONG_PLAN);
                else if (temp.equalsIgnoreCase("debug"))
                    ana.setPlanType(Statement.OUT_DEBUG_PLAN);
                else
                {
                    temp = ULMessages.resBundle.getFormattedString("151", temp);
                    throw new UsageException(temp);
                }
                break;

            case 'm': // script version
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                ScriptBuilder.setScriptVersion(temp);
                break;

            case 'o':
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                analyze.setTableOrder(temp);
                break;

            case 'p': // package name
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                _package = temp;
                break;

            case 'q': // silently produce the output file
                _isSilent = true;
                break;

            case 'r': // record trusted roots
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                _trustedFile = temp;
                break;

            case 's': // string class for java
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                _stringFile = temp;
                break;

            case 't': // target language
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                this._targetLang = temp;
                // Besides c, c++ and java, "xmp" is also accepted; for it none of isC, isCpp or
                // isJava holds, so later steps keep the "c" extension and derive no header names.
                if (!this.isC() && !this.isCpp() && !this.isJava() && !this._targetLang.equalsIgnoreCase("xmp")) //NOI18N
                {
                    String msg = ULMessages.resBundle.getFormattedString("139", this._targetLang);
                    throw new UsageException(msg);
                }
                break;

            case 'u': // publication
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                analyze.addPublication(temp);
                break;

            case 'v': // synchronizable publication
                temp = tryEnvOrFile(temp);
                if (temp == null)
                    temp = getStringAfterSwitch(args, i++);
                analyze.addSyncPublication(temp);
                break;

            case 'w':
                _palm_pdb = true;
                break;

            case 'x':
                analyze.setExplode();
                break;

            case 'z':
                _old_schema_gen = true;
                break;

            default:
                throw new UsageException();
            }

            // Moves past the switch itself; a value taken from the next argument was already
            // skipped by the post-increment above.
            i++;
        }

        // The connection string is the result of merging the environment value with every -c
        // value; when it is empty, the error is printed without usage text and parsing fails.
        _connStr = connInfo.getConnectionString();
        if (_connStr.length() == 0)
        {
            _analyzer.printError(ULMessages.resBundle.getULString("142"));
            _analyzer.flushMessages(false);
            return false;
        }

        return true;
    }

    /**
     * Sets any default values based on what strings were found (or not found)
     * on the command line.
     */
    protected boolean setValuesFromCommandLine() throws UsageException
    {
        String targetLang = _targetLang;
        String proj;

        String filename = _filename;
        String hFile = null;
        String hpp = null;
        Analyzer analyze = _analyzer;
        ULResources res = ULMessages.resBundle;
        String ext = "c"; //NOI18N

        String pkg = _package;

        // For Java, dynamic SQL is forced off and schema generation forced on whatever switches
        // were given; these Code flags are static and shared.
        if (isJava())
        {
            ext = "java"; //NOI18N

            // Dynamic SQL is not generated for Java.
            _isDynSQL = false;
            Code.generateSchema = true;
        }
        else
        {
            if (isCpp())
                ext = "cpp"; //NOI18N

            /**
             * Now set the dynamic SQL flag for generating dynamic SQL
             * files and strings.
             */
            if (_isDynSQL)
            {
                Code.generateDynSQL = true;
                if (_dumpDynSQL)
                    Code.dumpDynSQL = true;
            }

            // -w has an effect only together with -z, and neither applies to Java.
            if (_old_schema_gen)
            {
                Code.generateSchema = true;
                if (_palm_pdb)
                    Code.generatePalmPDB = true;
            }
        }

        /**
         * Set the package name option.
         */
        if (pkg != null)
        {
            // A package name is allowed only with Java, and publications only with C++; either
            // mismatch is a usage error.
            if (!isJava())
                throw new UsageException(res.getULString("138"));
            analyze.setPackageName(pkg);
        }

        analyze.setTargetLanguage(targetLang);
        if ((!isCpp()) && analyze._publications.size() > 0)
            throw new UsageException(res.getULString("168"));

        // With no filename, the first project name plus the language extension is used, so project
        // "inv" with C++ gives "inv.cpp"; having no project at all is a usage error.
        if (filename == null)
        {
            proj = analyze.getProject(0);
            if (proj == null)
                throw new UsageException(res.getULString("102"));
            filename = proj + '.' + ext;
        }
        else
        {
            // An extension is added only when the name has none after its last separator, so "gen"
            // becomes "gen.c" while "gen.x" stays as given.
            if (isExtensionNeeded(filename))
            {
                filename += '.' + ext;
            }
        }

        File startFile = new File(filename);
        // A missing file is fine, but an existing read-only one stops here, showing message 103
        // without the usage text.
        if (startFile.exists() && !startFile.canWrite())
            throw new UsageException(res.getFormattedString("103", filename), false);

        filename = startFile.getPath();
        String file = null;

        // determine the filenames if they weren't set on the command line
        if (isJava())
            hpp = setJavaClass(filename);
        else if (isCpp())
        {
            // C++
            file = filename.substring(0, filename.lastIndexOf('.'));
            hFile = file + ".h"; //NOI18N
            file = filename.substring(0, filename.lastIndexOf('.'));
            hpp = file + ".hpp"; //NOI18N
        }
        else if (isC() && ! _analyzer.isExploding())
        {
            file = filename.substring(0, filename.lastIndexOf('.'));
            hpp = file + ".h"; //NOI18N
        }

        analyze.setFiles(filename, hFile, hpp);

        // Determine if the custom roots should be saved.
        if (_trustedFile != null) analyze.setEmitCustomRoots();

        // The resolved names are kept so getCFile, getHFile and getHppFile report what was passed
        // to the analyzer.
        _cFname = filename;
        _hFname = hFile;
        _hppFname = hpp;

        return true;
    }

    /**
     * Retrieve with the specified environment variable.
     */
    protected static String getEnv(String envName)
    {
        // Uses the same "env.<name>" system property lookup, ignoring case, as tryEnvOrFile;
        // returns the first match or null.
        String prop;
        String envString;
        Enumeration propNames;

        propNames = System.getProperties().propertyNames();

        while (propNames.hasMoreElements())
        {
            prop = (String)(propNames.nextElement());
            if (prop.equalsIgnoreCase(new StringBuffer().append("env.").append(envName).toString())) //NOI18N
            {
                envString = System.getProperty(prop);
                return envString;
            }
        }

        return null;
    }

    protected void printBanner()
    {
        ULResources res = ULMessages.resBundle;

        System.out.println(res.getFormattedString("2",
                getVersionString()));
    }

    protected void printUsage()
    {
        ULResources res = ULMessages.resBundle;
        String[] messages;
        String[] messages2;
        int i;

        // Message keys for the usage screen, printed in this order as two tab-indented groups
        // split by a blank line.
        messages = new String[] {
            "3", "4", "9", "5", "6",
            "7", "23", "24", "22", "8",
            "10", "11", "12", "13", "14",
            "15"
        };

        messages2 = new String[] {
            "16", "17", "18", "19", "20", "21"
        };

        printBanner();
        System.out.println(res.getULString("1"));
        System.out.println();

        for (i = 0; i < messages.length; i++)
        {
            System.out.print('\t');
            System.out.println(res.getULString(messages[i]));
        }
        System.out.println();
        for (i = 0; i < messages2.length; i++)
        {
            System.out.print('\t');
            System.out.println(res.getULString(messages2[i]));
        }
        System.out.println();
        System.out.println();
    }


    /**
     * Signals a bad command line; parseCommandLine prints its text if present and the usage screen
     * unless showUsage is false.
     */
    static class UsageException extends Exception

    {
        String text = null;
        boolean showUsage = true;

        UsageException() { }

        UsageException(String msg) { this(msg, true); }

        UsageException(String msg, boolean print)
        {
            this.text = msg;
            this.showUsage = print;
        }

        /**
         * Returns only the text given to the constructor, so the no-argument form reports a null
         * message.
         */
        @Override
        public String getMessage() { return text; }
    }

    protected String tryEnvOrFile(String str) throws UsageException
    {
        return tryEnvOrFile(str, 2);
    }

    protected String tryEnvOrFile(String str, int offset) throws UsageException
    {
        InputStreamReader file;
        String varStr;
        String result = null;
        String temp;
        Enumeration propNames;
        ULResources res = ULMessages.resBundle;

        // The switch character at offset must be '@' and at least two characters must follow it;
        // otherwise null tells the caller to take the value from the next argument. With offset 2,
        // "-c@MY" qualifies and "-c@X" does not.
        if (str.length() <= offset + 2)
            return null;
        if (str.charAt(offset) != '@')
            return null;

        // Everything after the '@' is the name to look up.
        varStr = str.substring(offset + 1);

        /**
         * The text after the '@' is first looked up as an environment
         * variable; if there is none, it is read as the name of a file
         * holding the value.
         */

        propNames = System.getProperties().propertyNames();
        while (propNames.hasMoreElements())
        {
            temp = (String)(propNames.nextElement());
            if (temp.equalsIgnoreCase("env." + varStr)) //NOI18N
            {
                result = System.getProperty(temp);
                break;
            }
        }

        // An environment value, when found, is used as is; only when there is none is the name
        // treated as a file path.
        if (result != null)
            return result;
        else
        {
            try
            {
                File fileName = new File(varStr);
                if (fileName.exists())
                {
                    file = new FileReader(fileName);

                    char buffer[] = new char[256];
                    int totalLen = 0;
                    int len = 256;

                    StringBuffer buf = new StringBuffer();
                    // The file is read in chunks of 256 characters until a read returns fewer, and
                    // the collected text is trimmed, so a trailing newline in the file is dropped.
                    while (len == 256)
                    {
                        len = file.read(buffer, 0, 256);
                        if (len > 0)
                        {
                            buf.append(buffer, 0, len);
                            totalLen += len;
                        }
                    }

                    result = buf.toString().trim();
                    file.close();
                }
                else
                {
                    // A name that is neither a known variable nor an existing file raises message
                    // 112 with the usage text.
                    temp = res.getFormattedString("112",
                            varStr);
                    throw new UsageException(temp);
                }
            }
            catch (IOException ex)
            {
                // A read failure reports message 111 followed by the exception's own localized
                // text.
                temp = res.getFormattedString("111",
                        varStr) + ex.getLocalizedMessage();
                throw new UsageException(temp);
            }
        }

        return result;
    }

    /**
     * Returns the argument after position i, resolving a leading '@' as an environment variable or
     * file with offset 0 and otherwise turning '#' into spaces. When no argument follows, it
     * throws the no-message UsageException.
     */
    protected String getStringAfterSwitch(String args[], int i) throws UsageException
    {
        if ((i + 1) < args.length)
        {
            String temp = args[i + 1];
            if (temp.charAt(0) == '@')
                return tryEnvOrFile(temp, 0);
            else
                return temp.replace('#', ' ');
        }
        else
        {
            throw new UsageException();
        }
    }

    protected long getCurrentTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Returns true when the name has no '.' or its last '.' lies before the last separator, as in
     * "my.dir/gen" with '/' as the separator.
     */
    protected boolean isExtensionNeeded(String file)
    {
        int sepLoc = file.lastIndexOf(File.separatorChar);
        int extLoc = file.lastIndexOf('.');

        if ((extLoc < 0) || (extLoc < sepLoc))
            return true;

        return false;
    }

    /**
     * Reads the static Code.generateSchema flag, which setValuesFromCommandLine sets for Java or
     * for -z.
     */
    public boolean isUsingOldSchema()
    {
        return Code.generateSchema;
    }

    public boolean isPalmPDB()
    {
        return Code.generatePalmPDB;
    }

    /**
     * The main method is the entry point for command line GenTest
     * access to ULGen and other generation tools.  This method
     * will be executed when running from a command line.
     *
     * @param args The command line as passed from the system.
     */
    public static void main(String args[])
    {
        ULGen generate = new ULGen();

        // The locale is fixed to English here before parsing, and writeCode runs only when both
        // parsing and in-memory generation succeed.
        System.out.println("GenTest (production version)"); //NOI18N
        generate.setLocale("en");

        if (generate.parseCommandLine(args) && generate.generateCode())
        {
            generate.writeCode();
        }
    }

    /**
     * Fill in all of the in-memory structures.
     */
    private boolean internalGenerateCode()
    {
        // The five phases run in order (schema, SQL statements, plan parsing, plan generation,
        // table data), and each needs the previous one to have succeeded. Each prints a label,
        // times itself, prints seconds via message 51 and flushes the analyzer's messages, passing
        // true only when it failed and output is not silent.
        Analyzer analyze = _analyzer;
        boolean success;
        String s;
        String millis;
        boolean wasSilent = _isSilent;
        long time = 0;

        // Print this portion of the banner.
        if (!wasSilent)
        {
            s = ULMessages.resBundle.getFormattedString("58", null);
            System.out.print(s);
            System.out.println();
            time = getCurrentTime();
            // This same start time serves both the total in writeCode and the schema phase, so the
            // schema timing includes printing the header.
            _ulgenStartTime = time;

        }

        /**
         * Validate and load the schema.
         */
        if (!wasSilent)
        {
            s = ULMessages.resBundle.getULString("50");
            System.out.print(s);
        }

        // After a failure the elapsed time is not printed, but messages are still flushed before
        // returning false.
        success = analyze.loadSchema();
        if (success)
        {
            if (!wasSilent)
            {
                millis = String.valueOf((getCurrentTime() - time) / 1000f);
                s = ULMessages.resBundle.getFormattedString("51", millis);
                System.out.print(s);
                System.out.println();
            }
        }
        analyze.flushMessages(!success && !wasSilent);

        if (!success)
            return false;

        /**
         * Validate and load the SQL statements.
         */
        if (!wasSilent)
        {
            s = ULMessages.resBundle.getULString("52");
            System.out.print(s);
            time = getCurrentTime();
        }
        success = analyze.loadSQLStatements();
        if (success)
        {
            if (!wasSilent)
            {
                millis = String.valueOf((getCurrentTime() - time) / 1000f);
                s = ULMessages.resBundle.getFormattedString("51", millis);
                System.out.print(s);
                System.out.println();
            }
        }
        analyze.flushMessages(!success && !wasSilent);

        if (!success)
            return false;


        /**
         * Parse the plans for the loaded SQL statements.
         */
         if (!wasSilent)
         {
             time = getCurrentTime();
             s = ULMessages.resBundle.getULString("53");
             System.out.print(s);
         }
        success = analyze.parseULPlans();
        if (success)
        {
            if (!wasSilent)
            {
                millis = String.valueOf((getCurrentTime() - time) / 1000f);
                s = ULMessages.resBundle.getFormattedString("51", millis);
                System.out.print(s);
                System.out.println();
            }
        }
        analyze.flushMessages(!success && !wasSilent);

        if (!success)
        {
            return false;
        }


        /**
         * Generate plans for all of the SQL.
         */
         if (!wasSilent)
         {
             s = ULMessages.resBundle.getULString("54");
             System.out.print(s);
            time = getCurrentTime();
         }
        success = analyze.genULPlans();
        if (success)
        {
            if (!wasSilent)
            {
                millis = String.valueOf((getCurrentTime() - time) / 1000f);
                s = ULMessages.resBundle.getFormattedString("51", millis);
                System.out.print(s);
                System.out.println();
            }
        }
        analyze.flushMessages(!success && !wasSilent);

        if (!success)
        {
            return false;
        }

        /**
         * Build the internal representation for the code.
         */
         if (!wasSilent)
         {
             s = ULMessages.resBundle.getULString("55");
             System.out.print(s);
            time = getCurrentTime();
         }
        success = analyze.genTableDataCode();
        if (success)
        {
            // The generic schema is built when a subclass asks for it or when the -z/Java schema
            // path is off; its result replaces the table-data result.
            if (isGeneric() || !Code.generateSchema)
            {
                /**
                 * Generate the schema for the generic version.
                 */
                success = Generic.generateGenericSchema(analyze);
            }
        }
        // The size information is generated even when the table data or generic schema step
        // failed.
        if (_genDfoSizeInfo)
        {
            analyze.genDfoSizeInfo();
        }

        if (!wasSilent && success)
        {
            millis = String.valueOf((getCurrentTime() - time) / 1000f);
            s = ULMessages.resBundle.getFormattedString("51", millis);
            System.out.print(s);
            System.out.println();
        }

        analyze.flushMessages(!success && !wasSilent);
        return success;
    }

    /**
     * Setup the Java class name from the output file name.  If a string
     * file is given, sets up the string class and returns its file name.
     */
    private String setJavaClass(String filename)
    {
        // Derives the Java class name from the output file's base name, for example "out/Inv.java"
        // with '/' as the separator gives "Inv".
        int sepLoc;
        int extLoc;
        String s = null;
        String localStrFilename = null;
        Analyzer analyze = this._analyzer;
        String strFile = this._stringFile;

        sepLoc = filename.lastIndexOf(File.separatorChar);
        // sepLoc becomes the index just after the last separator, or 0 when there is none.
        if (sepLoc < 0)
            sepLoc = 0;
        else
            sepLoc++;

        extLoc = filename.lastIndexOf('.');
        // A '.' that is missing or sits at the very start of the base name is ignored, so the
        // whole base name becomes the class name.
        if (extLoc < 0 || extLoc <= sepLoc)
            extLoc = filename.length();

        s = filename.substring(sepLoc, extLoc);

        /**
         * If the string file is set, then tell the SQL classes to use
         * the string class.
         */
        if (strFile != null)
        {
            String stringFilename;
            File strFname = new File(strFile);

            // The string file is made absolute so that it always has a directory part to take the
            // path from.
            stringFilename = strFname.getAbsolutePath();

            sepLoc = stringFilename.lastIndexOf(File.separatorChar);
            if (sepLoc < 0)
                sepLoc = 0;
            else
                sepLoc++;

            extLoc = stringFilename.lastIndexOf('.');
            if (extLoc < 0 || extLoc <= sepLoc)
                extLoc = stringFilename.length();

            String strFileFragment =
                stringFilename.substring(sepLoc, extLoc);

            String path = null;
            path = stringFilename.substring(0, stringFilename.lastIndexOf(File.separatorChar));

            // The string class file keeps the directory and base name but always gets ".java";
            // "strs/Msgs.txt" becomes "<absolute dir>/strs/Msgs.java" with class name "Msgs".
            localStrFilename = path + File.separator + strFileFragment + ".java"; //NOI18N
            analyze.setStringClassName(strFileFragment);

        }

        /**
         * Set the class name, since it will appear in more than one
         * place in the application.
         */
        analyze.setClassName(s);
        // The analyzer and getClassName both receive the same base name.
        this._className = s;
        return localStrFilename;
    }
}
