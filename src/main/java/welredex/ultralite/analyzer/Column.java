/*
 * Models one table column or one computed result column, linked into singly linked lists through
 * _next that most helpers walk from the receiver to the end. Each column carries a bit set of
 * flags (used, nullable, primary, has-value, indexed, temp-table), a normalized name, its domain
 * and a default expression, which may be rewritten when a GLOBAL AUTOINCREMENT default is parsed.
 * List helpers size the null/length bitmap, count BLOBs, hand out null indices, fold a CRC64
 * signature, emit domain tables and write referenced-column rows. genColumnDefaults emits
 * insert-time default code in two passes. The first pass creates the autoincrement and newid
 * temporaries that the second pass reads, so the passes must stay in that order.
 */
package welredex.ultralite.analyzer;

import welredex.util.CRC64;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

//
// there is one of these nodes for each column in the database and/or
// each result column in a select or insert/update
//

public class Column implements OutputSupport.Defs {
    /**
     * Flags are ORed into _flag; most list walkers skip any column without F_USED, so only used
     * columns reach generated output.
     */
    public static final int F_USED = 0x1;
    public static final int F_NULLABLE = 0x2;
    public static final int F_PRIMARY = 0x4;
    public static final int F_HAS_VALUE = 0x8;
    public static final int F_INDEXED = 0x10;
    public static final int F_TMP_TABLE = 0x20;
    public static final int F_NO_FLAG = 0x0;

    /**
     * Values for _table_order: setInitialOrdering assigns PRIMARY or USED, markIndexOrdering
     * raises non-primary used columns to INDEX, and canUseEarlyExit accepts only PRIMARY and
     * INDEX.
     */
    static final int ORDER_PRIMARY = 0x3;
    static final int ORDER_INDEX = 0x2;
    static final int ORDER_USED = 0x1;
    static final int ORDER_DEFAULT = 0x0;

    /**
     * Layout of one generated domain entry: the low five bits hold the domain id and the upper
     * bits add indexed, primary and nullable; e.g. id 3, primary and nullable gives 3|0x40|0x80 =
     * 0xC3.
     */
    static final int DE_DOMAIN_MASK = 0x1f;
    static final int DE_INDEXED = 0x20;
    static final int DE_PRIMARY = 0x40;
    static final int DE_NULLABLE = 0x80;

    /**
     * The query in initLoadColumns sorts by column_id descending and loadColumns prepends each
     * row, so a loaded list runs in ascending column id order.
     */
    public Column _next;

    int _id;
    int _table_order;
    int _storage_index;
    public int _usage_order;

    private Table _table;
    public String _original_name;
    private String _name;
    private String _check_expr;
    public String _default_expr;
    public DomainUse _domain;
    private Expr _expr; // if non-NULL then this column represents an evaluated
    // expression instead of a stored table value.
    private Expr _autoinc_expr;
    private Expr _newid_expr;

    /**
     * One-entry cache for getExprColumn: the ExprColumn is reused only while the same TableUse
     * object, compared by identity, asks again.
     */
    private TableUse _col_expr_cache_check;
    private ExprColumn _col_expr_cache;

    private int _flag;
    /**
     * Zero means not yet assigned; getNullIndex fills it lazily from the table.
     */
    private int _null_index; // nullable column index
    /**
     * Nonzero only after a GLOBAL AUTOINCREMENT default has parsed; the value is mirrored into the
     * table's _gautoinc_mult.
     */
    private long _partition;
    /**
     * Set from column_type "C"; markUsed rejects any column with this set.
     */
    private boolean _isComputed;

    // a regular column which may or may not be nullable
    //
    Column(Table t, int colId, String name, String nullable,
            String primary, DomainUse domain, String dflt, boolean isComputed) {

        // Builds a stored column from catalog strings; any primary or nullable value other than
        // "Y" (case-insensitive) leaves that flag clear.
        _check_expr = null;

        // figure out start column flags
        //
        int flag = 0;
        // Primary key columns start out used, so they reach generated output without an explicit
        // markUsed.
        if (primary.equalsIgnoreCase("Y")) {
            flag |= F_PRIMARY | F_USED;
        }
        if (nullable.equalsIgnoreCase("Y")) {
            flag |= F_NULLABLE;
        }

        // save off some of our settings
        //
        _table = t;
        _id = colId;
        _original_name = name;

        // Each run of non-alphanumeric characters becomes one underscore before the next
        // alphanumeric, letters are lowercased and one underscore is appended: "Order Date" gives
        // "order_date_", " A-B" gives "_a_b_", "Total$" gives "total_".
        boolean lowercase_colname = true;
        if (name != null && lowercase_colname) {
            // Reformat character matched to be lower-case and have the
            // separation character be an underscore ('_')
            int len = name.length();
            int estlen = len + 10;

            StringBuffer sb = new StringBuffer(estlen);
            boolean need_sep = false;

            for (int i = 0; i < len; i++) {
                char c = name.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    if (need_sep) {
                        need_sep = false;
                        sb.append('_');
                    }
                    if (lowercase_colname) {
                        c = Character.toLowerCase(c);
                    }
                    sb.append(c);
                } else {
                    need_sep = true;
                }
            }

            // names always end with an underscore
            //
            if (lowercase_colname) {
                sb.append('_');
            }

            name = sb.toString();
        }

        _name = name;
        _domain = domain;
        _flag = flag;

        // trim parens first, and hope someone doesn't try to do silly stuff
        // like "((a)||(b))"
        //
        String trimmed = dflt;
        // Each pass trims whitespace and strips one pair of outer parentheses until none remain: "
        // ((0)) " gives "0".
        if (trimmed != null) {
            String curr = trimmed;
            for (;;) {
                curr = curr.trim();
                if (curr.charAt(0) == '(' &&
                        curr.charAt(curr.length() - 1) == ')') {
                    curr = curr.substring(1, curr.length() - 1);
                    continue;
                }
                break;
            }
            trimmed = curr;
        }
        _default_expr = trimmed;

        // check for a GLOBAL AUTOINCREMENT default
        //
        if (_default_expr != null) {
            extractGlobalAutoIncrementInfo();
        }

        // Registers the column in the table's cache under its catalog id.
        t.addToCache(this, colId);
        _isComputed = isComputed;
    }

    public Column(String name, Expr expr, DomainUse domain, boolean pk, boolean nullable) {
        // Builds a column for an evaluated expression or temp table; it is always used and
        // temp-table, and _table and _id stay unset until setTableId.
        _check_expr = null;

        int flag = F_TMP_TABLE | F_USED;

        // a nullable expression makes the column nullable
        if (expr != null && expr.isNullable()) {
            nullable = true;
        }

        if (pk) {
            flag |= F_PRIMARY | F_USED;
        }

        if (nullable) {
            flag |= F_NULLABLE;
        }

        boolean lowercase_colname = true;
        if (name != null && lowercase_colname) {
            // Reformat character matched to be lower-case and have the
            // separation character be an underscore ('_')
            int len = name.length();
            int estlen = len + 10;

            StringBuffer sb = new StringBuffer(estlen);
            boolean need_sep = false;

            for (int i = 0; i < len; i++) {
                char c = name.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    if (need_sep) {
                        need_sep = false;
                        sb.append('_');
                    }
                    if (lowercase_colname) {
                        c = Character.toLowerCase(c);
                    }
                    sb.append(c);
                } else {
                    need_sep = true;
                }
            }

            // names always end with an underscore
            //
            if (lowercase_colname) {
                sb.append('_');
            }

            name = sb.toString();
        }

        // The name gets a unique numeric suffix: "Sum(x)" normalizes to "sum_x_" and, if uniqueInt
        // returns 7, becomes "sum_x__7"; a null name gives "_7". The same string is used for the
        // original name.
        int uniq = OutputSupport.uniqueInt();
        // try and make a wacky colum name, and hope it doesn't collide!
        String colName = name;
        if (name == null)
            colName = "_" + uniq;
        else
            colName = name + "_" + uniq;

        _name = colName;
        _original_name = colName;

        _domain = domain;
        _flag = flag;
        _expr = expr; // can be NULL!
    }

    /**
     * Attaches a free-standing expression column to a table after construction and caches it under
     * the given id.
     */
    void setTableId(Table t, int colId) {
        _table = t;
        _id = colId;
        t.addToCache(this, colId);
    }

    public DomainUse getDomain() {
        return _domain;
    }

    public int getColumnId() {
        return _id;
    }

    public Column addColumn(Column next) {
        // Prepends: the receiver becomes the head in front of next, which is why callers write
        // list = col.addColumn(list).
        _next = next;
        return this;
    }

    static PreparedStatement initLoadColumns(Connection c) throws SQLException {
        // Descending order combined with prepending in loadColumns yields an ascending list; the
        // caller owns and closes the returned statement.
        final String cmd = "select column_id, TRIM(column_name), nulls, pkey, domain_id, width, scale, \"default\", column_type from SYS.SYSCOLUMN where table_id = ? order by column_id desc";
        PreparedStatement stmt = c.prepareStatement(cmd);
        return stmt;
    }

    static Column loadColumns(Table t, PreparedStatement stmt)
            throws SQLException {
        Column ret = null;

        // The same prepared statement is reused for each table by rebinding the table id.
        stmt.setInt(1, t._id);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            int colId = rs.getInt(1);
            String name = rs.getString(2);
            String nullable = rs.getString(3);
            String primary = rs.getString(4);
            int domain_id = rs.getInt(5);
            int width = rs.getInt(6);
            int scale = rs.getInt(7);
            String dflt = rs.getString(8);
            String col_type = rs.getString(9);

            DomainUse du = new DomainUse(domain_id, width, scale);
            // Column type "C" marks a computed column, which markUsed will later refuse.
            Column col = new Column(t, colId, name, nullable, primary, du,
                    dflt, col_type.equalsIgnoreCase("C"));
            ret = col.addColumn(ret);
        }
        rs.close();

        return ret;
    }

    void dumpColumn(OutputSupport.Unit o) {
        // Debug dump; only the USED and NULLABLE flags are printed.
        o.outLine("column:");
        o.pushDepth();
        o.outLine("id[" + _id + "]");
        o.outLine("name[\"" + _name + "\"]");
        o.outStr("flag[");
        if ((_flag & F_USED) != 0) {
            o.outStr("USED ");
        }
        if ((_flag & F_NULLABLE) != 0) {
            o.outStr("NULLABLE ");
        }
        o.outLine("]");
        o.outLine("domain_id[" + DomainDefs._domainNames[_domain.getDomainId()]
                + "]");
        o.outLine("length[" + _domain.getLength() + "]");
        o.outLine("scale[" + _domain.getScale() + "]");
        o.popDepth();
    }

    public void markUsed() {
        // A computed column may never become used: error 159 names the column and table, and an
        // UnrecoverableException aborts. Because getNullIndex calls this method, asking for a null
        // index is rejected the same way.
        if (_isComputed) {
            Table table = _table;
            String errmsg = ULMessages.resBundle.getFormattedString("159",
                    _original_name, table.getOriginalName());
            Analyzer session = table.getSchema().getSession();
            session.printError(errmsg);
            throw new UnrecoverableException();
        }
        _flag |= F_USED;
    }

    public void markHasValue() {
        _flag |= F_HAS_VALUE;
    }

    public int initForPackingFunctions() {
        // Counts one bit per used nullable column plus one per used signed or BIT column, then
        // rounds up to bytes: 3 nullable and 6 signed columns give 9 bits, and (9+7)>>>3 = 2
        // bytes; no bits gives 0.
        int bytes = 0;
        int cnt = 0;
        Column col = this;

        while (col != null) {
            if (col.isUsed()) {
                if (col.isNullable()) {
                    cnt++;
                }
                int domain = col.getDomain().getDomainId();
                boolean needs_length;
                if (Domain.isSigned(domain)) {
                    needs_length = true;
                } else if (domain == DomainDefs.DOMAIN_BIT) {
                    needs_length = true;
                } else {
                    needs_length = false;
                }

                if (needs_length) {
                    cnt++;
                }
            }
            col = col._next;
        }

        bytes = (cnt + 7) >>> 3;
        return bytes;
    }

    boolean isBLOB() {
        boolean ret;
        if (Domain.isBLOB(getDomain().getDomainId())) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    public int countBLOBColumns() {
        // Counts used BLOB columns from the receiver to the end of the list.
        int num = 0;
        Column col = this;
        while (col != null) {
            if (col.isUsed() && col.isBLOB()) {
                num++;
            }
            col = col._next;
        }
        return num;
    }

    public static int genColumnDomainValue(OutputSupport.Unit o, Column col) {
        // Same encoding as genColumnDomain for one column: id 5, nullable and indexed gives
        // 5|0x80|0x20 = 0xA5. A primary column never gets DE_INDEXED, because markIndexOrdering
        // keeps it at ORDER_PRIMARY.
        int tmp;
        DomainUse du = col.getDomain();
        tmp = du.getDomainId();
        tmp &= DE_DOMAIN_MASK;
        if (col.isNullable()) {
            tmp |= DE_NULLABLE;
        }
        if (col.isInPrimaryKey()) {
            tmp |= DE_PRIMARY;
        }
        if (col._table_order == ORDER_INDEX) {
            tmp |= DE_INDEXED;
        }
        return tmp;
    }

    public static void genColumnDomain(OutputSupport.Unit o, Column[] cols) {
        // Emits one comma-terminated entry per used column in array order; unused columns are
        // skipped, so entry positions match only the used columns.
        int num = 0;
        for (Column col : cols) {
            if (col.isUsed()) {
                int tmp;
                DomainUse du = col.getDomain();
                tmp = du.getDomainId();
                tmp &= DE_DOMAIN_MASK;
                if (col.isNullable()) {
                    tmp |= DE_NULLABLE;
                }
                if (col.isInPrimaryKey()) {
                    tmp |= DE_PRIMARY;
                }
                if (col._table_order == ORDER_INDEX) {
                    tmp |= DE_INDEXED;
                }
                o.outInt(tmp);
                o.outLine(',');
                num++;
            }
        }
        if (num == 0) {
            // emit a placeholder entry when no column is used
            o.outInt(0);
            o.outNL();
        }
    }

    public static int genColumnDomainInfoValue(Column col) {
        // Numeric domains pack the scale above the low byte: length 10 and scale 2 give 10 | (2 <<
        // 8) = 522; other domains emit the length alone.
        int tmp;
        DomainUse du = col.getDomain();

        if (!du.isNumeric()) {
            tmp = du.getLength();
        } else {
            tmp = du.getLength();
            tmp |= du.getScale() << 8;
        }

        return tmp;
    }

    public static void genColumnDomainInfo(OutputSupport.Unit o, Column[] cols) {
        // Emits, in array order, one length/scale entry for each used column, in the same slot
        // order as genColumnDomain.
        int tmp;
        int num = 0;
        for (Column col : cols) {
            if (col.isUsed()) {
                DomainUse du = col.getDomain();

                if (!du.isNumeric()) {
                    tmp = du.getLength();
                } else {
                    tmp = du.getLength();
                    tmp |= du.getScale() << 8;
                }
                o.outInt(tmp);
                o.outLine(',');
                num++;
            }
        }
        if (num == 0) {
            // emit a placeholder entry when no column is used
            o.outInt(0);
            o.outNL();
        }
    }

    // assigns a null index to every used column
    //
    static void assignNullableBits(Column cols) {
        Column col = cols;
        while (col != null) {
            if (!col.isUsed()) {
                col = col._next;
                continue;
            }
            // Called only for its side effect: getNullIndex assigns an index the first time and
            // keeps it afterwards, so indices are handed out in list order to used columns that
            // lack one.
            col.getNullIndex();
            col = col._next;
        }
    }

    static long calcSignature(long currSig, Column cols) {
        // Folds each used column into a running 64-bit CRC. Stored columns add their id, original
        // name length and characters; temp-table columns add only a marker bit. Every used column
        // then adds its flags, null index and domain id, plus length and scale unless it is a
        // BLOB. A change in any of these, or in list order, changes the result.
        long newSig;
        Column col = cols;
        newSig = currSig;

        while (col != null) {
            if (!col.isUsed()) {
                col = col._next;
                continue;
            }

            long tmp;

            if (!col.isTempTableColumn()) {
                // include the column id and original name
                tmp = CRC64.doCRC((newSig << 1) ^ (newSig < 0
                        ? 0x8000000000000005L
                        : 0), col._id);
                String name = col._original_name;
                tmp = CRC64.doCRC(tmp, name.length());
                for (int i = 0; i < name.length(); i++) {
                    char c = name.charAt(i);
                    tmp = CRC64.doCRC(tmp, c);
                }
            } else {
                tmp = newSig;

                // mark temporary table columns in the signature
                tmp = (tmp << 1) ^ (tmp < 0 ? 0x8000000000000005L : 0);
                if (true) {
                    tmp ^= 1;
                }
            }

            tmp = CRC64.doCRC(tmp, col._flag);
            // getNullIndex may assign a null index during this call, so the signature also
            // reflects assignment order.
            tmp = CRC64.doCRC(tmp, col.getNullIndex());
            DomainUse domain = col._domain;
            tmp = CRC64.doCRC(tmp, domain.getDomainId());

            if (!col.isBLOB()) {
                newSig = CRC64.doCRC((tmp << 1) ^ (tmp < 0
                    ? 0x8000000000000005L
                    : 0), domain.getLength());
                newSig = CRC64.doCRC(newSig, domain.getScale());
            } else {
                // blob columns contribute no length or scale
                newSig = (tmp << 1) ^ (tmp < 0 ? 0x8000000000000005L
                                               : 0);
                if (true) {
                    newSig ^= 1;
                }
            }

            col = col._next;
        }

        return newSig;
    }

    public String getName() {
        return _name;
    }

    public String getOriginalName() {
        return _original_name;
    }

    public Table getTable() {
        return _table;
    }

    public int getNullIndex() {
        // Calling this marks the column used. Zero is the unassigned marker, so the table is asked
        // once and the answer is kept.
        markUsed();
        if (_null_index != 0)
            return _null_index;

        _null_index = _table.getNextNullIndex(isNullable());
        return _null_index;
    }

    public String getNullStringId() {
        // Builds an upper-case constant name; with table _name "t" and column _name "order_date_"
        // it returns "UL_T_ORDER_DATE_NULL".
        String res = "UL_" + _table._name + "_" + _name + "NULL";
        return res.toUpperCase();
    }

    public int getFlag() {
        return _flag;
    }

    public boolean isNullable() {
        if ((_flag & F_NULLABLE) == 0)
            return false;
        return true;
    }

    public boolean isTempTableColumn() {
        if ((_flag & F_TMP_TABLE) == 0)
            return false;
        return true;
    }

    public boolean isUsed() {
        if ((_flag & F_USED) == 0)
            return false;
        return true;
    }

    public boolean isInPrimaryKey() {
        if ((_flag & F_PRIMARY) == 0) {
            return false;
        }
        return true;
    }

    boolean hasValue() {
        if ((_flag & F_HAS_VALUE) == 0) {
            return false;
        }
        return true;
    }

    public Expr getExpression() {
        return _expr;
    }

    public ExprColumn getExprColumn(TableUse table_use) {
        // Only the most recent TableUse is cached, so alternating between two uses builds a new
        // ExprColumn on each switch.
        ExprColumn ret = _col_expr_cache;
        if (_col_expr_cache_check != table_use) {
            ret = null;
        }
        if (ret == null) {
            ret = new ExprColumn(table_use, this);
            _col_expr_cache_check = table_use;
            _col_expr_cache = ret;
        }
        return ret;
    }

    void genTempTableInitColumns(Cursor curs, TableUse use) {
        // Requires each used column in the list to carry an expression, since _expr is
        // dereferenced without a check.
        Column col = this;

        while (col != null) {
            if (!col.isUsed()) {
                col = col._next;
                continue;
            }

            ExprColumn src = col.getExprColumn(use);
            col._expr.genTempTableInit(curs, src);

            col = col._next;
        }
    }

    void genReferencedColumn(Connection conn, int table_num, int col_num) {
        // Writes one row per call and closes the statement in finally; any exception, SQL or
        // otherwise, is reported through printFatal instead of being thrown.
        final String sql = "insert into ul_referenced_column " +
                "( table_num, column_num, name, is_primary ) " +
                "values( ?, ?, ?, ? )";

        try {
            PreparedStatement ref_table_stmt = conn.prepareStatement(sql);
            try {
                String is_primary = "N";
                if (isInPrimaryKey())
                    is_primary = "Y";

                ref_table_stmt.setInt(1, table_num);
                ref_table_stmt.setInt(2, col_num);
                ref_table_stmt.setString(3, _original_name);
                ref_table_stmt.setString(4, is_primary);

                ref_table_stmt.executeUpdate();
            } finally {
                ref_table_stmt.close();
            }
        } catch (Exception e) {
            Analyzer session = _table.getSchema().getSession();
            session.printFatal(e.getMessage());
        }
    }

    static void genReferencedColumns(Column[] cols, Connection conn,
            int table_num) {
        // col_num counts only used columns, so numbering stays dense: used columns at array
        // positions 0, 2 and 3 get numbers 0, 1 and 2.
        int col_num = 0;

        for (Column col : cols) {
            if (!col.isUsed()) {
                continue;
            }

            col.genReferencedColumn(conn, table_num, col_num);
            col_num++; // this col is used so we find the next column
        }
    }

    static void addColumnChecks(StringBuffer buf, Column cols) {
        // Appends the check text of each used column, inserting " and " only when buf already
        // holds text, so existing content is joined as well.
        Column col = cols;

        while (col != null) {
            if (col.isUsed()) {
                String str = col._check_expr;
                if (str != null) {
                    if (buf.length() != 0) {
                        buf.append(" and ");
                    }
                    buf.append(str);
                }
            }
            col = col._next;
        }
    }

    static void assumeColumnsDontHaveValues(Column cols) {
        // Clears F_HAS_VALUE on every column, used or not; markHasValue then re-marks the supplied
        // ones so genColumnDefaults can tell which columns still need defaults.
        Column col = cols;
        while (col != null) {
            col._flag &= ~F_HAS_VALUE;
            col = col._next;
        }
    }

    static void genColumnDefaults(Table tab, Connection conn, Cursor curs,
            TableUse use, Column columns) {
        // First pass: columns that are unused or already have values get, at most, a check on an
        // explicit value for an autoincrement column; every other column gets its newid or
        // autoincrement temporary prepared. Second pass: each such column's default is built and
        // copied in. The second pass depends on _autoinc_expr and _newid_expr from the first.
        Analyzer session = tab.getSchema().getSession();
        boolean first = true;
        Column col;

        use.getColumns();
        OutputSupport.Unit code_unit = curs.getCode();

        for (col = columns; col != null; col = col._next) {
            Expr insert_expr = use.getHostInputExpr(col);
            if (!col.isUsed() || col.hasValue()) {
                // For an explicit insert value into an autoincrement column, a nullable value
                // wraps the generated code in a not-null test, and global autoincrement columns
                // get the generator's global check on that value.
                if (insert_expr != null && col.isAutoIncrement()) {
                    int type = insert_expr.getDomain().getDomainId();
                    if (insert_expr.isNullable()) {
                        insert_expr.genCode(curs);
                        code_unit.outIfBeg();
                        code_unit.outStr("!");
                        insert_expr.genNullReference(curs);
                        code_unit.outIfEnd();
                    }
                    if (col.isGlobalAutoIncrement()) {
                        Code.gen.genGlobalAutoincColumnCheck(curs,
                                insert_expr, type, use);
                    }
                    if (insert_expr.isNullable()) {
                        code_unit.outEndIf();
                    }
                }
                continue;
            }

            // timestamp defaults are reported as errors
            //
            String dflt = col._default_expr;
            // A "timestamp" default reports error 136 and is skipped without clearing first.
            if ((dflt != null && dflt.equalsIgnoreCase("timestamp"))) {
                String erf = ULMessages.resBundle.getFormattedString("136",
                        col._original_name);
                session.printError(erf);
                continue;
            }

            if (col.isDefaultNewid()) {
                col._newid_expr = null;
                // Only UUID and BINARY columns get a newid temporary; any other domain is reported
                // through writeNYI.
                if (col._domain.getDomainId() == DomainDefs.DOMAIN_UUID
                        || col._domain.getDomainId() == DomainDefs.DOMAIN_BINARY) {
                    ExprLocalTemp tmp = new ExprLocalTemp(curs, col._domain,
                            true);
                    col._newid_expr = tmp;
                    boolean is_cursor = curs.getDfoRoot().isLoopingInsert();
                    boolean need_init = col.isNullable();
                    // The temporary is initialized up front inside a looping insert or for a
                    // nullable column.
                    if (is_cursor || need_init) {
                        tmp.ensureVarIsInitialized(curs);
                    }
                    Code.gen.genGetDefaultNewid(curs, tmp, use);
                } else {
                    curs.writeNYI(DomainDefs._domainNames[col._domain.getDomainId()]);
                }
            }

            // a column which could have a default value will need
            // setup code...
            //
            first = false;
            if (col.isAutoIncrement()) {
                col.genAutoIncExpr(curs, use, tab, session);
            }
        }

        if (first) // didn't run across any unprocessed columns!
            return;

        for (col = columns; col != null; col = col._next) {
            if (!col.isUsed() || col.hasValue()) {
                continue;
            }

            Expr value_expr = col.getExprColumn(use);

            Expr dflt_value_expr = null;
            DomainUse def_domain = col._domain;

            String dflt = col._default_expr;
            // A nullable column without a default receives a NULL of its own domain.
            if (col.isNullable() && dflt == null) {
                ExprNull val = new ExprNull();
                val.externalInit(def_domain);
                dflt_value_expr = val;
            } else if (dflt != null) {
                if (dflt.equalsIgnoreCase("timestamp")) {
                    // no default expression for timestamp defaults
                } else if (dflt.equalsIgnoreCase("autoincrement")) {
                    dflt_value_expr = col._autoinc_expr;
                } else if (dflt.equalsIgnoreCase("newid(*)")) {
                    dflt_value_expr = col._newid_expr;
                } else if (dflt.equalsIgnoreCase("current date")
                        || dflt.equalsIgnoreCase("current time")
                        || dflt.equalsIgnoreCase("current timestamp")
                        || !dflt.equalsIgnoreCase("user")) {

                    String table_name = tab.getOriginalName();
                    // The default text is compiled by building a Statement from it, the table name
                    // and the column domain, then asking it for an expression over conn.
                    Statement stmt = new Statement(session, dflt, table_name,
                            col._domain);
                    dflt_value_expr = stmt.getDefaultExpr(conn);
                } else {
                    // convert directly into a string constant!
                    ExprConstant val = new ExprConstant();
                    val.externalInit("", def_domain);
                    dflt_value_expr = val;
                }
            } else {
                // A non-nullable column without a default prints error 130 and then also fails the
                // null check below, so error 131 follows and the run aborts.
                String erf = ULMessages.resBundle.getFormattedString("130",
                        col._original_name);
                session.printError(erf);
                dflt_value_expr = null; // always an error
            }

            // A missing expression aborts, for example an autoincrement column whose
            // genAutoIncExpr printed an error and left _autoinc_expr null.
            if (dflt_value_expr == null) {
                String erf = ULMessages.resBundle.getFormattedString("131",
                        col._original_name);
                session.printError(erf);
                throw new UnrecoverableException();
            }

            // The default value's code is generated before the copy that reads it into the column.
            dflt_value_expr.genCode(curs);
            value_expr.genCopyToSelf(curs, dflt_value_expr,
                    Expr.CopyIntoUnit.SIGNAL_SQL_ERROR);

            if (col.isAutoIncrement()) {
                col._autoinc_expr = null;
            }
        }
    }

    public boolean isAutoIncrement() {
        // Also true for GLOBAL AUTOINCREMENT columns, since a successful parse rewrites the
        // default to "autoincrement".
        String dflt = _default_expr;
        return (dflt != null && dflt.equalsIgnoreCase("autoincrement"));
    }

    public boolean isGlobalAutoIncrement() {
        if (_partition == 0) {
            return false;
        }
        return true;
    }

    public boolean isDefaultNewid() {
        String dflt = _default_expr;
        return (dflt != null && dflt.equalsIgnoreCase("newid(*)"));
    }

    void setInitialOrdering() {
        // Unused columns keep their earlier order value, which starts at ORDER_DEFAULT.
        if ((_flag & F_USED) != 0) {
            _table_order = (_flag & F_PRIMARY) != 0
                    ? ORDER_PRIMARY
                    : ORDER_USED;
        }
    }

    boolean markIndexOrdering() {
        // Returns whether the column is used; a primary column keeps ORDER_PRIMARY and does not
        // get F_INDEXED.
        if ((_flag & F_USED) != 0) {
            if (_table_order != ORDER_PRIMARY) {
                _table_order = ORDER_INDEX;
                _flag |= F_INDEXED;
            }
            return true;
        }
        return false;
    }

    public void setStorageIndex(KeyInfo ki) {
        ki.setHowMany(_storage_index);
    }

    public int getStorageIndex() {
        return _storage_index;
    }

    public boolean canUseEarlyExit() {
        boolean ret;
        switch (_table_order) {
            case ORDER_PRIMARY:
            case ORDER_INDEX:
                {
                    ret = true;
                    break;
                }
            default:
                {
                    ret = false;
                    break;
                }
        }
        return ret;
    }

    public Column getMaxStorageIndex(Column best) {
        // Returns whichever column has the larger storage index; a tie keeps best, and a null best
        // yields the receiver, so the method can be folded over a list.
        if (best != null && _storage_index <= best._storage_index) {
            return best;
        }
        return this;
    }

    private void genAutoIncExpr(Cursor curs, TableUse use, Table table,
            Analyzer session) {
        // Error 132 is raised only when the table has no autoincrement key and the column is not
        // global; a global column proceeds with a null key.
        _autoinc_expr = null;

        // get the right autoinc counter for the column type
        //
        KeyInfo ki = table.findAutoIncrementKey(this);
        if (ki == null && !isGlobalAutoIncrement()) {
            String erf = ULMessages.resBundle.getFormattedString("132",
                    _original_name);
            session.printError(erf);
            return;
        }

        // have a column with an autoincrement default
        //
        int domain = _domain.getDomainId();
        switch (domain) {
            case DomainDefs.DOMAIN_S_SHORT:
            case DomainDefs.DOMAIN_S_LONG:
            case DomainDefs.DOMAIN_NUMERIC:
            case DomainDefs.DOMAIN_S_BIG:
            case DomainDefs.DOMAIN_LONG:
            case DomainDefs.DOMAIN_SHORT:
            // Only these integer and numeric domains get a counter; any other domain reports error
            // 135 and leaves _autoinc_expr null.
            case DomainDefs.DOMAIN_BIG:
                {
                    // work out the current value and generate an expression
                    // to act on the value as necessary (prefixing usage for
                    // instance).
                    //
                    ExprLocalTemp tmp = new ExprLocalTemp(curs, _domain, true);
                    _autoinc_expr = tmp;

                    curs.getCode();
                    boolean is_cursor = curs.getDfoRoot().isLoopingInsert();
                    boolean need_init = isNullable();
                    // Same initialization rule as for newid: initialize inside a looping insert or
                    // for a nullable column.
                    if (is_cursor || need_init) {
                        tmp.ensureVarIsInitialized(curs);
                    }
                    // Global columns read a global counter, while the others read the table
                    // counter tied to the key found above.
                    if (isGlobalAutoIncrement()) {
                        Code.gen.genGetGlobalAutoincCounter(curs, tmp,
                                _domain, use);
                    } else {
                        Code.gen.genGetAutoincCounter(curs, this, tmp, _domain,
                                use, ki);
                    }
                    return;
                }
            default:
                {
                    String erf = ULMessages.resBundle.getFormattedString("135",
                            DomainDefs._domainNames[domain]);
                    session.printError(erf);
                    return;
                }
        }
    }

    private void extractGlobalAutoIncrementInfo() {
        // A state machine over StreamTokenizer tokens accepts "global", "autoincrement", then
        // either end of input or "(", a number, ")" and end of input. "global autoincrement(1000)"
        // sets _partition to 1000. Without parentheses the partition is 1<<16 = 65536, or 1<<32
        // for big domains. Success rewrites the default to "autoincrement".
        String str = _default_expr;

        if (true) {
            // set up a stream tokenizer to handle the syntax...
            //       GLOBAL AUTOINCREMENT(  %d  )
            //
            if (str.regionMatches(true, 0, "global", 0, "global".length())) {
                try {
                    int state = 0;
                    StringReader sr = new StringReader(str);
                    StreamTokenizer st = new StreamTokenizer(sr);
                    for (;;) {
                        int tok = st.nextToken();
                        switch (state) {
                            case 0:
                                {
                                    if (st.ttype == StreamTokenizer.TT_WORD
                                            && st.sval.equalsIgnoreCase("global")) {
                                        state = 1;
                                    } else {
                                        state = -1;
                                    }
                                    break;
                                }
                            case 1:
                                {
                                    if (st.ttype == StreamTokenizer.TT_WORD
                                            && st.sval.equalsIgnoreCase("autoincrement")) {
                                        state = 2;
                                    } else {
                                        state = -1;
                                    }
                                    break;
                                }
                            case 2:
                                {
                                    if (tok == StreamTokenizer.TT_EOF) {
                                        _partition = (1L << 16);

                                        DomainUse domain = getDomain();
                                        if (Domain.isBig(domain.getDomainId())) {
                                            _partition = (1L << 32);
                                        }

                                        _table._gautoinc_mult = _partition;
                                        _default_expr = "autoincrement";

                                        return;
                                    } else if (tok == '(') {
                                        state = 3;
                                    } else {
                                        state = -1;
                                    }
                                    break;
                                }
                            case 3:
                                {
                                    if (tok == StreamTokenizer.TT_NUMBER) {
                                        _partition = (long) st.nval;
                                        // The table multiplier is written before ")" is checked;
                                        // if the parse later fails, the reset below sets it back
                                        // to zero.
                                        _table._gautoinc_mult = _partition;
                                        state = 4;
                                    } else {
                                        state = -1;
                                    }
                                    break;
                                }
                            case 4:
                                {
                                    if (tok == ')') {
                                        state = 5;
                                    } else {
                                        state = -1;
                                    }
                                    break;
                                }
                            case 5:
                                {
                                    if (tok == StreamTokenizer.TT_EOF) {
                                        _default_expr = "autoincrement";
                                        return;
                                    }
                                    state = -1; // extra tokens after the closing paren
                                    break;
                                }
                            default:
                                // unreachable state
                        }
                        // Any unexpected token, including end of input in states 0, 1, 3 or 4,
                        // moves to state -1 and leaves the loop.
                        if (state == -1) {
                            // unrecognized syntax
                            break;
                        }
                    }
                } catch (IOException ioe) {
                    // shouldn't happen, so ignore it...
                }
            }
            // Reached only when parsing did not succeed: any partially recorded partition is
            // zeroed in the column and the table, and the default text is left unchanged.
            if (_partition != 0) {
                _partition = 0;
                _table._gautoinc_mult = _partition;
            }
            return;
        }
    }

}
