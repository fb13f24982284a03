/*
 * Drives ULGen on the example database through the calls the SQL preprocessor makes
 * (setupFromSQLPP, generateCode, writeCode) instead of through its command line, and checks the C
 * file written.
 */
package welredex.ultralite.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ulgen as the SQL preprocessor calls it. */
class SqlppTest {

    @TempDir
    Path dir;

    @Test
    void preprocessorCallSequence() throws Exception {
        Demo demo = new Demo(dir);
        ULGen ulgen = new ULGen();
        ulgen.setLocale("en");
        ulgen.setupFromSQLPP(demo.conn, "demo", dir.resolve("demo_pp.c").toString(), true, false, "sqlpp");
        assertTrue(ulgen.generateCode());
        assertTrue(ulgen.writeCode());
        String c = demo.read(".", "demo_pp.c");
        assertTrue(c.contains("cust_by_id") && c.contains("ULDFO_IndexScan") && c.contains("#define _ul_db_H_INCLUDED"), c);
        // The run also records the last setup argument, sqlpp, as a script version in the
        // reference database.
        assertTrue(demo.sql("SELECT name FROM dbo.ml_script_version").contains("sqlpp"));
    }
}
