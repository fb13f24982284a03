/*
 * Holds static settings that code generation reads: the active generator, output class and package
 * names, target-language switches and output options. It also has helpers that test domain
 * bitmasks and pick a runtime entry name for the target. All state is static and shared, so a
 * value set before generation is seen by every later reader.
 */
package welredex.ultralite.analyzer;

// used to hold shortcuts for code generation.
//
public class Code {
    public static Generate      gen;
    public static String        className;
    public static String        packageName;
    public static boolean       generateJava;
    public static boolean       generateCpp;
    public static boolean       innerClasses;
    public static String        stringClassName;
    public static boolean       upperCaseIdentifiers;
    public static boolean       generateSQLStrings;
    public static boolean       generateDynSQL;
    public static boolean       generateSchema;
    public static boolean       generatePalmPDB;
    public static boolean       dumpDynSQL;

    static {
        // Defaults: SQL string generation starts on, while every other switch starts off and every
        // reference starts null until set.
        gen = null;
        className = null;
        packageName = null;
        generateJava = false;
        generateCpp = false;
        innerClasses = false;
        stringClassName = null;
        upperCaseIdentifiers = false;
        generateSQLStrings = true;
        generateDynSQL = false;
        generateSchema = false;
        generatePalmPDB = false;
        dumpDynSQL = false;
    }

    // domain masks (1 << domain id): see Domain.isNumeric, isBLOB, isString
    public static boolean isNumeric( int mask ) { return (mask & 0x8000008) != 0; }
    public static boolean isBlob( int mask ) { return (mask & 0x1400) != 0; }
    public static boolean isText( int mask ) { return (mask & 0x780) != 0; }

    // name of a runtime entry point for the target language
    public static String targetName( String cName, String javaName ) {
        // Only generateJava is consulted: with it set the Java name is returned, otherwise the C
        // name, whatever generateCpp holds.
        return generateJava ? javaName : cName;
    }
}
