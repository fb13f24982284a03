package welredex.ultralite.analyzer.GenJava;

/**
 * The operations of the UltraLite Java runtime, as RtName looks them up.
 * Row i is the operation operation_name[operation_index[i]] for a result of
 * the domains in domain_mask[i] and, in the rows that domain_p1 and domain_p2
 * reach, for 1st and 2nd operands of the domains in those masks. It calls
 * class_name[class_index[i]].method_name[method_index[i]] with the arguments
 * in method_args[i] (RtName.METHOD_ARG_*). A mask has the bit 1 << domain for
 * each domain (DomainDefs); RtName takes the first row that fits.
 */
class RtJava
{
    // domains, by the runtime value class of RtName.getUlValue
    private static final int INTEGER    = 0x21F80006; // S_SHORT, S_LONG, TINY, S_BIG, LONG, SHORT, BIG, BIT, 29 (as getUlValue)
    private static final int NUMERIC    = 0x08000008; // NUMERIC, DECIMAL
    private static final int REAL       = 0x00000010;
    private static final int DOUBLE     = 0x00000020;
    private static final int DATE       = 0x00000040;
    private static final int CHAR       = 0x00000780; // STRING, FIXCHAR, VARCHAR, LONGVARCHAR
    private static final int BINARY     = 0x10001800; // BINARY, LONGBINARY, VARBINARY
    private static final int TIMESTAMP  = 0x00002000;
    private static final int TIME       = 0x00004000;

    // the runtime classes, indexes into class_name
    private static final byte C_INTEGER   = 0;
    private static final byte C_NUMERIC   = 1;
    private static final byte C_REAL      = 2;
    private static final byte C_DOUBLE    = 3;
    private static final byte C_DATE      = 4;
    private static final byte C_CHAR      = 5;
    private static final byte C_BINARY    = 6;
    private static final byte C_TIMESTAMP = 7;
    private static final byte C_TIME      = 8;

    // argument lists: STMT 0x40, DOMR 0x20, DOM1 0x10, DOM2 0x08, ARGR 0x04, ARG1 0x02, ARG2 0x01
    private static final byte A_R     = 0x04; // result
    private static final byte A_R1    = 0x06; // result, 1st
    private static final byte A_R12   = 0x07; // result, 1st, 2nd
    private static final byte A_12    = 0x03; // 1st, 2nd
    private static final byte A_S12   = 0x43; // statement, 1st, 2nd
    private static final byte A_SR    = 0x44; // statement, result
    private static final byte A_SR1   = 0x46; // statement, result, 1st
    private static final byte A_DR1   = 0x26; // result domain, result, 1st
    private static final byte A_SD    = 0x60; // statement, result domain (GenCursor adds the values)
    private static final byte A_SDD1  = 0x76; // statement, result domain, 1st domain, result, 1st
    private static final byte A_SDR12 = 0x67; // statement, result domain, result, operands (as ExprOp past 4)

    static final byte[] operation_index = {
        0, 0, 0, 0, 0, 0, 0, 0, 0,                                       // FROMDB
        1, 1, 1, 1, 1, 1, 1, 1, 1,                                       // cast
        2, 2, 2, 2, 2, 2, 2, 2, 2,                                       // CMP
        3, 3, 3, 3, 3, 3, 3, 3, 3,                                       // COPY
        4, 4, 4, 4, 4, 4, 4, 4, 4,                                       // MIN_AGG
        5, 5, 5, 5, 5, 5, 5, 5, 5,                                       // MAX_AGG
        6, 6, 6, 6,                                                      // SUM_AGG
        7,                                                               // INCREMENT
        8, 8,                                                            // GET_IDENTITY
        9,                                                               // INIT
        10,                                                              // APPEND
        11,                                                              // LIST_INIT
        12,                                                              // LIST_AGG
        13,                                                              // LIST_AGG_NULL
        14,                                                              // LIKE_RANGE
        15,                                                              // today
        16,                                                              // date
        17,                                                              // number
        18                                                               // str
    };

    static final String[] operation_name = {
        "FROMDB",
        "cast",
        "CMP",
        "COPY",
        "MIN_AGG",
        "MAX_AGG",
        "SUM_AGG",
        "INCREMENT",
        "GET_IDENTITY",
        "INIT",
        "APPEND",
        "LIST_INIT",
        "LIST_AGG",
        "LIST_AGG_NULL",
        "LIKE_RANGE",
        "today",
        "date",
        "number",
        "str"
    };

    static final int[] domain_mask = {
        INTEGER, NUMERIC, REAL, DOUBLE, DATE, CHAR, BINARY, TIMESTAMP, TIME, // FROMDB
        INTEGER, NUMERIC, REAL, DOUBLE, DATE, CHAR, BINARY, TIMESTAMP, TIME, // cast
        INTEGER, NUMERIC, REAL, DOUBLE, DATE, CHAR, BINARY, TIMESTAMP, TIME, // CMP
        INTEGER, NUMERIC, REAL, DOUBLE, DATE, CHAR, BINARY, TIMESTAMP, TIME, // COPY
        INTEGER, NUMERIC, REAL, DOUBLE, DATE, CHAR, BINARY, TIMESTAMP, TIME, // MIN_AGG
        INTEGER, NUMERIC, REAL, DOUBLE, DATE, CHAR, BINARY, TIMESTAMP, TIME, // MAX_AGG
        INTEGER, NUMERIC, REAL, DOUBLE,                                  // SUM_AGG
        INTEGER,                                                         // INCREMENT
        INTEGER, NUMERIC,                                                // GET_IDENTITY
        CHAR,                                                            // INIT
        CHAR,                                                            // APPEND
        CHAR,                                                            // LIST_INIT
        CHAR,                                                            // LIST_AGG
        CHAR,                                                            // LIST_AGG_NULL
        CHAR,                                                            // LIKE_RANGE
        DATE,                                                            // today
        DATE,                                                            // date
        INTEGER,                                                         // number
        CHAR                                                             // str
    };

    static final int[] domain_p1 = {};

    static final int[] domain_p2 = {};

    static final byte[] method_args = {
        A_SD, A_SD, A_SD, A_SD, A_SD, A_SD, A_SD, A_SD, A_SD,            // FROMDB
        A_SDD1, A_SDD1, A_SDD1, A_SDD1, A_SDD1, A_SDD1, A_SDD1, A_SDD1, A_SDD1, // cast
        A_12, A_12, A_12, A_12, A_12, A_S12, A_12, A_12, A_12,           // CMP
        A_R1, A_R1, A_R1, A_R1, A_R1, A_R1, A_R1, A_R1, A_R1,            // COPY
        A_R1, A_R1, A_R1, A_R1, A_R1, A_SR1, A_R1, A_R1, A_R1,           // MIN_AGG
        A_R1, A_R1, A_R1, A_R1, A_R1, A_SR1, A_R1, A_R1, A_R1,           // MAX_AGG
        A_R1, A_R1, A_R1, A_R1,                                          // SUM_AGG
        A_R,                                                             // INCREMENT
        A_SR, A_SR,                                                      // GET_IDENTITY
        A_R,                                                             // INIT
        A_DR1,                                                           // APPEND
        A_R,                                                             // LIST_INIT
        A_R12,                                                           // LIST_AGG
        A_R1,                                                            // LIST_AGG_NULL
        A_S12,                                                           // LIKE_RANGE
        A_SDR12,                                                         // today
        A_SDD1,                                                          // date
        A_R1,                                                            // number
        A_R12                                                            // str
    };

    static final byte[] class_index = {
        C_INTEGER, C_NUMERIC, C_REAL, C_DOUBLE, C_DATE, C_CHAR, C_BINARY, C_TIMESTAMP, C_TIME, // FROMDB
        C_INTEGER, C_NUMERIC, C_REAL, C_DOUBLE, C_DATE, C_CHAR, C_BINARY, C_TIMESTAMP, C_TIME, // cast
        C_INTEGER, C_NUMERIC, C_REAL, C_DOUBLE, C_DATE, C_CHAR, C_BINARY, C_TIMESTAMP, C_TIME, // CMP
        C_INTEGER, C_NUMERIC, C_REAL, C_DOUBLE, C_DATE, C_CHAR, C_BINARY, C_TIMESTAMP, C_TIME, // COPY
        C_INTEGER, C_NUMERIC, C_REAL, C_DOUBLE, C_DATE, C_CHAR, C_BINARY, C_TIMESTAMP, C_TIME, // MIN_AGG
        C_INTEGER, C_NUMERIC, C_REAL, C_DOUBLE, C_DATE, C_CHAR, C_BINARY, C_TIMESTAMP, C_TIME, // MAX_AGG
        C_INTEGER, C_NUMERIC, C_REAL, C_DOUBLE,                          // SUM_AGG
        C_INTEGER,                                                       // INCREMENT
        C_INTEGER, C_NUMERIC,                                            // GET_IDENTITY
        C_CHAR,                                                          // INIT
        C_CHAR,                                                          // APPEND
        C_CHAR,                                                          // LIST_INIT
        C_CHAR,                                                          // LIST_AGG
        C_CHAR,                                                          // LIST_AGG_NULL
        C_CHAR,                                                          // LIKE_RANGE
        C_DATE,                                                          // today
        C_DATE,                                                          // date
        C_INTEGER,                                                       // number
        C_CHAR                                                           // str
    };

    static final String[] class_name = {
        "UlInteger",
        "UlNumeric",
        "UlReal",
        "UlDouble",
        "UlDate",
        "UlChar",
        "UlBinary",
        "UlTimestamp",
        "UlTime"
    };

    // each operation has one method name, in the same order
    static final byte[] method_index = operation_index;

    static final String[] method_name = {
        "fromDb",
        "cast",
        "compare",
        "copy",
        "minAgg",
        "maxAgg",
        "sumAgg",
        "increment",
        "getIdentity",
        "init",
        "append",
        "listInit",
        "listAgg",
        "listAggNull",
        "likeRange",
        "today",
        "date",
        "number",
        "str"
    };
}
