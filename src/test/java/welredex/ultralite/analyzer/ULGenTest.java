package welredex.ultralite.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ulgen, started as its user starts it, on the example reference database. */
class ULGenTest {

    @TempDir
    static Path dir;
    static Demo demo;

    @BeforeAll
    static void build() throws Exception {
        demo = new Demo(dir);
    }

    // ---- errors the code checks, each with its own message ----

    @Test
    void usageErrors() throws Exception {
        assertTrue(demo.run("ULGen").contains("Usage: ulgen [options]"));
        assertTrue(demo.ulgen("-t", "cobol", "demo").contains("'cobol' is not a valid target language setting."));
        assertTrue(demo.ulgen("-l", "html", "demo").contains("'html' is not a valid plan type."));
        assertTrue(demo.ulgen("-p", "a.b", "demo").contains("Package should only be specified if generating Java."));
        assertTrue(demo.ulgen("-u", "demo_pub", "demo").contains("The -u switch only applies to the C++ API"));
        assertTrue(demo.run("ULGen", "demo").contains("Connection information is missing or invalid."));
    }

    @Test
    void connectErrors() throws Exception {
        String missing = demo.run("ULGen", "-c", "UID=DBA;PWD=SQL;DBF=" + dir.resolve("none.mv.db"), "demo");
        assertTrue(missing.contains("The database server was not found or could not be started."), missing);
        String refused = demo.run("ULGen", "-c", demo.conn.replace("PWD=SQL", "PWD=nope"), "demo");
        assertTrue(refused.contains("The connection failed with the following message:"), refused);
        assertFalse(refused.contains("Loading schema"), refused);
    }
}
