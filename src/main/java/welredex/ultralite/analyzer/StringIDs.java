/*
 * Defines the keys that look up localized message texts in the resource bundle named by
 * STRING_BUNDLE, each key being a decimal number held as a String. The base constants group these
 * keys by purpose into numeric ranges: usage text, progress text, errors and warnings, and ulgen
 * usage and errors. The S_ constants then give the same keys a second set of names, so either name
 * fetches the same text. Callers hand a key to ULMessages.resBundle.getULString, as
 * ScriptBuilder.buildScript does with ERR_BUILDING_SCRIPT. Every field is a compile-time constant,
 * so Java inlines its value into each class that uses it, and changing a value takes a rebuild of
 * those classes.
 */
package welredex.ultralite.analyzer;

// --------------------------------------------------------------------
//  Interface welredex.ultralite.analyzer.StringIDs
//
interface StringIDs {
    
    // Resource Strings
    //
    static final String STRING_BUNDLE = "ULStrings"; // property file
    
    // Usage strings
    //
    static final String USAGE_USAGE        = "1";
    /**
     * Usage keys run without a gap from "1" to "24". The order of the values does not follow the
     * order of the names here: USAGE_SCRIPT_VER is "22", after the USAGE_J_ keys.
     */
    static final String USAGE_APP_NAME     = "2";
    static final String USAGE_SWITCHES     = "3";
    static final String USAGE_CONNECT1     = "4";
    static final String USAGE_FILE         = "5";
    static final String USAGE_WARNINGS     = "6";
    static final String USAGE_PROJECT      = "7";
    static final String USAGE_ORDER        = "8";
    /**
     * USAGE_CONNECT2 is "9", well apart from USAGE_CONNECT1 at "4". Code that shows a two-part
     * entry must name both keys, because it cannot reach the second by adding one to the first.
     */
    static final String USAGE_CONNECT2     = "9";
    static final String USAGE_QUIET        = "10";
    static final String USAGE_TRUSTED      = "11";
    static final String USAGE_LANG         = "12";
    static final String USAGE_PUB          = "13";
    static final String USAGE_PUB_FOR_SYNC = "14";
    static final String USAGE_EXPLODE      = "15";
    static final String USAGE_J_JAVA       = "16";
    static final String USAGE_J_UPPERCASE  = "17";
    static final String USAGE_J_CONSTANTS  = "18";
    static final String USAGE_J_INNER      = "19";
    static final String USAGE_J_PACKAGE    = "20";
    static final String USAGE_J_STRINGS    = "21";
    /**
     * S_MOPTION is bound to this key further down, so the same text is reached under either name.
     */
    static final String USAGE_SCRIPT_VER   = "22";
    /**
     * USAGE_PLAN1 and USAGE_PLAN2 come last in this range. Their aliases are S_LOPTION and
     * S_LEVELCAPTION, which appear far apart in the alias list.
     */
    static final String USAGE_PLAN1        = "23";
    static final String USAGE_PLAN2        = "24";
    
    // Progress strings
    //
    static final String PROG_LOADING_SCHEMA     = "50";
    /**
     * STR_SECONDS sits in the progress range, "50" to "58", even though its name does not begin
     * with PROG_. S_SECONDS aliases it.
     */
    static final String STR_SECONDS             = "51";
    static final String PROG_LOADING_STATEMENTS = "52";
    static final String PROG_PARSING_PLANS      = "53";
    static final String PROG_GEN_CODE           = "54";
    static final String PROG_GEN_DB_CODE        = "55";
    static final String PROG_SAVE_CODE          = "56";
    static final String PROG_TOTAL_TIME         = "57";
    /**
     * Progress keys end at "58". A new progress key that went past "99" would land in the error
     * range, which starts at "100".
     */
    static final String PROG_RUNNING_ANALYZER   = "58";
    
    // Error and warning message strings
    //
    static final String ERR_CANT_CONNECT             = "100";
    /**
     * Error and warning keys run from "100" to "170", and WARN_ entries are mixed with ERR_ ones
     * in a single sequence. The name prefix, not the number, tells which kind a key is.
     */
    static final String ERR_CANT_DISCONNECT          = "101";
    static final String ERR_FNAME_MISSING            = "102";
    static final String ERR_CANT_WRITE_FILE          = "103";
    static final String ERR_WRITING_FILE             = "104";
    static final String ERR_LOCATION                 = "105";
    static final String WARN_TMP_TBL_UPDATE          = "106";
    static final String WARN_TMP_TBL_SORT_GRBY       = "107";
    static final String WARN_TMP_TBL_USED            = "108";
    /**
     * FATAL has no ERR_ prefix but lies in this range. S_FATAL_ERROR is its alias.
     */
    static final String FATAL                        = "109";
    static final String ERR_CANT_READ_SCHEMA         = "110";
    static final String ERR_CANT_READ_FILE           = "111";
    static final String ERR_NO_FILE_OR_ENV           = "112";
    static final String ERR_ORDER_MISSING_TABLE      = "113";
    static final String WARN_TMP_TBL_DISTINCT        = "114";
    static final String ERR_WITH_HOOK                = "115";
    static final String ERR_CANT_READ_ULPLAN         = "116";
    static final String ERR_NO_PKEY                  = "117";
    static final String ERR_CANT_READ_UL_FILE        = "118";
    static final String ERR_CANT_READ_UL_STMT        = "119";
    static final String ERR_CANT_FIND_COLUMN_ID      = "120";
    static final String ERR_PARSE_READ_ERROR         = "121";
    /**
     * No key in this block has the value "122": the sequence goes from "121" to "123". Any new key
     * must use a value that no constant here already holds, or two names would fetch the same
     * text.
     */
    static final String ERR_UNHANDLED_EXCEPTION      = "123";
    static final String ERR_PROJECT_NO_SQL           = "124";
    static final String ERR_NON_COMMIT_CYCLE         = "125";
    static final String ERR_TABLE_NOTE               = "126";
    static final String ERR_ORDER_FKEY_VIOLATION     = "127";
    static final String ERR_CANT_FIND_TABLE_ID       = "128";
    static final String ERR_CANT_FIND_PLAN           = "129";
    static final String ERR_CANT_USE_NULL_DEFAULT    = "130";
    static final String ERR_NO_VALUE_PROVIDED        = "131";
    static final String ERR_NYI_AUTOINCREMENT_NO_KEY = "132";
    static final String FATAL_NYI_OR_UNEXPECTED      = "133";
    static final String ERR_NYI_BLOB_RESTRICTION     = "134";
    static final String ERR_NYI_NOT_AVAILABLE        = "135";
    static final String ERR_TIMESTAMP_NOT_SUPPORTED  = "136";
    static final String ERR_ORDER_INVALID            = "137";
    static final String ERR_USAGE_PACKAGE            = "138";
    static final String ERR_USAGE_BAD_LANG           = "139";
    /**
     * ScriptBuilder.buildScript prints this text and then the SQLException's localized message
     * when building the MobiLink scripts fails. S_TABLE_INTERCEPTOR_ERROR holds the same value, so
     * changing this value changes what that alias fetches as well.
     */
    static final String ERR_BUILDING_SCRIPT          = "140";
    static final String WARN_UPDATING_PKEY           = "141";
    static final String ERR_NO_CONN_STR              = "142";
    static final String ERR_AT_LOC                   = "143";
    static final String ERR_OLD_ENG                  = "144";
    static final String ERR_MSG_WITH_LOCATION        = "145";
    static final String WARNING_WITH_LOCATION        = "146";
    static final String PROG_ULGEN_HAD_ERROR         = "147";
    static final String ERR_STATEMENT                = "148";
    static final String WARN_CANT_CREATE_PLAN        = "149";
    static final String WARN_CANT_WRITE_PLAN_FILE    = "150";
    static final String ERR_USAGE_BAD_PLAN           = "151";
    static final String ERR_NO_DRIVER                = "152";
    /**
     * STR_ENSURE_INSTALLED lies in the error range although it is named STR_. S_CHECK_INSTALL
     * reaches it.
     */
    static final String STR_ENSURE_INSTALLED         = "153";
    static final String ERR_NO_USERID                = "154";
    static final String ERR_CONNECTION_REFUSED       = "155";
    static final String ERR_STARTING_DB              = "156";
    static final String ERR_NYI_COMPARE              = "157";
    static final String ERR_NYI_BLOB_IN_INDEX        = "158";
    static final String ERR_NYI_COMPUTED_COLS        = "159";
    static final String ERR_CANT_UPDATE              = "160";
    static final String ERR_CANT_UPDATE_SUGGEST      = "161";
    static final String ERR_MSG_NO_LOCATION          = "162";
    static final String WARNING_NO_LOCATION          = "163";
    static final String ERR_PUB_DOESNT_EXIST         = "164";
    static final String ERR_NO_SCHEMA_GENNED         = "165";
    static final String ERR_CREATOR_ID               = "166";
    static final String ERR_UNKNOWN_DOMAIN           = "167";
    static final String ERR_U_TYPE_MISMATCH          = "168";
    static final String ERR_BAD_EXECUTION_TYPE       = "169";
    /**
     * "170" is the highest key in this range, so the next error key would be "171".
     */
    static final String ERR_DUPLICATE_IDX_COL        = "170";
    
    // ulgen strings
    //
    static final String ULG_USAGE_APP_NAME     = "400";
    /**
     * ulgen keys begin at "400". "401" is skipped and the sequence resumes at "402".
     */
    static final String ULG_USAGE_USAGE        = "402";
    static final String ULG_USAGE_GENDB_OPTS1  = "403";
    static final String ULG_USAGE_GENDB_OPTS2  = "404";
    /**
     * No key here uses "405" or "406": the values jump from ULG_USAGE_GENDB_OPTS2 at "404" to
     * "407".
     */
    static final String ULG_USAGE_PUBLICATION1 = "407";
    static final String ULG_USAGE_PUBLICATION2 = "408";
    static final String ULG_USAGE_PALM1        = "409";
    /**
     * ULG_USAGE_PUB_SYNC1 and ULG_USAGE_PUB_SYNC2 are adjacent, at "410" and "411".
     */
    static final String ULG_USAGE_PUB_SYNC1    = "410";
    static final String ULG_USAGE_PUB_SYNC2    = "411";
    static final String ULG_USAGE_TRUSTED      = "412";
    /**
     * "413" is skipped between ULG_USAGE_TRUSTED and ULG_USAGE_WARNINGS.
     */
    static final String ULG_USAGE_WARNINGS     = "414";
    static final String ULG_USAGE_TORDER       = "415";
    static final String ULG_ERR_PALM_UNICODE   = "416";
    static final String ULG_ERR_PALM_UDB       = "417";
    /**
     * ULG_USAGE_PUBLICATION3 and ULG_USAGE_PUBLICATION4 ("418", "419") continue PUBLICATION1 and
     * PUBLICATION2 ("407", "408"). The four parts of one entry therefore do not have consecutive
     * keys.
     */
    static final String ULG_USAGE_PUBLICATION3 = "418";
    static final String ULG_USAGE_PUBLICATION4 = "419";
    static final String ULG_USAGE_FNAME        = "420";
    static final String ULG_USAGE_PALM2        = "421";
    /**
     * ULG_USAGE_PALM2 and ULG_USAGE_PALM3 ("421", "422") follow on from ULG_USAGE_PALM1 at "409".
     * "422" is the highest key in the ulgen range.
     */
    static final String ULG_USAGE_PALM3        = "422";

    // Names the string bundles key their texts by (ULStrings, ULStrings_de)
    //
    static final String S_PROGRESS_SCHEMA             = PROG_LOADING_SCHEMA;
    /**
     * Each alias is set from a base constant rather than a literal, so it always holds exactly the
     * same key. For example, S_PROGRESS_SQL evaluates to "52" through PROG_LOADING_STATEMENTS.
     */
    static final String S_PROGRESS_SQL                = PROG_LOADING_STATEMENTS;
    static final String S_PROGRESS_PLANS              = PROG_PARSING_PLANS;
    static final String S_PROGRESS_GENERATION         = PROG_GEN_CODE;
    static final String S_PROGRESS_ULSCHEMA           = PROG_GEN_DB_CODE;
    static final String S_PROGRESS_DONE               = PROG_SAVE_CODE;
    static final String S_PROGRESS_TOTALTIME          = PROG_TOTAL_TIME;
    static final String S_RUNNING                     = PROG_RUNNING_ANALYZER;
    static final String S_ERRORS                      = PROG_ULGEN_HAD_ERROR;
    static final String S_SECONDS                     = STR_SECONDS;
    static final String S_CHECK_INSTALL               = STR_ENSURE_INSTALLED;
    static final String S_FATAL_ERROR                 = FATAL;
    static final String S_UNSUPPORTED_FORM            = FATAL_NYI_OR_UNEXPECTED;
    static final String S_POSITION                    = ERR_LOCATION;
    /**
     * The alias names do not follow the base names, as here, where S_EXC_SQL maps to ERR_STATEMENT
     * ("148"). Check the right-hand side to find which text a name fetches.
     */
    static final String S_EXC_SQL                     = ERR_STATEMENT;
    static final String S_ERROR                       = ERR_MSG_WITH_LOCATION;
    static final String S_SHORT_ERROR                 = ERR_MSG_NO_LOCATION;
    static final String S_CANTCONNECT                 = ERR_CANT_CONNECT;
    static final String S_DISCONNECT                  = ERR_CANT_DISCONNECT;
    static final String S_NEED_ARGS                   = ERR_FNAME_MISSING;
    static final String S_FILE_EXCEPTION              = ERR_CANT_READ_FILE;
    static final String S_FILE_DNE                    = ERR_NO_FILE_OR_ENV;
    static final String S_JAVA_ONLY_PACKAGE           = ERR_USAGE_PACKAGE;
    static final String S_BAD_TARGET                  = ERR_USAGE_BAD_LANG;
    static final String S_BAD_PLAN_TYPE               = ERR_USAGE_BAD_PLAN;
    static final String S_NO_CONNECTION               = ERR_NO_CONN_STR;
    static final String S_FILE_CANT_OPEN              = ERR_CANT_WRITE_FILE;
    static final String S_FILE_CANT_WRITE             = ERR_WRITING_FILE;
    static final String S_SCHEMA_ERROR                = ERR_CANT_READ_SCHEMA;
    static final String S_TABLE_MISSING               = ERR_ORDER_MISSING_TABLE;
    static final String S_CANT_CALL_INTERCEPTOR       = ERR_WITH_HOOK;
    static final String S_PLAN_ERROR                  = ERR_CANT_READ_ULPLAN;
    static final String S_PRIMARY_ERROR               = ERR_NO_PKEY;
    static final String S_FILE_EXC                    = ERR_CANT_READ_UL_FILE;
    /**
     * The S_ names mix upper and lower case, as in S_statement_ERR and S_no_statementS. Java names
     * are case-sensitive, so callers must use the exact spelling.
     */
    static final String S_statement_ERR               = ERR_CANT_READ_UL_STMT;
    static final String S_BAD_COL_ID                  = ERR_CANT_FIND_COLUMN_ID;
    static final String S_PLAN_ERROR2                 = ERR_PARSE_READ_ERROR;
    static final String S_EXC_RUNNING                 = ERR_UNHANDLED_EXCEPTION;
    static final String S_no_statementS               = ERR_PROJECT_NO_SQL;
    static final String S_FK_CYCLE                    = ERR_NON_COMMIT_CYCLE;
    static final String S_DEPENDENT_TABLE             = ERR_TABLE_NOTE;
    static final String S_bad_ordering_constraint     = ERR_ORDER_FKEY_VIOLATION;
    static final String S_bad_table                   = ERR_CANT_FIND_TABLE_ID;
    static final String S_bad_qry_cursor              = ERR_CANT_FIND_PLAN;
    static final String S_bad_default_null            = ERR_CANT_USE_NULL_DEFAULT;
    static final String S_bad_default_missing         = ERR_NO_VALUE_PROVIDED;
    static final String S_bad_default_index           = ERR_NYI_AUTOINCREMENT_NO_KEY;
    static final String S_bad_binary_operator         = ERR_NYI_BLOB_RESTRICTION;
    static final String S_bad_binary_index            = ERR_NYI_BLOB_IN_INDEX;
    static final String S_unsupported_feature         = ERR_NYI_NOT_AVAILABLE;
    static final String S_unsupported_no_compare      = ERR_NYI_COMPARE;
    static final String S_INVALID_USER_ORDERING       = ERR_ORDER_INVALID;
    /**
     * Holds "140", the same key as ERR_BUILDING_SCRIPT, which ScriptBuilder uses.
     */
    static final String S_TABLE_INTERCEPTOR_ERROR     = ERR_BUILDING_SCRIPT;
    static final String S_BAD_STATEMENT               = ERR_AT_LOC;
    static final String S_SERVER_VERSION              = ERR_OLD_ENG;
    static final String S_NO_DRIVER                   = ERR_NO_DRIVER;
    static final String S_ENTER_USER                  = ERR_NO_USERID;
    static final String S_CONNECTION_REFUSED          = ERR_CONNECTION_REFUSED;
    static final String S_CANT_START_DATABASE         = ERR_STARTING_DB;
    static final String S_BAD_DEFAULT_TIMESTAMP       = ERR_TIMESTAMP_NOT_SUPPORTED;
    static final String S_unsupported_computed_column = ERR_NYI_COMPUTED_COLS;
    static final String S_bad_update                  = ERR_CANT_UPDATE;
    static final String S_bad_update2                 = ERR_CANT_UPDATE_SUGGEST;
    static final String S_UNKNOWN_PUBLICATION         = ERR_PUB_DOESNT_EXIST;
    static final String S_NO_PUBLICATIONS             = ERR_NO_SCHEMA_GENNED;
    static final String S_BAD_PALM_CREATOR            = ERR_CREATOR_ID;
    static final String S_OUTPUT_UNKNOWN_COLTYPE      = ERR_UNKNOWN_DOMAIN;
    static final String S_CPLUSPLUS_ONLY_UDB          = ERR_U_TYPE_MISMATCH;
    static final String S_BAD_QUERY_TYPE              = ERR_BAD_EXECUTION_TYPE;
    static final String S_DUPLICATE_KEY_COLUMN        = ERR_DUPLICATE_IDX_COL;
    /**
     * S_WARNING and S_SHORT_WARNING reach "146" and "163". These are the keys for a warning text
     * with a location and without one.
     */
    static final String S_WARNING                     = WARNING_WITH_LOCATION;
    static final String S_SHORT_WARNING               = WARNING_NO_LOCATION;
    static final String S_TEMP_NEEDED                 = WARN_TMP_TBL_UPDATE;
    static final String S_TEMP_NEEDED_KEY             = WARN_TMP_TBL_SORT_GRBY;
    static final String S_FULL_MATERIALIZATION        = WARN_TMP_TBL_USED;
    static final String S_TEMP_NEEDED_DISTINCT        = WARN_TMP_TBL_DISTINCT;
    static final String S_PRIMARY_KEY_UPDATE          = WARN_UPDATING_PKEY;
    static final String S_ANALYZER_ERROR              = WARN_CANT_CREATE_PLAN;
    static final String S_PLAN_FILE_NOT_WRITTEN       = WARN_CANT_WRITE_PLAN_FILE;
    /**
     * The alias list from here on covers the usage range. Each S_?OPTION name is bound to the
     * usage key for one switch.
     */
    static final String S_APP_NAME                    = USAGE_APP_NAME;
    static final String S_USAGE                       = USAGE_USAGE;
    static final String S_OPTIONSCAPTION              = USAGE_SWITCHES;
    static final String S_CONNECTCAPTION              = USAGE_CONNECT1;
    static final String S_COPTION_M                   = USAGE_CONNECT2;
    static final String S_FOPTION                     = USAGE_FILE;
    static final String S_GOPTION                     = USAGE_WARNINGS;
    static final String S_JOPTION                     = USAGE_PROJECT;
    /**
     * S_LOPTION and S_LEVELCAPTION map to the two parts of the plan usage text, "23" and "24".
     */
    static final String S_LOPTION                     = USAGE_PLAN1;
    static final String S_LEVELCAPTION                = USAGE_PLAN2;
    static final String S_MOPTION                     = USAGE_SCRIPT_VER;
    static final String S_OOPTION                     = USAGE_ORDER;
    static final String S_QOPTION                     = USAGE_QUIET;
    static final String S_ROPTION                     = USAGE_TRUSTED;
    static final String S_TOPTION                     = USAGE_LANG;
    static final String S_UOPTION                     = USAGE_PUB;
    static final String S_VOPTION                     = USAGE_PUB_FOR_SYNC;
    static final String S_XOPTION                     = USAGE_EXPLODE;
    static final String S_JAVACAPTION                 = USAGE_J_JAVA;
    static final String S_AOPTION                     = USAGE_J_UPPERCASE;
    static final String S_EOPTION                     = USAGE_J_CONSTANTS;
    static final String S_IOPTION                     = USAGE_J_INNER;
    static final String S_POPTION                     = USAGE_J_PACKAGE;
    static final String S_SOPTION                     = USAGE_J_STRINGS;
    /**
     * From here on the aliases point into the ulgen range, starting with S_APP_INITNAME at "400".
     */
    static final String S_APP_INITNAME                = ULG_USAGE_APP_NAME;
    static final String S_USAGE2                      = ULG_USAGE_USAGE;
    /**
     * The four S_NOPTION names resolve to "407", "408", "418" and "419", in that order. A caller
     * showing the whole entry must fetch all four.
     */
    static final String S_NOPTION                     = ULG_USAGE_PUBLICATION1;
    static final String S_NOPTIONCONTINUATION         = ULG_USAGE_PUBLICATION2;
    static final String S_NOPTIONCONTINUATION2        = ULG_USAGE_PUBLICATION3;
    static final String S_NOPTIONCONTINUATION3        = ULG_USAGE_PUBLICATION4;
    /**
     * S_OOPTION2 and S_OOPTIONCONTINUATION resolve to "403" and "404". S_OOPTION resolves to "8"
     * in the usage range, so the two OOPTION families fetch different texts.
     */
    static final String S_OOPTION2                    = ULG_USAGE_GENDB_OPTS1;
    static final String S_OOPTIONCONTINUATION         = ULG_USAGE_GENDB_OPTS2;
    static final String S_FOPTION2                    = ULG_USAGE_FNAME;
    /**
     * S_POPTION2 resolves to "409", and its continuations resolve to "421" and "422".
     */
    static final String S_POPTION2                    = ULG_USAGE_PALM1;
    static final String S_POPTIONCONTINUATION1        = ULG_USAGE_PALM2;
    static final String S_POPTIONCONTINUATION2        = ULG_USAGE_PALM3;
    static final String S_SOPTION2                    = ULG_USAGE_PUB_SYNC1;
    static final String S_SOPTIONCONTINUATION         = ULG_USAGE_PUB_SYNC2;
    static final String S_TOPTION2                    = ULG_USAGE_TRUSTED;
    static final String S_WOPTION                     = ULG_USAGE_WARNINGS;
    static final String S_ZOPTION                     = ULG_USAGE_TORDER;
    /**
     * The last two aliases map to the ulgen error keys "416" and "417".
     */
    static final String S_UNICODE_NOT_ON_PALM         = ULG_ERR_PALM_UNICODE;
    static final String S_UDB_NOT_ON_PALM             = ULG_ERR_PALM_UDB;
}
// ========================  End Of File  ============================
//                              StringIDs.java
// --------------------------------------------------------------------
