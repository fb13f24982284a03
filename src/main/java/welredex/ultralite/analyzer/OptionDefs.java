/*
 * Numbers each database option with a DbOpt_ constant and keeps the option's query name in
 * _db_query_value, so _db_query_value[DbOpt_X] gives the string for option X. The pairing is only
 * positional: the array lists the strings in the same order as the constants, so adding, removing
 * or reordering an entry on one side without the other shifts every later lookup. The order is
 * neither alphabetical by constant nor alphabetical by string, so a new option cannot be placed by
 * sorting either list.
 */
package welredex.ultralite.analyzer;

public class OptionDefs
{
    /**
     * Values start at 0 and rise by one with no gaps, which is what lets each constant act
     * directly as an array position.
     */
    public static final int DbOpt_ANSI_BLANKS = 0;
    public static final int DbOpt_ANSI_CLOSE_CURSORS_ON_ROLLBACK = 1;
    public static final int DbOpt_ANSI_INTEGER_OVERFLOW = 2;
    /**
     * Looks up "Ansinull", with no underscore. The next two constants also differ from their
     * strings: DbOpt_ANSI_PERM gives "Ansi_permissions" and DbOpt_ANSI_STRING_RIGHT_TRUNC gives
     * "String_rtruncation".
     */
    public static final int DbOpt_ANSI_NULL = 3;
    public static final int DbOpt_ANSI_PERM = 4;
    public static final int DbOpt_ANSI_STRING_RIGHT_TRUNC = 5;
    public static final int DbOpt_ANSI_UPDATE_CONSTRAINTS = 6;
    public static final int DbOpt_ASSUME_DISTINCT_SERVERS = 7;
    public static final int DbOpt_AUDITING = 8;
    public static final int DbOpt_AUDITING_OPTIONS = 9;
    public static final int DbOpt_AUTOMATIC_TIMESTAMP = 10;
    public static final int DbOpt_BACKGROUND_PRIORITY = 11;
    public static final int DbOpt_BLOB_THRESHOLD = 12;
    /**
     * Maps to "Blocking" alone; the _MODE suffix exists only in the constant name, so a search for
     * it in the array finds nothing.
     */
    public static final int DbOpt_BLOCKING_MODE = 13;
    public static final int DbOpt_BLOCKING_TIMEOUT = 14;
    public static final int DbOpt_CHAINED = 15;
    /**
     * Sits between DbOpt_CHAINED and DbOpt_CHECKPOINT_TIME and maps to
     * "On_Charset_conversion_failure". The array keeps that string at position 16, not next to the
     * other On_ strings.
     */
    public static final int DbOpt_ON_CHARSET_CONVERSION_FAILURE = 16;
    public static final int DbOpt_CHECKPOINT_TIME = 17;
    public static final int DbOpt_CIS_OPTION = 18;
    public static final int DbOpt_CIS_ROWSET_SIZE = 19;
    public static final int DbOpt_CLOSE_ON_ENDTRANS = 20;
    /**
     * The string is plural, "Collect_statistics_on_dml_updates", though the constant ends in
     * UPDATE.
     */
    public static final int DbOpt_COLLECT_STATISTICS_ON_DML_UPDATE = 21;
    /**
     * Maps to "Allow_nulls_by_default", a string not built from the constant's words, so searching
     * the array for COLUMNS finds nothing.
     */
    public static final int DbOpt_COLUMNS_ALLOW_NULL = 22;
    public static final int DbOpt_COMPRESSION = 23;
    public static final int DbOpt_CONNECTION_AUTHENTICATION = 24;
    public static final int DbOpt_CONTINUE_AFTER_RAISERROR = 25;
    public static final int DbOpt_CONVERSION_ERROR = 26;
    public static final int DbOpt_COOPERATIVE_COMMITS = 27;
    public static final int DbOpt_COOPERATIVE_COMMIT_TIMEOUT = 28;
    public static final int DbOpt_DATABASE_AUTHENTICATION = 29;
    public static final int DbOpt_DATE_FORMAT = 30;
    public static final int DbOpt_DATE_ORDER = 31;
    public static final int DbOpt_DEBUG_MESSAGES = 32;
    public static final int DbOpt_DEDICATED_TASK = 33;
    public static final int DbOpt_DELAYED_COMMITS = 34;
    public static final int DbOpt_DELAYED_COMMIT_TIMEOUT = 35;
    public static final int DbOpt_DELETE_OLD_LOGS = 36;
    /**
     * Paired with "Default_timestamp_increment". The next constant, DbOpt_DIV_BY_ZERO_ERROR,
     * likewise gives the longer "Divide_by_zero_error".
     */
    public static final int DbOpt_DFLT_TIMESTAMP_INCR = 37;
    public static final int DbOpt_DIV_BY_ZERO_ERROR = 38;
    /**
     * Paired with "TDS_Empty_string_is_null", a string that carries a prefix the constant lacks.
     */
    public static final int DbOpt_EMPTY_STRING_IS_NULL = 39;
    /**
     * Sits at 40, between the EMPTY_STRING and ESCAPE constants, and its string "User_estimates"
     * sits at the same place in the array.
     */
    public static final int DbOpt_USER_ESTIMATES = 40;
    public static final int DbOpt_ESCAPE_CHARACTER = 41;
    public static final int DbOpt_EXCLUDE_OPERATORS = 42;
    public static final int DbOpt_EXTENDED_JOIN_SYNTAX = 43;
    public static final int DbOpt_EXTERNAL_REMOTE_OPTIONS = 44;
    public static final int DbOpt_FIRE_TRIGGERS = 45;
    public static final int DbOpt_FIRST_DAY_OF_WEEK = 46;
    public static final int DbOpt_FLOAT_AS_DOUBLE = 47;
    public static final int DbOpt_FOR_XML_NULL_TREATMENT = 48;
    public static final int DbOpt_FORCE_VIEW_CREATION = 49;
    public static final int DbOpt_GLOBAL_DATABASE_ID = 50;
    public static final int DbOpt_INTEGRATED_SERVER_NAME = 51;
    public static final int DbOpt_ISOLATION_LEVEL = 52;
    public static final int DbOpt_JAVA_HEAP_SIZE = 53;
    public static final int DbOpt_JAVA_INPUT_OUTPUT = 54;
    /**
     * Maps to "Java_namespace_size"; the string has no heap part.
     */
    public static final int DbOpt_JAVA_NS_HEAP_SIZE = 55;
    public static final int DbOpt_JAVA_PAGE_BUFFER_SIZE = 56;
    public static final int DbOpt_LOCK_REJECTED_ROWS = 57;
    public static final int DbOpt_LOG_DEADLOCKS = 58;
    public static final int DbOpt_LOG_DETAILED_PLANS = 59;
    public static final int DbOpt_LOG_MAX_REQUESTS = 60;
    public static final int DbOpt_LOGIN_PROCEDURE = 61;
    /**
     * Maps to "Login_mode" even though the constant reads LOGON_TYPE.
     */
    public static final int DbOpt_LOGON_TYPE = 62;
    public static final int DbOpt_MAX_CURSOR_COUNT = 63;
    public static final int DbOpt_MAX_HASH_SIZE = 64;
    public static final int DbOpt_MAX_PLANS_CACHED = 65;
    public static final int DbOpt_MAX_RECURSIVE_ITERATIONS = 66;
    public static final int DbOpt_MAX_STATEMENT_COUNT = 67;
    public static final int DbOpt_MAX_WORK_TABLE_HASH_SIZE = 68;
    public static final int DbOpt_MIN_PASSWORD_LENGTH = 69;
    public static final int DbOpt_NEAREST_CENTURY = 70;
    public static final int DbOpt_NON_KEYWORDS = 71;
    /**
     * This constant and DbOpt_ODBC_DISTINGUISH_CHAR map to the longer strings
     * "ODBC_describe_binary_as_varbinary" and "ODBC_distinguish_char_and_varchar".
     */
    public static final int DbOpt_ODBC_DESCRIBE_VARBINARY = 72;
    public static final int DbOpt_ODBC_DISTINGUISH_CHAR = 73;
    public static final int DbOpt_ON_TSQL_ERROR = 74;
    public static final int DbOpt_OPTIMISTIC_WAIT_FOR_COMMIT = 75;
    public static final int DbOpt_OPTIMIZATION_GOAL = 76;
    public static final int DbOpt_OPTIMIZATION_LEVEL = 77;
    public static final int DbOpt_OPTIMIZATION_LOGGING = 78;
    public static final int DbOpt_OPTIMIZATION_WORKLOAD = 79;
    /**
     * Maps to "Pinned_cursor_percent_of_cache". Likewise DbOpt_PRESERVE_SOURCE at 83 gives
     * "Preserve_source_format".
     */
    public static final int DbOpt_PINNED_CURSOR_PERCENT = 80;
    public static final int DbOpt_PRECISION = 81;
    public static final int DbOpt_PREFETCH = 82;
    public static final int DbOpt_PRESERVE_SOURCE = 83;
    public static final int DbOpt_PREVENT_ARTICLE_PKEY_UPDATE = 84;
    public static final int DbOpt_QUALIFY_OWNERS = 85;
    public static final int DbOpt_QUERY_PLAN_ON_OPEN = 86;
    public static final int DbOpt_QUOTED_IDENTIFIER = 87;
    public static final int DbOpt_QUOTE_ALL_IDENTIFIERS = 88;
    public static final int DbOpt_READ_PAST_DELETED = 89;
    public static final int DbOpt_RECOVERY_TIME = 90;
    public static final int DbOpt_REMOTE_IDLE_TIMEOUT = 91;
    public static final int DbOpt_REPLICATE_ALL = 92;
    public static final int DbOpt_REPLICATION_ERROR = 93;
    public static final int DbOpt_REPLICATION_ERROR_PIECE = 94;
    public static final int DbOpt_RETURN_DATE_TIME_AS_STRING = 95;
    public static final int DbOpt_RETURN_JAVA_AS_STRING = 96;
    public static final int DbOpt_RI_TRIGGER_TIME = 97;
    public static final int DbOpt_ROLLBACK_ON_DEADLOCK = 98;
    public static final int DbOpt_ROW_COUNTS = 99;
    public static final int DbOpt_SAVE_REMOTE_PASSWORDS = 100;
    public static final int DbOpt_SCALE = 101;
    public static final int DbOpt_SORT_COLLATION = 102;
    public static final int DbOpt_SQL_FLAGGER_ERROR_LEVEL = 103;
    public static final int DbOpt_SQL_FLAGGER_WARNING_LEVEL = 104;
    public static final int DbOpt_SR_DATE_FORMAT = 105;
    public static final int DbOpt_SR_TIME_FORMAT = 106;
    public static final int DbOpt_SR_TIMESTAMP_FORMAT = 107;
    public static final int DbOpt_SUBSCRIBE_BY_REMOTE = 108;
    public static final int DbOpt_SUBSUME_ROW_LOCKS = 109;
    public static final int DbOpt_SUPPRESS_TDS_DEBUGGING = 110;
    public static final int DbOpt_TEMP_SPACE_LIMIT_CHECK = 111;
    public static final int DbOpt_THREAD_COUNT = 112;
    public static final int DbOpt_THREAD_STACK = 113;
    public static final int DbOpt_THREAD_SWAPS = 114;
    public static final int DbOpt_TIME_FORMAT = 115;
    public static final int DbOpt_TIME_ZONE_ADJUSTMENT = 116;
    public static final int DbOpt_TIMESTAMP_FORMAT = 117;
    public static final int DbOpt_TRUNCATE_DATE_VALUES = 118;
    public static final int DbOpt_TRUNCATE_TIMESTAMP_VALUES = 119;
    public static final int DbOpt_TRUNCATE_WITH_AUTO_COMMIT = 120;
    public static final int DbOpt_TSQL_HEX_CONSTANT = 121;
    public static final int DbOpt_TSQL_VARIABLES = 122;
    public static final int DbOpt_UPDATE_STATISTICS = 123;
    /**
     * Maps to "Upgrade_database_capability", the spelled-out form of the string.
     */
    public static final int DbOpt_UPGRADE_DB_CAP = 124;
    public static final int DbOpt_UUID_HAS_HYPHENS = 125;
    public static final int DbOpt_VERIFY_ALL_COLUMNS = 126;
    public static final int DbOpt_VERIFY_PASSWORD_FUNCTION = 127;
    public static final int DbOpt_VERIFY_THRESHOLD = 128;
    public static final int DbOpt_WAIT_FOR_COMMIT = 129;
    /**
     * The last constant. Its match "Webservice_namespace_host" is the array's last string, so the
     * array holds exactly 131 entries. An option appended after it takes 131 and needs its string
     * added at the array's end.
     */
    public static final int DbOpt_WEBSERVICE_NAMESPACE_HOST = 130;

    // Option names, indexed by the DbOpt_ constants above
    protected static final String[] _db_query_value =
    {"Ansi_blanks",
     "Ansi_close_cursors_on_rollback",
     "Ansi_integer_overflow",
     "Ansinull",
     "Ansi_permissions",
     "String_rtruncation",
     "Ansi_update_constraints",
     "Assume_distinct_servers",
     "Auditing",
     "Auditing_options",
     "Automatic_timestamp",
     "Background_priority",
     "Blob_threshold",
     "Blocking",
     "Blocking_timeout",
     "Chained",
     "On_Charset_conversion_failure",
     "Checkpoint_time",
     "Cis_option",
     "Cis_rowset_size",
     "Close_on_endtrans",
     "Collect_statistics_on_dml_updates",
     "Allow_nulls_by_default",
     "Compression",
     "Connection_authentication",
     "Continue_after_raiserror",
     "Conversion_error",
     "Cooperative_commits",
     "Cooperative_commit_timeout",
     "Database_authentication",
     "Date_format",
     "Date_order",
     "Debug_messages",
     "Dedicated_task",
     "Delayed_commits",
     "Delayed_commit_timeout",
     "Delete_old_logs",
     "Default_timestamp_increment",
     "Divide_by_zero_error",
     "TDS_Empty_string_is_null",
     "User_estimates",
     "Escape_character",
     "Exclude_operators",
     "Extended_join_syntax",
     "External_remote_options",
     "Fire_triggers",
     "First_day_of_week",
     "Float_as_double",
     "For_xml_null_treatment",
     "Force_view_creation",
     "Global_database_id",
     "Integrated_server_name",
     "Isolation_level",
     "Java_heap_size",
     "Java_input_output",
     "Java_namespace_size",
     "Java_page_buffer_size",
     "Lock_rejected_rows",
     "Log_deadlocks",
     "Log_detailed_plans",
     "Log_max_requests",
     "Login_procedure",
     "Login_mode",
     "Max_cursor_count",
     "Max_hash_size",
     "Max_plans_cached",
     "Max_recursive_iterations",
     "Max_statement_count",
     "Max_work_table_hash_size",
     "Min_password_length",
     "Nearest_century",
     "Non_keywords",
     "ODBC_describe_binary_as_varbinary",
     "ODBC_distinguish_char_and_varchar",
     "On_tsql_error",
     "Optimistic_wait_for_commit",
     "Optimization_goal",
     "Optimization_level",
     "Optimization_logging",
     "Optimization_workload",
     "Pinned_cursor_percent_of_cache",
     "Precision",
     "Prefetch",
     "Preserve_source_format",
     "Prevent_article_pkey_update",
     "Qualify_owners",
     "Query_plan_on_open",
     "Quoted_identifier",
     "Quote_all_identifiers",
     "Read_past_deleted",
     "Recovery_time",
     "Remote_idle_timeout",
     "Replicate_all",
     "Replication_error",
     "Replication_error_piece",
     "Return_date_time_as_string",
     "Return_java_as_string",
     "RI_Trigger_time",
     "Rollback_on_deadlock",
     "Row_counts",
     "Save_remote_passwords",
     "Scale",
     "Sort_Collation",
     "SQL_flagger_error_level",
     "SQL_flagger_warning_level",
     "SR_Date_Format",
     "SR_Time_Format",
     "SR_TimeStamp_Format",
     "Subscribe_by_remote",
     "Subsume_row_locks",
     "Suppress_TDS_debugging",
     "Temp_space_limit_check",
     "Thread_count",
     "Thread_stack",
     "Thread_swaps",
     "Time_format",
     "Time_zone_adjustment",
     "Timestamp_format",
     "Truncate_date_values",
     "Truncate_timestamp_values",
     "Truncate_with_auto_commit",
     "Tsql_hex_constant",
     "Tsql_variables",
     "Update_statistics",
     "Upgrade_database_capability",
     "UUID_has_hyphens",
     "Verify_all_columns",
     "Verify_password_function",
     "Verify_threshold",
     "Wait_for_commit",
     "Webservice_namespace_host"
    };
}
