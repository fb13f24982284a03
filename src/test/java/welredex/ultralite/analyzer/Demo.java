package welredex.ultralite.analyzer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.RunScript;

/**
 * Test helper: builds the README's example reference database in a folder,
 * and starts the programs in a JVM of their own there, as a user does.
 */
class Demo {

    /**
     * The scripts are found from basedir when it is set, otherwise from the working folder.
     */
    static final Path ROOT = Path.of(System.getProperty("basedir", "."));

    final Path dir;
    final String url;
    final String conn;

    /** The example database (catalog script, then examples/demo.sql) in dir. */
    Demo(Path dir) throws SQLException {
        this.dir = dir;
        url = "jdbc:h2:file:" + dir.resolve("demo").toAbsolutePath() + ";SCHEMA_SEARCH_PATH=SYS,DBO";
        for (String script : new String[] { "stubs/catalog.sql", "examples/demo.sql" }) {
            RunScript.execute(url, "DBA", "SQL", ROOT.resolve(script).toString(), null, false);
        }
        // The analyzer is given the .mv.db file itself; the stub driver strips that suffix to
        // reach the same H2 database as url.
        conn = "UID=DBA;PWD=SQL;DBF=" + dir.resolve("demo.mv.db").toAbsolutePath();
    }

    /** Runs SQL on the reference database, outside the analyzer; the first column of a query's rows. */
    List<String> sql(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(url, "DBA", "SQL");
             Statement s = c.createStatement()) {
            // execute gives false for updates and other statements without rows, so those return
            // an empty list.
            if (s.execute(sql)) {
                ResultSet rs = s.getResultSet();
                while (rs.next()) {
                    rows.add(rs.getString(1));
                }
            }
        }
        return rows;
    }

    /** ULGen in the folder dir/run with the example's connection string and these arguments. */
    String ulgen(String run, String... args) throws Exception {
        List<String> all = new ArrayList<>(List.of("-c", conn));
        all.addAll(Arrays.asList(args));
        // "-c" and the connection string always come ahead of the caller's arguments.
        return run(run, "ULGen", all.toArray(new String[0]));
    }

    /** A program of the package started in the folder dir/run; what it printed. */
    String run(String run, String program, String... args) throws Exception {
        // The child runs on this JVM's java and class path, so it sees the test classes and the
        // stubs.
        List<String> cmd = new ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"),
            "welredex.ultralite.analyzer." + program));
        cmd.addAll(Arrays.asList(args));
        Files.createDirectories(dir.resolve(run));
        // Error output is merged, so messages printed to stderr appear in the returned text.
        Process p = new ProcessBuilder(cmd).directory(dir.resolve(run).toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child; the exit code
        // is not checked.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** A file that a run wrote. */
    String read(String run, String file) throws IOException {
        return Files.readString(dir.resolve(run).resolve(file));
    }
}
