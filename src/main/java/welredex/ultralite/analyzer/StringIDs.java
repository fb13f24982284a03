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
    static final String USAGE_APP_NAME     = "2";
    static final String USAGE_SWITCHES     = "3";
    static final String USAGE_CONNECT1     = "4";
    static final String USAGE_FILE         = "5";
    static final String USAGE_WARNINGS     = "6";
    static final String USAGE_PROJECT      = "7";
    static final String USAGE_ORDER        = "8";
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
    static final String USAGE_SCRIPT_VER   = "22";
    static final String USAGE_PLAN1        = "23";
    static final String USAGE_PLAN2        = "24";
    
    // Progress strings
    //
    static final String PROG_LOADING_SCHEMA     = "50";
    static final String STR_SECONDS             = "51";
    static final String PROG_LOADING_STATEMENTS = "52";
    static final String PROG_PARSING_PLANS      = "53";
    static final String PROG_GEN_CODE           = "54";
    static final String PROG_GEN_DB_CODE        = "55";
    static final String PROG_SAVE_CODE          = "56";
    static final String PROG_TOTAL_TIME         = "57";
    static final String PROG_RUNNING_ANALYZER   = "58";
    
    // Error and warning message strings
    //
    static final String ERR_CANT_CONNECT             = "100";
    static final String ERR_CANT_DISCONNECT          = "101";
    static final String ERR_FNAME_MISSING            = "102";
    static final String ERR_CANT_WRITE_FILE          = "103";
    static final String ERR_WRITING_FILE             = "104";
    static final String ERR_LOCATION                 = "105";
    static final String WARN_TMP_TBL_UPDATE          = "106";
    static final String WARN_TMP_TBL_SORT_GRBY       = "107";
    static final String WARN_TMP_TBL_USED            = "108";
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
    static final String ERR_DUPLICATE_IDX_COL        = "170";
    
    // ulgen strings
    //
    static final String ULG_USAGE_APP_NAME     = "400";
    static final String ULG_USAGE_USAGE        = "402";
    static final String ULG_USAGE_GENDB_OPTS1  = "403";
    static final String ULG_USAGE_GENDB_OPTS2  = "404";
    static final String ULG_USAGE_PUBLICATION1 = "407";
    static final String ULG_USAGE_PUBLICATION2 = "408";
    static final String ULG_USAGE_PALM1        = "409";
    static final String ULG_USAGE_PUB_SYNC1    = "410";
    static final String ULG_USAGE_PUB_SYNC2    = "411";
    static final String ULG_USAGE_TRUSTED      = "412";
    static final String ULG_USAGE_WARNINGS     = "414";
    static final String ULG_USAGE_TORDER       = "415";
    static final String ULG_ERR_PALM_UNICODE   = "416";
    static final String ULG_ERR_PALM_UDB       = "417";
    static final String ULG_USAGE_PUBLICATION3 = "418";
    static final String ULG_USAGE_PUBLICATION4 = "419";
    static final String ULG_USAGE_FNAME        = "420";
    static final String ULG_USAGE_PALM2        = "421";
    static final String ULG_USAGE_PALM3        = "422";
}
// ========================  End Of File  ============================
//                              StringIDs.java
// --------------------------------------------------------------------
