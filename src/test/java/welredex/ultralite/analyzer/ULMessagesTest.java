/*
 * Formats message 127 in each locale's bundle, and checks that the French texts keep their
 * apostrophes.
 */
package welredex.ultralite.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The message bundles, looked up by id as the code does. */
class ULMessagesTest {

    @Test
    void eachBundleFillsInTheParameters() {
        for (String locale : new String[] { "en", "de", "fr" }) {
            // setLocale replaces the static ULMessages.resBundle, so each lookup uses the locale
            // set just before it; after the loop the bundle is French.
            new ULGen().setLocale(locale);
            String msg = ULMessages.resBundle.getFormattedString("127", "ORDERS", "CUSTOMER");
            assertTrue(msg.contains("ORDERS") && msg.contains("CUSTOMER"), locale + ": " + msg);
        }
        assertTrue(ULMessages.resBundle.getFormattedString("127", "A", "B").contains("L'agencement"));
    }

    @Test
    void frenchFormattedTextsKeepTheirApostrophes() {
        new ULGen().setLocale("fr");
        for (Object[] row : ULStrings_fr._contents) {
            String text = (String) row[1];
            if (text.indexOf("{0}") < 0)
                continue;
            String msg = ULMessages.resBundle.getFormattedString((String) row[0], "X", "Y", "Z");
            // MessageFormat turns two apostrophes into one, so L''agencement {0} must format to as
            // many apostrophes as L'agencement has.
            assertEquals(text.replace("''", "'").split("'", -1).length, msg.split("'", -1).length, row[0] + ": " + msg);
        }
    }
}
