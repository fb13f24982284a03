/*
 * Runs ULInit against the example database, both as a separate program and through its methods.
 * The tests check the schema definition it writes, the generic output settings it derives, and two
 * usage errors.
 */
package welredex.ultralite.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ulinit on the example reference database. */
class ULInitTest {

    @TempDir
    static Path dir;
    static Demo demo;

    @BeforeAll
    static void build() throws Exception {
        demo = new Demo(dir);
    }

    @Test
    void schemaForPublications() throws Exception {
        demo.run("n", "ULInit", "-c", demo.conn, "-n", "pub_west", "-s", "pub_west", "-z", "customer,orders");
        String def = demo.read("n", "ulscmdef.tmp");
        assertTrue(def.contains("pub_west") && def.contains("customer") && def.contains("amount"), def);
        // With -n * the definition covers both tables but not ml_script.
        demo.run("all", "ULInit", "-c", demo.conn, "-n", "*");
        def = demo.read("all", "ulscmdef.tmp");
        assertTrue(def.contains("customer") && def.contains("orders") && !def.contains("ml_script"), def);
    }

    @Test
    void schemaForProjectWithOptionString() {
        ULInit ulinit = new ULInit();
        ulinit.setLocale("en");
        // -o passes the option string on, and -f demo adds file_name=demo.udb after it, as the
        // expected parameters show.
        assertTrue(ulinit.parseCommandLine(new String[] { "-c", demo.conn, "-hp", "demo", "-du", "-f", "demo", "-o", "page_size=4k" }));
        assertTrue(ulinit.generateCode());
        assertTrue(ulinit.writeCode());
        assertEquals("unicode_udb", ulinit.getGenericOutputType());
        assertEquals("page_size=4k;file_name=demo.udb", ulinit.getGenericParameters());
        assertTrue(ulinit.isGenericUnicode());
    }

    @Test
    void bareHelpSwitchIsAUsageError() throws Exception {
        // -h with nothing else must print the usage text, not fail with an exception.
        String out = demo.run("h", "ULInit", "-h");
        assertTrue(out.contains("Usage: ulinit [options]") && !out.contains("Exception"), out);
    }

    @Test
    void palmCreatorIdMustHaveFourCharacters() throws Exception {
        // Dem has three characters, one short of the required four.
        String out = demo.run("p", "ULInit", "-c", demo.conn, "-hp", "demo", "-palm", "Dem");
        assertTrue(out.contains("The Palm creator ID must be a 4 character registered ID."), out);
    }
}
