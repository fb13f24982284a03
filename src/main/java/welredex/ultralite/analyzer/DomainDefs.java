/*
 * Numbers the built-in domains from 0 to 33 and keeps a display-name array indexed by the same
 * numbers. The Domain tests build masks by shifting 1 left by these numbers. For example,
 * isString's mask 0x780 covers bits 7 to 10, which are STRING, FIXCHAR, VARCHAR and LONGVARCHAR.
 * Java masks an int shift count to five bits, so only values below 32 map to distinct bits.
 */
package welredex.ultralite.analyzer;

/**
 * This class contains numbers that represent the core domains used by the
 * domain system. Each one of these represents a specific kind of domain that
 * will be generated.
 */
public class DomainDefs {

    public static final int DOMAIN_ANY          = 0;
    public static final int DOMAIN_S_SHORT      = 1;
    public static final int DOMAIN_S_LONG       = 2;
    public static final int DOMAIN_NUMERIC      = 3;
    public static final int DOMAIN_REAL         = 4;
    public static final int DOMAIN_DOUBLE       = 5;
    public static final int DOMAIN_DATE         = 6;

    public static final int DOMAIN_STRING       = 7;
    public static final int DOMAIN_FIXCHAR      = 8;
    public static final int DOMAIN_VARCHAR      = 9;
    public static final int DOMAIN_LONGVARCHAR  = 10;
    public static final int DOMAIN_BINARY       = 11;

    public static final int DOMAIN_LONGBINARY   = 12;
    public static final int DOMAIN_TIMESTAMP    = 13;
    public static final int DOMAIN_TIME         = 14;
    public static final int DOMAIN_BASE100      = 15;
    public static final int DOMAIN_OLDBASE100_DO_NOT_USE = 16;
    public static final int DOMAIN_TIMESTAMP_STRUCT = 17;
    public static final int DOMAIN_VARIABLE     = 18;
    public static final int DOMAIN_TINY         = 19;
    public static final int DOMAIN_S_BIG        = 20;
    public static final int DOMAIN_LONG         = 21;
    public static final int DOMAIN_SHORT        = 22;
    public static final int DOMAIN_BIG          = 23;
    public static final int DOMAIN_BIT          = 24;
    public static final int DOMAIN_JAVA         = 25;
    public static final int DOMAIN_SERIALIZATION= 26;
    public static final int DOMAIN_DECIMAL      = 27;
    public static final int DOMAIN_VARBINARY    = 28;
    public static final int DOMAIN_UUID         = 29;
    public static final int DOMAIN_RECORD_ID    = 30;
    public static final int DOMAIN_BOOKMARK     = 31;
    public static final int DOMAIN_IMPOSSIBLE   = 32;
    /**
     * _domainNames has 32 entries, covering 0 through 31 only. Names repeat: 7, 8 and 9 all show
     * CHAR, 27 shares NUMERIC with 3, and 28 shares BINARY with 11, so a name cannot be mapped
     * back to a single number.
     */
    public static final int DOMAIN_MAXIMUM      = 33;

    // display names, indexed by domain number
    public static final String [] _domainNames = {
        "ANY",
        "S_SHORT",
        "S_LONG",
        "NUMERIC",
        "REAL",
        "DOUBLE",
        "DATE",
        "CHAR",
        "CHAR",
        "CHAR",
        "LONGVARCHAR",
        "BINARY",
        "LONGBINARY",
        "TIMESTAMP",
        "TIME",
        "BASE100",
        "OLDBASE100_DO_NOT_USE",
        "TIMESTAMP_STRUCT",
        "VARIABLE",
        "TINY",
        "S_BIG",
        "LONG",
        "SHORT",
        "BIG",
        "BIT",
        "JAVA",
        "SERIALIZATION",
        "NUMERIC",
        "BINARY",
        "UUID",
        "ROW_ID",
        "BOOKMARK"
    };

}
