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
        byte[] schema = new byte[1500];
        schema[0] = 0x55;
        schema[1499] = 0x7f;
        Files.write(dir.resolve("demo.usm"), schema);
        GenMemorySchema.main(new String[] { dir.resolve("demo.usm").toString(), dir.resolve("demo_schema.c").toString() });
        String c = Files.readString(dir.resolve("demo_schema.c"));
        assertTrue(c.contains("ULMemSchemaRdr") && c.contains("_UL_mem_seg_rdr_0") && c.contains("_UL_mem_seg_rdr_1"), c);
    }
}
