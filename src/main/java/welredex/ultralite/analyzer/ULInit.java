/*
 * Command-line driver that reads switches into a connection string, a semicolon-separated option
 * string and a target output type, then runs generation and writes the result. main sets the
 * locale, then calls parseCommandLine, generateCode and writeCode in that order, and it stops if
 * either of the first two returns false. parseArgs fills _gendbOpts, _targetLang and the Unicode,
 * UDB and -palm flags, which the getGeneric methods later hand out. writeCode drives the analyzer
 * through its hook, script building and disconnect.
 */
package welredex.ultralite.analyzer;

import com.sybase.asa.logon.ConnectionInfo;

import java.io.PrintStream;
import java.util.Enumeration;

public class ULInit extends ULGen implements StringIDs {

    ULInit() {
	super();
	_gendbOpts = new StringBuffer();
    }

    public boolean isGenericUnicode() {
        return _isUnicode;
    }
    
    public String getGenericOutputType()
    {
	return _targetLang;
    }

    public String getGenericParameters()
    {
	return _gendbOpts.toString();
    }

    /**
     * Unless -q was given, prints the elapsed time in seconds; for example, 2500 ms since start
     * shows as "2.5". It then runs the hook, buildScripts and disconnect in that order, and checks
     * hadError last so that errors from every step are seen.
     */
    public boolean writeCode() {
	Analyzer a = _analyzer;

	if (!_isSilent) {
	    String s = ULMessages.resBundle.getULString("57");
	    System.out.print(s);
	    String timeElapsed = String.valueOf((getCurrentTime() - _ulgenStartTime) / 1000.0f);
	    s = ULMessages.resBundle.getFormattedString("51", timeElapsed);
	    System.out.print(s);
	    System.out.println();
	}

	a.callHook(false);

	a.buildScripts();
	a.disconnect();

	if (a.hadError()) {
	    String s = ULMessages.resBundle.getFormattedString("147", (String) null);
	    System.out.print(s);
	    System.out.println();

	    return false;
	}

	return true;
    }

    /**
     * Connection settings from an env.sqlconnect system property are matched ignoring case, with
     * '#' read as '='. They are merged before any -c switch, so switch values are merged on top of
     * them.
     */
    protected boolean parseArgs(String[] argv) throws UsageException {
	Analyzer a = _analyzer;
	ConnectionInfo ci = _connInfo;
	String envConn;
	Enumeration e;

	String fileName = null;

	if (argv.length == 0)
	    throw new UsageException();

	e = System.getProperties().propertyNames();
	envConn = null;
	while (e.hasMoreElements()) {
	    String key = (String)e.nextElement();
	    if (key.equalsIgnoreCase("env." + "sqlconnect")) {
		envConn = System.getProperty(key);
		break;
	    }
	}
	if (envConn != null) {
	    envConn = envConn.replace('#', '=');
	    ci.mergeConnectionString(envConn);
	}
	
	// Inside each argument '#' stands for a space. A switch may start with '-' or '/' and must be
	// exactly two characters long, unless its third character is '@' or its letter is h, d or p:
	// "-c" and "-c@x" pass, while "-cx" throws.
	for (int i=0; i<argv.length; ++i) {

	    String s = argv[i].replace('#', ' ');
	    String s2;
	    switch (s.charAt(0)) {
	      case '-':
	      case '/':
		break;
	      default:
		throw new UsageException();
	    }
	    int slen = s.length();
	    if (slen != 2
		&&
		(slen <= 2 || s.charAt(2) != '@')
		&&
		(slen <= 2 || s.charAt(1) != 'h')
		&&
		(slen <= 2 || s.charAt(1) != 'd')
		&&
		(slen <= 2 || s.charAt(1) != 'p')
		)
		throw new UsageException();
	    char c = s.charAt(1);
	    switch (c) {
	    case 'c':
		s2 = tryEnvOrFile(s);
		// When tryEnvOrFile gives nothing, the value comes from the next argument, and the
		// post-increment on i makes the loop skip that argument afterwards.
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		ci.mergeConnectionString(s2);
		break;
	    case 'd':
		_isUDB = true;
		// Only "-du" is accepted as a longer form; it adds Unicode to the UDB target.
		if (s.length() > 2) {
		    char c2 = s.charAt(2);
		    switch (c2) {
		    case 'u':
			_isUnicode = true;
			break;
		    default:
			throw new UsageException();
		    }
		}
		break;
	    case 'f':
		s2 = tryEnvOrFile(s);
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		fileName = s2;
		break;
	    case 'h':
		char c2 = s.length() > 2 ? s.charAt(2) : ' ';
		switch (c2) {
		case 'p':
		    s2 = tryEnvOrFile(s);
		    if (s2 == null)
			s2 = getStringAfterSwitch(argv, i++);
		    a.addProject(s2);
		    break;
		default:
		    throw new UsageException();
		}
		break;
	    case 'm':
		s2 = tryEnvOrFile(s);
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		ScriptBuilder.setScriptVersion(s2);
		break;
	    case 'n':
		s2 = tryEnvOrFile(s);
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		a.addPublication(s2);
		break;
	    case 'o':
		s2 = tryEnvOrFile(s);
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		// Repeated -o values are joined with ';', so "a=1" then "b=2" give "a=1;b=2". The -palm
		// and -f switches append to the same string.
		if (_gendbOpts.length() > 0) {
		    _gendbOpts.append(';');
		}
		_gendbOpts.append(s2);
		break;
	    case 'p':
		// The flag is set before the format check, and "-palm" passes in any letter case. Its
		// value is always taken from the next argument, which must be four characters long, or
		// parsing stops with message 166 and returns false.
		_isPalm = true;
		if (s.length() != 5 || !s.toLowerCase().endsWith("alm"))
		    throw new UsageException(); // correct format is -palm
		s2 = getStringAfterSwitch(argv, i++);
		if (s2.length() != 4) {
		    System.out.println(ULMessages.resBundle.getULString("166"));
		    return false;
		}
		String option = "creatorid=" + s2;
		if (_gendbOpts.length() > 0) {
		    _gendbOpts.append(';');
		}
		_gendbOpts.append(option);
		break;
	    case 'q':
		_isSilent = true;
		break;
	    case 's':
		s2 = tryEnvOrFile(s);
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		a.addSyncPublication(s2);
		break;
	    case 't':
		s2 = tryEnvOrFile(s);
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		_trustedFile = s2;
		break;
	    case 'w':
		a.setWarningsSuppressed();
		break;
	    case 'z':
		s2 = tryEnvOrFile(s);
		if (s2 == null)
		    s2 = getStringAfterSwitch(argv, i++);
		a.setTableOrder(s2);
		break;
	    default:
		throw new UsageException();
	    }
	}

	_connStr = ci.getConnectionString();
	if (_connStr.length() == 0)
	    throw new UsageException(ULMessages.resBundle.getULString("142"));

	// A file name gets .pdb, .udb or .usm when isExtensionNeeded says so, chosen first by -palm
	// and then by -d. With -palm and no -f, the option defaults to pdbfile=ulschema.pdb.
	if (fileName != null) {
	    if (isExtensionNeeded(fileName)) {
		if (_isPalm)
		    fileName += ".pdb";
		else if (_isUDB)
		    fileName += ".udb";
		else
		    fileName += ".usm";
	    }

	    String option;
	    if (_isPalm)
		option = "pdbfile=" + fileName;
	    else
		option = "file_name=" + fileName;
	    if (_gendbOpts.length() > 0) {
		_gendbOpts.append(';');
	    }
	    _gendbOpts.append(option);
	}
	else if (_isPalm) {
	    if (_gendbOpts.length() > 0) {
		_gendbOpts.append(';');
	    }
	    _gendbOpts.append("pdbfile=ulschema.pdb");
	}

	ULResources resBundle = ULMessages.resBundle;
	
	// These conflicts are checked only after the option string is built, so a rejected command
	// line can leave _gendbOpts partly filled.
	if (_isUnicode && _isPalm)
	    throw new UsageException(resBundle.getULString("416"));
	if (_isPalm && _isUDB)
	    throw new UsageException(resBundle.getULString("417"));

	// For example, "-du" gives unicode_udb, and with neither -d nor -palm the result is schema or
	// unicode_schema.
	if (_isPalm)
	    _targetLang = LANG_PALM_BIN;
	else if (_isUDB) {
	    if (_isUnicode)
		_targetLang = LANG_UNICODE_UDB;
	    else
		_targetLang = LANG_UDB;
	}
	else {
	    if (_isUnicode)
		_targetLang = LANG_UNICODE_BIN;
	    else
		_targetLang = LANG_BIN;
	}

	return true;
    }

    protected boolean setValuesFromCommandLine() throws UsageException {
	_analyzer.setGeneric(true);
	
	return true;
    }

    protected void printBanner() {
	ULResources r = ULMessages.resBundle;
	PrintStream s = System.out;
	// Joins four literal numbers with dots and formats the result into message 400.
	StringBuffer vstr = new StringBuffer(String.valueOf(9));
	vstr.append('.');
	vstr.append(0);
	vstr.append('.');
	vstr.append(2);
	vstr.append('.');
	vstr.append(3302);
	vstr.append("");
	String msg = r.getFormattedString("400", vstr.toString());
	s.println(msg);
    }

    protected void printUsage() {
	String[] usages = new String[] {
	    "3",
	    "4",
	    "9",
	    "420",
	    "22",
	    "407",
	    "408",
	    "418",
	    "419",
	    "403",
	    "404",
	    "409",

	    "421",
	    "422",
	    "10",

	    "410",
	    "411",
	    "412",
	    "414",
	    "415",
	};
	ULResources r = ULMessages.resBundle;

	printBanner();

	System.out.println(r.getULString("402"));
	System.out.println();
	for (int i=0; i<usages.length; ++i) {
	    System.out.print('\t');
	    System.out.println(r.getULString(usages[i]));
	}
	System.out.println();
	System.out.println();
    }

    protected boolean isGeneric()
    {
	return true;
    }

    // main
    public static void main(String argv[]) {
	ULInit ug = new ULInit();

	System.out.println("GenTest (production version)");
	ug.setLocale("en");

	if (!ug.parseCommandLine(argv))
	    return;

	if (!ug.generateCode())
	    return;
	ug.writeCode();
    }

    private StringBuffer _gendbOpts;
    private String _targetLang = null;
    private boolean _isUnicode;
    private boolean _isPalm;
    private boolean _isUDB;
    static String LANG_BIN = "schema";
    static String LANG_UNICODE_BIN = "unicode_schema";
    static String LANG_PALM_BIN = "palm_schema";
    static String LANG_UDB = "udb";
    static String LANG_UNICODE_UDB = "unicode_udb";
}
