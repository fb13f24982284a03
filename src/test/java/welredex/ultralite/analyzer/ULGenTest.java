/*
 * Runs the ulgen generator against one shared example reference database and checks the text it
 * writes or prints. A single Demo is built once over a class-wide temporary directory, and each
 * test passes its own output subdirectory as the first argument to demo.ulgen, so generated files
 * do not collide. Tests that need extra statements add rows to the ul_file, ul_statement and
 * ul_plan tables under new file ids and projects. Tests that change the system catalog put it back
 * in a finally block, because every later test reads the same database.
 */
package welredex.ultralite.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ulgen, started as its user starts it, on the example reference database. */
class ULGenTest {

    /**
     * One directory for the whole class, since the Demo built in build() lives in it and is shared
     * by every test.
     */
    @TempDir
    static Path dir;
    /**
     * Shared across tests, so any row a test inserts stays visible to tests that run after it.
     */
    static Demo demo;

    @BeforeAll
    static void build() throws Exception {
        // Built before any test runs; JUnit requires the static field and method for a @BeforeAll
        // over a @TempDir.
        demo = new Demo(dir);
    }

    /**
     * Checks each part in turn and stops at the first missing one; the message prints the whole
     * text so the failing output can be read directly.
     */
    static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), "no '" + part + "' in:\n" + text);
        }
    }

    /** A project pN of one C++ API statement, and its plan (an SQL expression). */
    static void statement(int file, String name, String sql, String plan) throws Exception {
        // The project name is 'p' followed by the file id, so statement(3, ...) is reachable as
        // project p3; the filename is left NULL.
        demo.sql("INSERT INTO dbo.ul_file ( file_id, project, filename ) VALUES ( " + file + ", 'p" + file + "', NULL )");
        // statement_id is always 1, so each call needs a file id that no other call uses. The sql
        // and name are spliced inside single quotes, so a quote in either must be doubled by the
        // caller.
        demo.sql("INSERT INTO dbo.ul_statement ( statement_id, file_id, sql, name, \"cursor\", do_forward, do_backward,"
            + " do_insert, do_delete, do_update, line ) VALUES ( 1, " + file + ", '" + sql + "', '" + name + "', 'Y', 'Y', 'N', 'N', 'N', 'N', 0 )");
        // The plan is spliced without quotes, so the caller passes either a quoted literal or a
        // parenthesised subquery that yields the plan text. sql_text repeats the statement's SQL
        // so that the two rows match.
        demo.sql("INSERT INTO dbo.ul_plan ( sql_text, plan ) VALUES ( '" + sql + "', " + plan + " )");
    }

    // ---- the jobs ----

    @Test
    void cCodeWithEachPlanNode() throws Exception {
        // With no -t switch the output is C: demo.c and demo.h, plus ulscmdef.tmp.
        demo.ulgen("c", "demo");
        String c = demo.read("c", "demo.c");
        // the statements, and the functions and structures of their plan nodes
        assertHas(c, "cust_by_id", "add_order",
            "dfo_index_start_", "dfo_index_check_", "ULDFO_IndexScan", "ULDFO_NestedJoin", "ULDFO_TmpTblBase",
            "ULDFO_GroupBy", "ULDFO_GroupSingle", "ULDFO_RootInsertValues");
        assertHas(demo.read("c", "demo.h"), "class CustomerList");
        assertHas(demo.read("c", "ulscmdef.tmp"), "ul_demo", "customer", "order_date", "cust_name");
    }

    @Test
    void schemaSignatureFollowsTheUsedColumns() throws Exception {
        demo.ulgen("sig1", "demo");
        // Widens one used column of table 101 (customer in the plans below) from 30 to 40, which
        // should change the signature between the two runs.
        demo.sql("UPDATE SYS.SYSCOLUMN SET width = 40 WHERE table_id = 101 AND column_id = 2");
        // The restore in finally runs even if ulgen fails, so the width is back at 30 for
        // whichever test runs next.
        try {
            demo.ulgen("sig2", "demo");
        } finally {
            demo.sql("UPDATE SYS.SYSCOLUMN SET width = 30 WHERE table_id = 101 AND column_id = 2");
        }
        // after the database name, 0, the seven options and the two table counts: the signature
        List<String> before = Files.readAllLines(dir.resolve("sig1/ulscmdef.tmp")).subList(11, 13);
        List<String> after = Files.readAllLines(dir.resolve("sig2/ulscmdef.tmp")).subList(11, 13);
        assertNotEquals(before, after);
    }

    @Test
    void globalAutoincrementPartitionOutlivesLaterDefaults() throws Exception {
        // the columns are built from the last: orders.order_date and order_id, with their defaults, come after amount
        demo.sql("UPDATE SYS.SYSCOLUMN SET \"default\" = 'global autoincrement(1000)' WHERE table_id = 102 AND column_id = 4");
        // The default is cleared again in finally, so other runs see table 102 with no default on
        // column 4.
        try {
            demo.ulgen("gauto", "demo");
        } finally {
            demo.sql("UPDATE SYS.SYSCOLUMN SET \"default\" = NULL WHERE table_id = 102 AND column_id = 4");
        }
        // List.contains compares whole lines, so one line of the schema file must be exactly
        // "1000".
        assertTrue(Files.readAllLines(dir.resolve("gauto/ulscmdef.tmp")).contains("1000"));
    }

    @Test
    void cppCodeWithApiClassesAndTableApi() throws Exception {
        // -u is accepted here only because -t c++ is set; usageErrors shows that the same switch
        // without it is rejected.
        demo.ulgen("cpp", "-t", "c++", "-u", "pub_west", "demo");
        assertHas(demo.read("cpp", "demo.hpp"), "class Customer : public ULTable", "class Orders : public ULTable",
            "class CustomerList : public ULResultSet", "class OrdersOfCustomer");
        assertHas(demo.read("cpp", "demo.cpp"), "ULDFO_IndexScan");
        // The C++ target still writes the C header demo.h next to demo.hpp and demo.cpp.
        assertTrue(Files.exists(dir.resolve("cpp/demo.h")));
    }

    @Test
    void javaCode() throws Exception {
        // -f names the main class Demo, and -s names the SQL file checked below. The package given
        // by -p must appear in that file.
        demo.ulgen("java", "-t", "java", "-p", "com.example.demo", "-i", "-s", "DemoSql.java", "-a", "-e", "-f", "Demo", "demo");
        String java = demo.read("java", "Demo.java");
        assertHas(java, "public class Demo", "customer101", "orders102");
        assertFalse(java.contains("ToDo."), java);
        assertHas(demo.read("java", "DemoSql.java"), "package com.example.demo;", "CUST_BY_ID");
    }

    @Test
    void javaCodeCallsTheRuntimeForDateNumberAndStr() throws Exception {
        String sql = "SELECT DATE( order_date ), NUMBER( * ), STR( amount ) FROM orders";
        statement(3, "OrderOps", sql, "'(Cursor \"select\" true [Expr 0]"
            + " (DfoRoot (DfoScan (TableUse 102 i \"orders\" false 0 i false"
            + "   [ColumnUse 2 (ColumnUse #3 3 i NULL Expr) (ColumnUse #3 4 i NULL Expr)]))"
            + " { (ExprOp \"date\" [Expr 1 (ExprColumn #4 false (DomainUse 6 i 4 i 0 i))] false false false (DomainUse 6 i 4 i 0 i))"
            + "   (ExprOp \"number\" [Expr 1 (ExprConstant 1 i (DomainUse 2 i 4 i 0 i))] false false false (DomainUse 2 i 4 i 0 i))"
            + "   (ExprOp \"str\" [Expr 1 (ExprColumn #5 true (DomainUse 2 i 4 i 0 i))] true false false (DomainUse 9 i 10 i 0 i)) }"
            + " [ExprDfp 0] { } [Expr 0]) { } #3"
            + " [Expr 3 (ExprHostOutput 0 i \"d\" [Expr 1 #6] false false false (DomainUse 6 i 4 i 0 i))"
            + "   (ExprHostOutput 1 i \"n\" [Expr 1 #10] false false false (DomainUse 2 i 4 i 0 i))"
            + "   (ExprHostOutput 2 i \"s\" [Expr 1 #14] true false true (DomainUse 9 i 10 i 0 i))] [Expr 0])'");
        // Project p3 holds only the OrderOps statement added just above it, so Ops.java covers
        // just that query.
        demo.ulgen("ops", "-t", "java", "-f", "Ops", "p3");
        String java = demo.read("ops", "Ops.java");
        assertHas(java, "UlDate.date(", "UlInteger.number(", "UlChar.str(");
        assertFalse(java.contains("ToDo."), java);
    }

    @Test
    void inListWithANullableHostValueIsUnknownWhenItIsNullElseFalse() throws Exception {
        // The doubled quotes become one pair once statement() places the text inside an SQL
        // literal, so the stored SQL reads 'W'.
        String sql = "SELECT id FROM customer WHERE region IN ( ?, ''W'' )";
        statement(4, "RegionIn", sql, "'(Cursor \"select\" true"
            + " [Expr 1 (ExprHostInput false 0 i \"r\" true false false (DomainUse 9 i 2 i 0 i))]"
            + " (DfoRoot (DfoFilter (DfoScan (TableUse 101 i \"customer\" false 0 i false"
            + "   [ColumnUse 2 (ColumnUse #6 1 i NULL Expr) (ColumnUse #6 3 i NULL Expr)]))"
            + "  (ExprDfpIn [Expr 3 (ExprColumn #8 true (DomainUse 9 i 2 i 0 i))"
            + "   (ExprHostInputRef 0 i true false true (DomainUse 9 i 2 i 0 i)) (ExprConstant \"W\" (DomainUse 9 i 1 i 0 i))] true) false)"
            + " { (ExprColumn #7 false (DomainUse 2 i 4 i 0 i)) } [ExprDfp 0] { } [Expr 0]) { } #6"
            + " [Expr 1 (ExprHostOutput 0 i \"id\" [Expr 1 #16] false false false (DomainUse 2 i 4 i 0 i))] [Expr 0])'");
        // Without -t the output is C, and the project name p4 also becomes the file name p4.c.
        demo.ulgen("in", "p4");
        // The generated test reads bit 0 of the cursor's _ul_null array, which holds the nullable
        // host input r: set gives DFP_UNKNOWN, clear gives DFP_FALSE.
        assertHas(demo.read("in", "p4.c"), "\tif( (((*c)._ul_null[0]&1)!=0)  ) {\n\t    result_1 = DFP_UNKNOWN;\n\t} else {\n\t    result_1 = DFP_FALSE;\n\t}");
    }

    @Test
    void temporaryTableWhoseFirstIndexIsItsKeyHasThatIndexAsPrimaryKey() throws Exception {
        // cust_per_region's plan, with its temporary table's only index made the table's key
        String sql = "SELECT region, COUNT(*) AS n FROM customer GROUP BY region";
        // The subquery copies the stored GROUP BY plan and flips one flag with REPLACE. Its
        // sql_text has no "AS n", while the new statement's own SQL keeps it.
        statement(5, "Regions", sql, "( SELECT REPLACE( plan, '#7 true false', '#7 true true' ) FROM dbo.ul_plan"
            + " WHERE sql_text = 'SELECT region, COUNT(*) FROM customer GROUP BY region' )");
        demo.ulgen("tmpkey", "-z", "p5");
        String c = demo.read("tmpkey", "p5.c");
        assertHas(c, "static ul_primary_key UL_CONST");
        assertFalse(c.contains("ul_non_key_index"), c);
    }

    @Test
    void xmpCode() throws Exception {
        demo.ulgen("xmp", "-t", "xmp", "demo");
        // an insert sends its input host variables with their types
        assertHas(demo.read("xmp", "demo.c"), "cust_by_id", "add_order", "XmpWriteHostVar( in_sqlda, 0, 4, UL_TEXT( \"S_LONG\" ) );");
        // a dynamic SQL cursor opens through its prepared statement, and the next function follows it
        demo.ulgen("xmpd", "-t", "xmp", "-d", "demo");
        // The expected text spans the end of the open function and the start of the close
        // function, so it also checks the order in which the two are emitted.
        assertHas(demo.read("xmpd", "demo.c"), "    c = ULDySqlGenOpen( ps );\n    return c;\n}\nul_ret_void ulpp_close_cust_by_id");
    }

    @Test
    void explodedFilePerStatement() throws Exception {
        demo.ulgen("x", "-x", "demo");
        // Each named statement must land in its own .c file that contains its name.
        for (String stmt : new String[] { "cust_by_id", "orders_per_cust", "add_order", "CustomerList" }) {
            assertHas(demo.read("x", stmt + ".c"), stmt);
        }
    }

    @Test
    void dynamicSqlWithDump() throws Exception {
        demo.ulgen("dd", "-dd", "demo");
        // With -dd the dynamic SQL is dumped to dynsql.txt in the output directory.
        assertHas(demo.read("dd", "dynsql.txt"), "SELECT order_id, amount FROM orders ORDER BY amount");
    }

    @Test
    void planFilePerStatement() throws Exception {
        // One XML plan file per statement, named after the statement.
        demo.ulgen("plan", "-l", "xml", "demo");
        assertHas(demo.read("plan", "cust_by_id.xml"), "DfoIndexScan", "\"customer\"");
    }

    @Test
    void oldStyleSchemaWithTrustedRoots() throws Exception {
        // With -z no ulscmdef.tmp is written; the schema is emitted into demo.c instead.
        demo.ulgen("z", "-z", "-w", "-r", "roots.txt", "demo");
        assertHas(demo.read("z", "demo.c"), "schemaDef", "&ULRootCerts");
        assertFalse(Files.exists(dir.resolve("z/ulscmdef.tmp")));
    }

    @Test
    void synchronizationPublication() throws Exception {
        // Publication pub_west shows up as a predicate function in demo.c and as a define in
        // demo.h.
        demo.ulgen("v", "-v", "pub_west", "demo");
        assertHas(demo.read("v", "demo.c"), "ulpp_predicate_0_101");
        assertHas(demo.read("v", "demo.h"), "#define UL_PUB_PUB_WEST 1");
    }

    @Test
    void tableOrdering() throws Exception {
        // ulgen returns the printed output; "rror" matches both "Error" and "error".
        String ok = demo.ulgen("o", "-o", "customer,orders", "demo");
        assertFalse(ok.contains("rror"), ok);
        // Listing orders before customer is rejected because orders refers to customer.
        String bad = demo.ulgen("o-bad", "-o", "orders,customer", "demo");
        assertHas(bad, "violates foreign key ordering constraint.  Table orders referencing table customer.");
    }

    @Test
    void mobiLinkScriptsAndHooks() throws Exception {
        // Clearing the log first leaves only this run's events, so exactly begin then end is
        // expected.
        demo.sql("DELETE FROM dbo.ulgen_log");
        demo.ulgen("m", "-m", "v2", "demo");
        // demo.sql returns the query's rows as a list of strings, which is why contains and
        // List.of comparisons work on it.
        assertTrue(demo.sql("SELECT name FROM dbo.ml_script_version").contains("v2"));
        assertEquals(List.of("customer", "orders"), demo.sql("SELECT name FROM dbo.ml_table ORDER BY name"));
        assertFalse(demo.sql("SELECT script FROM dbo.ml_script").isEmpty());
        assertEquals(List.of("begin", "end"), demo.sql("SELECT event FROM dbo.ulgen_log ORDER BY logged_at"));
    }

    @Test
    void quietWithoutWarningsWithSizes() throws Exception {
        String out = demo.ulgen("q", "-q", "-g", "-hs", "demo");
        // -g adds statement sizes, such as the Dfos count for cust_by_id, and the total statement
        // count of 11.
        assertHas(out, "cust_by_id\tDfos: 2", "Statement count: 11.");
        assertFalse(out.contains("Loading schema") || out.contains("warning"), out);
    }

    // ---- errors the code checks, each with its own message ----

    @Test
    void usageErrors() throws Exception {
        // With no arguments at all ulgen prints its usage.
        assertHas(demo.run("u", "ULGen"), "Usage: ulgen [options]");
        assertHas(demo.ulgen("u", "-t", "cobol", "demo"), "'cobol' is not a valid target language setting.");
        assertHas(demo.ulgen("u", "-l", "html", "demo"), "'html' is not a valid plan type.");
        assertHas(demo.ulgen("u", "-p", "a.b", "demo"), "Package should only be specified if generating Java.");
        assertHas(demo.ulgen("u", "-u", "pub_west", "demo"), "The -u switch only applies to the C++ API");
        // Started through run with no -c switch, so the database name alone is not enough to
        // connect.
        assertHas(demo.run("u", "ULGen", "demo"), "Connection information is missing or invalid.");
    }

    @Test
    void connectErrors() throws Exception {
        // DBF points at a file that does not exist in the temporary directory.
        String missing = demo.run("e", "ULGen", "-c", "UID=DBA;PWD=SQL;DBF=" + dir.resolve("none.mv.db"), "demo");
        assertHas(missing, "The database server was not found or could not be started.");
        // Same connection string as the working one, with only the password changed.
        String refused = demo.run("e", "ULGen", "-c", demo.conn.replace("PWD=SQL", "PWD=nope"), "demo");
        assertHas(refused, "The connection failed with the following message:", "Wrong user name or password");
        // The failed login must stop ulgen before it starts loading the schema.
        assertFalse(refused.contains("Loading schema"), refused);
    }

    @Test
    void inputErrors() throws Exception {
        assertHas(demo.ulgen("e", "-v", "pub_east", "demo"), "The specified publication 'pub_east' does not exist.");
        // Project nosuch has no rows in ul_statement.
        assertHas(demo.ulgen("e", "nosuch"), "Specified projects do not contain any SQL statements.");
        // File 9 gets a statement but no matching ul_plan row is added, so reading its plan fails.
        demo.sql("INSERT INTO dbo.ul_file ( file_id, project, filename ) VALUES ( 9, 'noplan', 'noplan.sqc' )");
        demo.sql("INSERT INTO dbo.ul_statement ( statement_id, file_id, sql, name, \"cursor\", do_forward, do_backward,"
            + " do_insert, do_delete, do_update, line, code_segment )"
            + " VALUES ( 1, 9, 'SELECT id FROM customer', 'all_ids', 'Y', 'Y', 'N', 'N', 'N', 'N', 1, NULL )");
        assertHas(demo.ulgen("e", "noplan"), "There was an error reading the UltraLite plan.");
    }
}
