/*
 * Supplies the English text for the analyzer's user-facing messages: a static table pairs each
 * message key constant with its text, and getContents returns that table. The rows cover progress
 * lines, errors, warnings and the help text of two command-line tools, ulgen and ulinit, grouped
 * by the comments between them. Texts containing {0}, {1} or {2} are patterns whose arguments are
 * filled in by position. Nothing is computed at run time. The only state is the static array,
 * shared by every instance of the class.
 */
package welredex.ultralite.analyzer;

/**
 * Subclass of ULResources that implements StringIDs, which is what lets the table name keys such
 * as S_RUNNING without qualifying them. It adds no fields beyond the table and no behaviour beyond
 * getContents. A new message therefore needs a constant in StringIDs, a row here and a matching
 * row in ULStrings_de, which carries the same keys row for row.
 */
public class ULStrings
    extends ULResources 
    implements StringIDs
{
    /**
     * Each row is a two-element Object array holding the key first and the text second. Patterns
     * follow java.text.MessageFormat syntax, where '' stands for one apostrophe, so ''{0}'' prints
     * the argument between single apostrophes. Progress texts end in ": " and S_POSITION ends in a
     * space, while S_ERROR and S_WARNING begin with ": ". These are fragments, and S_SHORT_ERROR
     * and S_SHORT_WARNING are the stand-alone forms. Help rows pad the switch column to 14
     * characters: "-j <project>" is 12 characters plus two spaces. Continuation rows start with 14
     * spaces so that they line up beneath it.
     */
    static final Object[][] _contents = new Object[][] { 
        new Object[] { S_PROGRESS_SCHEMA, "Loading schema information: " },
        new Object[] { S_PROGRESS_SQL, "Loading SQL statements: " },
        new Object[] { S_PROGRESS_PLANS, "Analyzing access plans: " },
        new Object[] { S_PROGRESS_GENERATION, "Generating source code for SQL statements: " },
        new Object[] { S_PROGRESS_ULSCHEMA, "Generating code for UltraLite schema: " },
        new Object[] { S_PROGRESS_DONE, "Source code written to output file: " },
        new Object[] { S_PROGRESS_TOTALTIME, "Total analyzer execution time: " },        
        new Object[] { S_RUNNING, "Running analyzer ..." },
        new Object[] { S_ERRORS, "The analyzer terminated with at least one error." },  
        new Object[] { S_SECONDS, "{0} seconds" },
        new Object[] { S_CHECK_INSTALL, "Please ensure that the software is properly installed." },
        new Object[] { S_FATAL_ERROR, "There was a fatal error running the analyzer." },
        new Object[] { S_UNSUPPORTED_FORM, "Unsupported form of {0}." },

        new Object[] { S_POSITION, "{0}({1}) " },
        new Object[] { S_EXC_SQL, "Statement {0}. " },
        new Object[] { S_ERROR, ": error: {0}" },
        new Object[] { S_SHORT_ERROR, "Error: {0}" },

        new Object[] { S_CANTCONNECT, "The connection failed with the following message:" },
        new Object[] { S_DISCONNECT, "Failed to disconnect.\n  {0}" },
        new Object[] { S_NEED_ARGS, "A filename or project must be supplied." },
        new Object[] { S_FILE_EXCEPTION, "The following problem occurred attempting to read {0}:\n" },

        new Object[] { S_FILE_DNE, "File or environment variable ''{0}'' does not exist." },
        new Object[] { S_JAVA_ONLY_PACKAGE, "Package should only be specified if generating Java." },
        new Object[] { S_BAD_TARGET, "''{0}'' is not a valid target language setting." },
        new Object[] { S_BAD_PLAN_TYPE, "''{0}'' is not a valid plan type.  The plan type must be xml, short or long." },
        new Object[] { S_NO_CONNECTION, "Connection information is missing or invalid." },

        new Object[] { S_FILE_CANT_OPEN, "{0} cannot be opened for writing." },
        new Object[] { S_FILE_CANT_WRITE, "Cannot write to file.\n  {0}" },

        new Object[] { S_SCHEMA_ERROR, "The database schema could not be read." },
        new Object[] { S_TABLE_MISSING, "Table {0} missing from user-specified table ordering." },
        new Object[] { S_CANT_CALL_INTERCEPTOR, "Error calling hook procedure {0}." },
        new Object[] { S_PLAN_ERROR, "There was an error reading the UltraLite plan." },
        new Object[] { S_PRIMARY_ERROR, "Table {0} must have a primary key." },
        new Object[] { S_FILE_EXC, "The ul_file table could not be read.  The following exception was thrown:" },

        new Object[] { S_statement_ERR, "The ul_statement table could not be read.  The following exception was thrown:" },
        new Object[] { S_BAD_COL_ID, "Column id {0} could not be found in table {1}." },
        new Object[] { S_PLAN_ERROR2, "There was a problem reading the plan for statement {0}.  The following exception was thrown:" },

        new Object[] { S_EXC_RUNNING, "The following exception occurred running the analyzer:" },
        new Object[] { S_no_statementS, "Specified projects do not contain any SQL statements." },
        new Object[] { S_FK_CYCLE, "Non-commit foreign key cycle detected.  Cycle is:" },
        new Object[] { S_DEPENDENT_TABLE, "   table {0}" },
        new Object[] { S_bad_ordering_constraint, "User-specified table ordering violates foreign key ordering constraint.  Table {0} referencing table {1}." },
        new Object[] { S_bad_table, "A table with id {0} could not be found in the database." },
        new Object[] { S_bad_qry_cursor, "No query plan found for cursor; syntax error in SQL?" },
        new Object[] { S_bad_default_null, "Default value is null but column {0} cannot accept null value." },
        new Object[] { S_bad_default_missing, "No value specified for column {0}." },

        new Object[] { S_bad_default_index, "Default autoincrement restriction: index required for column {0}." },
        new Object[] { S_bad_binary_operator, "longvarchar/longbinary restriction: unsupported operation: {0}." },
        new Object[] { S_bad_binary_index, "longvarchar/longbinary column cannot be part of an index.  Table: {0}; Index: {1}." },
        new Object[] { S_unsupported_feature, "Feature not available with UltraLite ({0})." },
        new Object[] { S_unsupported_no_compare, "The COMPARE() function is not available with UltraLite ({0})." },
        new Object[] { S_INVALID_USER_ORDERING, "Invalid user-specified table ordering: {0}." },
        new Object[] { S_TABLE_INTERCEPTOR_ERROR, "Error building MobiLink script.  The following exception was thrown:" },
        new Object[] { S_BAD_STATEMENT, "Error running the analyzer.  Statement at {0}({1}) could not be processed." },
        new Object[] { S_SERVER_VERSION, "The server is older than Adaptive Server Anywhere 8.0.  The analyzer could not be run." },
        new Object[] { S_NO_DRIVER, "The JDBC driver could not be found.  The following exception was received:" },
        new Object[] { S_ENTER_USER, "You must give a user name." },

        new Object[] { S_CONNECTION_REFUSED, "Connection refused." },
        new Object[] { S_CANT_START_DATABASE, "The database server was not found or could not be started." },
        new Object[] { S_BAD_DEFAULT_TIMESTAMP, "The timestamp default is not supported by UltraLite.  No default used for column {0}." },
        new Object[] { S_unsupported_computed_column, "Computed columns are not supported in UltraLite.  Column ''{0}'' in table ''{1}'' is a computed column." },
        new Object[] { S_bad_update, "The cursor cannot be updated." },

        new Object[] { S_bad_update2, "The cursor cannot be updated.  Setting the database option ANSI_UPDATE_CONSTRAINTS to 'Off' might help." },

        new Object[] { S_UNKNOWN_PUBLICATION, "The specified publication ''{0}'' does not exist." },
        new Object[] { S_NO_PUBLICATIONS, "No publications were specified." },
        new Object[] { S_BAD_PALM_CREATOR, "The Palm creator ID must be a 4 character registered ID.  See http://dev.palmos.com/creatorid/ for more information." },
        new Object[] { S_OUTPUT_UNKNOWN_COLTYPE, "Input variable {0} has an unknown datatype.  Please use the CAST function to assign one." },
        new Object[] { S_CPLUSPLUS_ONLY_UDB, "The -u switch only applies to the C++ API" },
        new Object[] { S_BAD_QUERY_TYPE, "The analyzer received an unsupported execution type: {0}.  Code could not be generated for query." },
        new Object[] { S_DUPLICATE_KEY_COLUMN, "Table ''{0}'': the column ''{1}'' appears in the index ''{2}'' multiple times.  It may only do so once." },

        // warnings
        new Object[] { S_WARNING, ": warning: {0}" },
        new Object[] { S_SHORT_WARNING, "Warning: {0}" },
        new Object[] { S_TEMP_NEEDED, "The statement requires a temporary table (explicitly or implicitly set FOR UPDATE)." },
        new Object[] { S_TEMP_NEEDED_KEY, "The statement requires a temporary table (ORDER/GROUP BY column(s) without an index)." },
        new Object[] { S_FULL_MATERIALIZATION, "A query had to be fully materialized.  A temporary table will be used for the statement." },

        new Object[] { S_TEMP_NEEDED_DISTINCT, "The statement requires a temporary table (DISTINCT values on column(s) without an index)." },
        new Object[] { S_PRIMARY_KEY_UPDATE, "Primary key for table {0} is being updated." },

        new Object[] { S_ANALYZER_ERROR, "The plan for the UltraLite statement could not be created." },
        new Object[] { S_PLAN_FILE_NOT_WRITTEN, "The plan could not be written to the file {0}." },

        /*commandline starts*/
        new Object[] { S_APP_NAME, "Adaptive Server Anywhere UltraLite Code Generator Version {0}" },
        new Object[] { S_USAGE, "Usage: ulgen [options] [<project> [<output_filename>] ]" },
        new Object[] { S_OPTIONSCAPTION, "Options (use specified lower-case letter, as shown):" },
        new Object[] { S_CONNECTCAPTION, "-c \"keyword=value;...\"" },

        new Object[] { S_COPTION_M, "              supply database connection parameters" },
        new Object[] { S_FOPTION, "-f < file>     specify the output file name" },
        new Object[] { S_GOPTION, "-g            do not display warnings" },
        new Object[] { S_JOPTION, "-j <project>  specify the project name" },
        new Object[] { S_LOPTION, "-l <type>     log the plan for each statement to a file" },
        new Object[] { S_LEVELCAPTION, "              type must be one of \"xml\" \"short\" or \"long\"" },
        new Object[] { S_MOPTION, "-m <version>  specify the version string for generated MobiLink scripts" },
        new Object[] { S_OOPTION, "-o <ordering> specify a table ordering (i.e., -o tab1,tab2)" },

        new Object[] { S_QOPTION, "-q            quiet operation (only report errors and warnings)" },
        new Object[] { S_ROPTION, "-r < file>     specify the file containing the trusted root certificates" },
        new Object[] { S_TOPTION, "-t <target>   target language, \"c\" \"c++\" or \"java\"" },
        new Object[] { S_UOPTION, "-u <pubname>  specify a publication name" },
        new Object[] { S_VOPTION, "-v <pubname>  specify a publication name for synchronization" },
        new Object[] { S_XOPTION, "-x            generate \"exploded\" files (c/c++): one file per statement" },
        new Object[] { S_JAVACAPTION, "Options for use only when generating Java:" },
        new Object[] { S_AOPTION, "-a            uppercase SQL string names" },
        new Object[] { S_EOPTION, "-e            replace SQL strings with generated constants" },

        new Object[] { S_IOPTION, "-i            generate inner classes" },
        new Object[] { S_POPTION, "-p <package>  Java package name" },
        new Object[] { S_SOPTION, "-s < file>     generate list of SQL strings" },
        /*commandline stops*/

        /*ulinit starts*/
        new Object[] { S_APP_INITNAME, "Adaptive Server Anywhere UltraLite Initialization Tool Version {0}" },
        new Object[] { S_USAGE2, "Usage: ulinit [options]" },

        new Object[] { S_NOPTION, "-n <pubname>  generate schema for the named publication" },
        new Object[] { S_NOPTIONCONTINUATION, "              Specify the switch multiple times for multiple" },
        new Object[] { S_NOPTIONCONTINUATION2, "              publications. Use * to generate schema for all tables" },
        new Object[] { S_NOPTIONCONTINUATION3, "              in the database." },

        new Object[] { S_OOPTION2, "-o \"keyword=value;...\"" },
        new Object[] { S_OOPTIONCONTINUATION, "              supply schema creation options" },

        new Object[] { S_FOPTION2, "-f <fname>    specify the name of the output file" },
        new Object[] { S_POPTION2, "-palm <Id>    create a schema file compatible with PalmOS" },
        new Object[] { S_POPTIONCONTINUATION1, "              Id is the four digit Palm creator id that identifies" },
        new Object[] { S_POPTIONCONTINUATION2, "              the database." },
        new Object[] { S_SOPTION2, "-s <pubname>  specify a publication name for synchronization (switch" },
        new Object[] { S_SOPTIONCONTINUATION, "              can be used multiple times)" },
        new Object[] { S_TOPTION2, "-t < file>     specify the file containing the trusted root certificates" },

        new Object[] { S_WOPTION, "-w            do not display warnings" },
        new Object[] { S_ZOPTION, "-z <ordering> specify a table ordering (eg., -z table1,table2)" },
        new Object[] { S_UNICODE_NOT_ON_PALM, "UNICODE files cannot be used on PalmOS." },
        new Object[] { S_UDB_NOT_ON_PALM, "UDB files cannot be created for PalmOS." } // last entry doesn't need comma
        /*ulinit stops*/
    };
    
    /**
     * Returns the static table itself, not a copy. Because final fixes only the array reference
     * and not its elements, writing into a returned row would change the text seen by every
     * instance and every later caller.
     */
    public Object[][] getContents() { 
        // Every call yields the same array object, because the table is built once when the class
        // is initialized and is never rebuilt here.
        return _contents; 
    }
}
