/*
 * Build version as constants; static final primitives and strings are inlined into code that reads
 * them at compile time.
 */
package welredex.util;

public class ASAVersion {

    /**
     * Current build version.
     */
    public static final int ASA_MAJOR          =9;
    public static final int ASA_MINOR          =0;
    public static final int ASA_PATCH          =2;
    public static final int ASA_BUILD_NUM      =3302;
    public static final String ASA_BETA_WORD="";
}
