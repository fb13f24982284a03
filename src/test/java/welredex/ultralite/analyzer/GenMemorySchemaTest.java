/*
 * Writes binary schema files into a temporary folder, runs GenMemorySchema.main on each with an
 * input and an output path, and checks the C source text it writes, or that it writes none when
 * the input is missing.
 */
package welredex.ultralite.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A binary schema file to C source. */
class GenMemorySchemaTest {

    @TempDir
    Path dir;

    @Test
    void readerFunctionsOverChunks() throws Exception {
        // 1500 bytes exceed one 1008-byte chunk (2016 is two full ones below), so 1008 + 492 needs
        // two reader functions, _0 and _1.
        byte[] schema = new byte[1500];
        schema[0] = 0x55;
        schema[1499] = 0x7f;
        Files.write(dir.resolve("demo.usm"), schema);
        GenMemorySchema.main(new String[] { dir.resolve("demo.usm").toString(), dir.resolve("demo_schema.c").toString() });
        String c = Files.readString(dir.resolve("demo_schema.c"));
        assertTrue(c.contains("ULMemSchemaRdr") && c.contains("_UL_mem_seg_rdr_0") && c.contains("_UL_mem_seg_rdr_1"), c);
    }

    @Test
    void readerPastTheLastFullChunkAndMissingInput() throws Exception {
        // two full chunks: index 2016 falls in no chunk's case
        Files.write(dir.resolve("full.usm"), new byte[2016]);
        GenMemorySchema.main(new String[] { dir.resolve("full.usm").toString(), dir.resolve("full.c").toString() });
        String c = Files.readString(dir.resolve("full.c"));
        assertTrue(c.contains("int retn = -1;") && !c.contains("_UL_mem_seg_rdr_2"), c);
        // A missing input must neither throw nor leave an output file behind.
        assertDoesNotThrow(() -> GenMemorySchema.main(new String[] { dir.resolve("none.usm").toString(), dir.resolve("none.c").toString() }));
        assertFalse(Files.exists(dir.resolve("none.c")));
    }
}
