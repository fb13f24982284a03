/*
 * Shared constants for reporting extraction errors: each ULERR_ code is an index into two parallel
 * tables, ulErrorText for the message and ulErrorSeverity for its ULX_SEVERITY_ level, which in
 * turn indexes ulSeverityText for the level's label. For example code 12 gives "cannot load class"
 * and severity 2, which prints as "WARNING". The tables hold no logic, so their correctness
 * depends only on keeping the entries aligned by index.
 */
package welredex.ultralite.analyzer;

public class ULExtractDefs {
    /**
     * UL_VERSION below takes its value from this nested holder, so the check value is defined in
     * one place.
     */
    public static class Version_9_0_2_3302 { public static final int UL_CHECK = 0x48010CE6; }

    /**
     * Build stamp strings, held as plain text next to the version check value.
     */
    public static final String UL_DATE = "May 05 2006";
    public static final String UL_TIME = "11:50:50";
    public static final int UL_VERSION = Version_9_0_2_3302.UL_CHECK;

    /**
     * Codes run from 0 to 17 with no gaps, and each value is used directly as an array index. A
     * new code must take the next number and get a text entry and a severity entry at that same
     * index, ahead of the trailing sentinel entries.
     */
    public static final int ULERR_CANT_INVOKE_DESCRIBE = 0;
    public static final int ULERR_ERROR = 1;
    public static final int ULERR_NO_HANDLER = 2;
    public static final int ULERR_CANT_INSERT_INTO_UL_VARIABLE = 3;
    public static final int ULERR_CANT_INSERT_INTO_UL_STATEMENT = 4;
    public static final int ULERR_CANT_UPDATE_UL_STATEMENT = 5;
    public static final int ULERR_CANT_BEGIN_NESTED_TRANSACTION = 6;
    public static final int ULERR_CANT_ROLLBACK_NESTED_TRANSACTION = 7;
    public static final int ULERR_CANT_INSERT_INTO_UL_FILE = 8;
    public static final int ULERR_CANT_READ_UL_FILE = 9;
    public static final int ULERR_CANT_ASSIGN_FILE_ID = 10;
    /**
     * Codes 0 through 10 are FATAL in ulErrorSeverity and codes 11 through 17 are WARNING; no code
     * maps to ERROR or NOTE.
     */
    public static final int ULERR_NO_SQL_STATEMENTS = 11;
    public static final int ULERR_CANT_LOAD_CLASS = 12;
    public static final int ULERR_ACCESS_EXCEPTION_GETTING_FIELD = 13;
    public static final int ULERR_ARGUMENT_EXCEPTION_GETTING_FIELD = 14;
    public static final int ULERR_NULL_EXCEPTION_GETTING_FIELD = 15;
    public static final int ULERR_UNSUPPORTED_JDBC_TYPE = 16;
    public static final int ULERR_SECURITY_EXCEPTION = 17;

    /**
     * Message text indexed by error code. The table holds one entry more than there are codes, an
     * empty string that marks the end, so it has 19 entries for the 18 codes.
     */
    public static final String[] ulErrorText = {
        "cannot invoke describe method",        // 0 - ULERR_CANT_INVOKE_DESCRIBE
        "unknown error",                        // 1 - ULERR_ERROR
        "terminating exception thrown",         // 2 - ULERR_NO_HANDLER
        "cannot insert into ul_variable table", // 3 - ULERR_CANT_INSERT_INTO_UL_VARIABLE
        "cannot insert into ul_statement table",// 4 - ULERR_CANT_INSERT_INTO_UL_STATEMENT
        "cannot update ul_statement table",     // 5 - ULERR_CANT_UPDATE_UL_STATEMENT
        "cannot begin nested transaction",      // 6 - ULERR_CANT_BEGIN_NESTED_TRANSACTION
        "cannot rollback nested transaction",   // 7 - ULERR_CANT_ROLLBACK_NESTED_TRANSACTION
        "cannot insert into ul_file table",     // 8 - ULERR_CANT_INSERT_INTO_UL_FILE
        "error during ul_file select",          // 9 - ULERR_CANT_READ_UL_FILE
        "cannot assign unique ID to class",     // 10 - ULERR_CANT_ASSIGN_FILE_ID
        "no SQL statements in class",           // 11 - ULERR_NO_SQL_STATEMENTS
        "cannot load class",                    // 12 - ULERR_CANT_LOAD_CLASS
        "illegal access exception getting field",//13 - ULERR_ACCESS_EXCEPTION_GETTING_FIELD
        "illegal argument exception getting field",//14 - ULERR_ARGUMENT_EXCEPTION_GETTING_FIELD
        "null pointer exception getting field", //15 - ULERR_NULL_EXCEPTION_GETTING_FIELD
        "unsupported JDBC type",                // 16 - ULERR_UNSUPPORTED_JDBC_TYPE
        "security exception trying to access class",// 17 - ULERR_SECURITY_EXCEPTION
        ""                                      // sentinel
    };

    /**
     * Severity levels serve both as the byte values stored in ulErrorSeverity and as indexes into
     * ulSeverityText, so 0 maps to "FATAL" and 3 maps to "NOTE".
     */
    public static final int ULX_SEVERITY_FATAL = 0;
    public static final int ULX_SEVERITY_ERROR = 1;
    public static final int ULX_SEVERITY_WARNING = 2;
    public static final int ULX_SEVERITY_NOTE = 3;

    // The indexes of this array should follow the indexes in the
    // ulErrorText array, to determine the severity of each message.
    public static final byte[] ulErrorSeverity = {
        ULX_SEVERITY_FATAL,   // 0 - ULERR_CANT_INVOKE_DESCRIBE
        ULX_SEVERITY_FATAL,   // 1 - ULERR_ERROR
        ULX_SEVERITY_FATAL,   // 2 - ULERR_NO_HANDLER
        ULX_SEVERITY_FATAL,   // 3 - ULERR_CANT_INSERT_INTO_UL_VARIABLE
        ULX_SEVERITY_FATAL,   // 4 - ULERR_CANT_INSERT_INTO_UL_STATEMENT
        ULX_SEVERITY_FATAL,   // 5 - ULERR_CANT_UPDATE_UL_STATEMENT
        ULX_SEVERITY_FATAL,   // 6 - ULERR_CANT_BEGIN_NESTED_TRANSACTION
        ULX_SEVERITY_FATAL,   // 7 - ULERR_CANT_ROLLBACK_NESTED_TRANSACTION
        ULX_SEVERITY_FATAL,   // 8 - ULERR_CANT_INSERT_INTO_UL_FILE
        ULX_SEVERITY_FATAL,   // 9 - ULERR_CANT_READ_UL_FILE
        ULX_SEVERITY_FATAL,   // 10 - ULERR_CANT_ASSIGN_FILE_ID
        ULX_SEVERITY_WARNING, // 11 - ULERR_NO_SQL_STATEMENTS
        ULX_SEVERITY_WARNING, // 12 - ULERR_CANT_LOAD_CLASS
        ULX_SEVERITY_WARNING, // 13 - ULERR_ACCESS_EXCEPTION_GETTING_FIELD
        ULX_SEVERITY_WARNING, // 14 - ULERR_ARGUMENT_EXCEPTION_GETTING_FIELD
        ULX_SEVERITY_WARNING, // 15 - ULERR_NULL_EXCEPTION_GETTING_FIELD
        ULX_SEVERITY_WARNING, // 16 - ULERR_UNSUPPORTED_JDBC_TYPE
        ULX_SEVERITY_WARNING, // 17 - ULERR_SECURITY_EXCEPTION
        ULX_SEVERITY_FATAL,   // sentinel
    };

    /**
     * Labels indexed by severity level, ending with an empty string in the same way as
     * ulErrorText.
     */
    public static final String[] ulSeverityText = {
        "FATAL",    // ULX_SEVERITY_FATAL
        "ERROR",    // ULX_SEVERITY_ERROR
        "WARNING",  // ULX_SEVERITY_WARNING
        "NOTE",     // ULX_SEVERITY_NOTE
        ""      //always should end with ""
    };
}
