package welredex.ultralite.analyzer;

/**
 * The domain class provides a wide-variety of static methods for a larger number
 * of built-in domains. The domains are essential for defining what sort of data
 * the columns and expression deal with and determine how various things are
 * generated out.
 */
public final class Domain {
    
    /**
     * Adjust the length for the given domain, while checking for some upper
     * bounds.
     * @param domain the domain to adjust for
     * @param length the length to adjust (in bytes)
     * @return the correct length from the bounds
     */
    public final static int adjustLength(int domain, int length) {
        // NUMERIC and DECIMAL lengths pass unchanged.
        if (isNumeric(domain)) {
            return length;
        }
        // For Java output a BLOB length becomes 1. Otherwise it is kept uncapped.
        if (isBLOB(domain)) {
            if (Code.generateJava) {
                length = 1;
            }
            return length;
        }
        // if the length is too long, make it the max allowed
        if (length > 2048) {
            length = 2048;
        }
        return length;
    }

    /**
     * Output a reference to null
     * @param ifo the Unit to write the null to
     * @param domainUse the domain of the type null
     */
    public final static void outNullRef(OutputSupport.Unit ifo, DomainUse domainUse) {
        Code.gen.outNullRef(ifo, domainUse);
    }

    /**
     * Output a call to the store functions for the given domain
     * @param ifo the Unit to write the store to
     * @param domainUse the domain to store into
     * @param nulls are nulls expected
     */
    public final static void outStoreName(OutputSupport.Unit ifo, DomainUse domainUse,
                                         boolean nulls) {
        // The "_NULLS" suffix is appended directly after the operator name written by the
        // generator.
        Code.gen.genOperatorCode(ifo, "STORE", domainUse, domainUse, domainUse);
        if (nulls) {
            ifo.outStr("_NULLS");
        }
    }

    /**
     * Output a call to the retrieve functions for the given domain
     * @param ifo the Unit to write the retrieve to
     * @param domainUse the domain to retrieve from
     * @param nulls are nulls expected to be returned
     */
    public final static void outRetrieveName(OutputSupport.Unit ifo, DomainUse domainUse, 
                                       boolean nulls) {
        Code.gen.genOperatorCode(ifo, "RETRIEVE", domainUse, domainUse,
                                domainUse);
        if (nulls) {
            ifo.outStr("_NULLS");
        }
    }

    /**
     * Output a call to the blobinfo functions for the given domain
     * @param ifo the Unit to write the blobinfo to
     * @param domainUse the domain to get blobinfo information from
     * @param nulls whether the "_NULLS" variant is used
     */
    public final static void outBlobInfoName(OutputSupport.Unit ifo, DomainUse domainUse, 
                                                  boolean nulls) {
        Code.gen.genOperatorCode(ifo, "BLOBINFO", domainUse, domainUse,
                                 domainUse);
        if (nulls) {
            ifo.outStr("_NULLS");
        }
    }

    // S_SHORT, S_LONG, S_BIG
    final static boolean isSigned(int domain) {
        // Each mask sets bit n for domain number n. Java uses the shift count mod 32, so these
        // tests apply only to domains 0 through 31. 0x100006 is bits 1, 2 and 20.
        return ((1 << domain) & 0x100006) != 0;
    }

    // S_BIG, BIG
    final static boolean isBig(int domain) {
        // 0x900000 is bits 20 and 23.
        return ((1 << domain) & 0x900000) != 0;
    }

    // NUMERIC, DECIMAL
    public final static boolean isNumeric(int domain) {
        // 0x8000008 is bits 3 and 27.
        return ((1 << domain) & 0x8000008) != 0;
    }

    // STRING, FIXCHAR, VARCHAR, LONGVARCHAR
    public final static boolean isString(int domain) {
        // 0x780 is bits 7 through 10.
        return ((1 << domain) & 0x780) != 0;
    }

    final static boolean isBit(int domain) {
        return domain == DomainDefs.DOMAIN_BIT;
    }

    // BINARY, LONGBINARY, VARBINARY
    public final static boolean isBinary(int domain) {
        // 0x10001800 is bits 11, 12 and 28.
        return ((1 << domain) & 0x10001800) != 0;
    }

    // LONGVARCHAR, LONGBINARY
    public final static boolean isBLOB(int domain) {
        // 0x1400 is bits 10 and 12, so LONGVARCHAR is both a string and a BLOB.
        return ((1 << domain) & 0x1400) != 0;
    }

    /**
     * Generate some code that acts on a single given domain
     * 
     * @param ifo the Unit to write the code to
     * @param key the DB_CALL_* key to lookup an operator name
     * @param domainUse the DomainUse of the arguments
     */
    public final static void genOperatorCode(OutputSupport.Unit ifo, String key,
                                             DomainUse domainUse) {
        // Both arguments and the result use the same domain.
        Code.gen.genOperatorCode(ifo, key, domainUse, domainUse, domainUse);
    }

    public final static void genOperatorCode(OutputSupport.Unit ifo, String key,
                                             DomainUse dom1Use, DomainUse dom2Use) {
        // The second argument's domain is also used as the result domain.
        Code.gen.genOperatorCode(ifo, key, dom1Use, dom2Use, dom2Use);
    }

    public final static void genOperatorCode(OutputSupport.Unit ifo, String key,
                                             DomainUse dom1Use, DomainUse dom2Use,
                                             DomainUse result) {
        Code.gen.genOperatorCode(ifo, key, dom1Use, dom2Use, result);
    }

}
