/*
 * Reads the foreign keys of one table from the SYS.SYSFOREIGNKEY and SYS.SYSFKCOL catalog tables
 * and builds them into a linked list of ForeignKey objects. Each key is also registered with its
 * primary table and holds a chain of foreign/primary column pairs. The loading order matters:
 * prepare with initLoadForeignKeys and fill with loadForeignKeys, then prepare with
 * initLinkForeignKeysWithColumns and attach columns with linkForeignKeysWithColumns. A bit field
 * records whether the key checks on commit, allows nulls and is used. Later phases use these keys
 * to compute a CRC64 signature, dump debug text and emit column-copy code through Code.gen.
 */
package welredex.ultralite.analyzer;

import welredex.util.CRC64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ForeignKey extends KeyInfo {

    /**
     * Next key of the same foreign table; the list is built by prepending in addForeignKey.
     */
    private ForeignKey _next;
    private ForeignKey _next_primary;   // all FK's of the primary table
    private Table            _primary_table;
    private String           _copy_to_primary_fn;
    private String           _copy_to_foreign_fn;
    
    /**
     * Bits of _flag: INF_COMMIT and INF_NULLS come from the catalog "Y" flags, and INF_USED is set
     * by markUsed.
     */
    private static final int INF_COMMIT = 0x01;
    private static final int INF_NULLS  = 0x02;
    private static final int INF_USED   = 0x04;

    /**
     * The commit and nulls catalog flags are compared to "Y" without regard to case. The name is
     * cleaned so that only letters and digits remain, and each run of other characters becomes one
     * underscore if a letter or digit follows it. A leading run also yields an underscore, and a
     * trailing run is dropped. Example: "orders-cust id" becomes "orders_cust_id", then
     * "orders_cust_id_<n>" with a unique int appended. A null fk_name gives just "_<n>".
     */
    ForeignKey(int id, Table primary_table, String commit, String nulls,
               String role, String fk_name ) {

        int flag = 0;
        if (commit.equalsIgnoreCase("Y"))
            flag |= INF_COMMIT;
        if (nulls.equalsIgnoreCase("Y"))
            flag |= INF_NULLS;
        _flag = flag;
        
        _id = id;
        _primary_table = primary_table;
        _original_name = role;

        if(fk_name != null) {
            int i, len = fk_name.length();
            boolean setUnderScore = false;
            StringBuffer name_buf = new StringBuffer(len+10);
            for(i=0; i< len; i++) {
                
                char c = fk_name.charAt(i);
                if(Character.isLetterOrDigit(c)) {
                    if(setUnderScore) {
                        name_buf.append('_');
                        setUnderScore = false;
                    }
                    name_buf.append(c);

                } else {
                    setUnderScore = true; //set underscore on transition to non-alphanumeric
                }
            }

            fk_name = name_buf.toString();
        }

        int qual_id = OutputSupport.uniqueInt();
        _name = (fk_name==null) ?   "_"+qual_id
                                : fk_name+"_"+qual_id;

        // Java output without inner classes gets a class-name prefix and a second unique suffix.
        if (Code.generateJava && !Code.innerClasses) {
            _name = Code.className + "_" + _name + "_" + OutputSupport.uniqueInt();
        }

        // Registers this key in the primary table's own chain of referencing keys, which is
        // followed through _next_primary.
        primary_table.addForeignKeyRef(this);
    }
    
    /**
     * Sets this key's successor and returns this, so "list = fk.addForeignKey(list)" prepends.
     */
    public ForeignKey addForeignKey(ForeignKey next) {
        _next = next;
        return this;
    }
    
    public ForeignKey getNextForeignKey() {
        return _next;
    }

    ForeignKey getNextPrimaryKey() { return _next_primary; }

    ForeignKey addForeignKeyPrimaryRef( ForeignKey fk )
    {
        _next_primary = fk;
        return this;
    }
    
    public Table getPrimaryTable() { return _primary_table; }
    
    static PreparedStatement initLoadForeignKeys(Connection conn)
        throws SQLException
    {
        return conn.prepareStatement(
          "select foreign_key_id, primary_table_id, check_on_commit, nulls, "+
          "TRIM(role) from SYS.SYSFOREIGNKEY where foreign_table_id = ? "+
          "order by foreign_key_id desc");
    }
    
    /**
     * Rows arrive in descending foreign_key_id order and each one is prepended. Rows 3, 2, 1
     * therefore yield the list 1→2→3. The key name is the table name joined directly to the role,
     * for example "orders" + "cust" gives "orderscust" before cleaning.
     */
    static ForeignKey loadForeignKeys(Schema schema, Table table, PreparedStatement stmt)
        throws SQLException
    {
        ForeignKey fk_list = null;
        stmt.setInt(1, table._id);
        ResultSet rs = stmt.executeQuery();
        String table_name = table.getName();

        while(rs.next()) {
            int id = rs.getInt(1);
            Table primary_table = schema.findTable(rs.getInt(2));
            String commit_flag = rs.getString(3);
            String null_flag = rs.getString(4);
            String role = rs.getString(5);
            String fk_name = table_name+role;
            ForeignKey fk = new ForeignKey(id, primary_table, commit_flag,
                                           null_flag, role, fk_name);

            fk_list = fk.addForeignKey(fk_list);
        }
        rs.close();
      
        return fk_list;
    }


    /**
     * The table id and key id are bound in the same order as the two placeholders of
     * initLinkForeignKeysWithColumns. Pairs are prepended, so the descending primary_column_id
     * order gives a chain in ascending order. The chain replaces any earlier _icList.
     */
    void addColumnsToForeignKey( Table main_table, PreparedStatement stmt )
        throws SQLException
    {
        IndexColumn idxcol_list = null;
        
        stmt.setInt(1, main_table._id);
        stmt.setInt(2, _id);
        ResultSet rs = stmt.executeQuery();
        Table primary_table = _primary_table;

        while(rs.next()) {
            int col_id = rs.getInt(1);
            Column column = main_table.findColumn(col_id);
            int primary_col_id = rs.getInt(2);
            Column primary_column = primary_table.findColumn(primary_col_id);
            IndexColumn idxcol = new IndexColumn(column, primary_column);

            idxcol_list = idxcol.addIndexColumn(idxcol_list);
        }
        _icList = idxcol_list;
        rs.close();
    }


    static PreparedStatement initLinkForeignKeysWithColumns(Connection conn)
        throws SQLException
    {
        return conn.prepareStatement(
          "select foreign_column_id, primary_column_id from SYS.SYSFKCOL "+
          "where foreign_table_id = ? and foreign_key_id = ? "+
          "order by primary_column_id desc");
    }
    
    /**
     * Columns must be attached before markUsed, because markUsed marks the primary column of each
     * attached pair. Keys whose primary table is already used are marked used here.
     */
    static void linkForeignKeysWithColumns(Table table, PreparedStatement stmt)
        throws SQLException
    {
        ForeignKey fk = table._fkey_list;

        while(fk!=null) {
            fk.addColumnsToForeignKey(table, stmt);
            if(fk.getPrimaryTable().isUsed()) {
                fk.markUsed();
            }
            fk = fk._next;
        }
    }
    
    /**
     * Folds the id, flags, role, primary table id and _how_many into the CRC. It then folds each
     * column pair up to the first pair whose foreign column or primary column is unused. Both stop
     * cases return the value reached so far. A pair with no primary column adds a single bit in
     * place of the primary column id.
     */
    public long calcSignature(long lsig) {

        lsig = CRC64.doCRC(lsig, _id);
        lsig = CRC64.doCRC(lsig, _flag);
        lsig = CRC64.doCRCString(lsig, _original_name);
        lsig = CRC64.doCRC(lsig, _primary_table._id);
        lsig = CRC64.doCRC(lsig, _how_many);
        for(IndexColumn ic = _icList; ic != null; ic = ic._next) {
            Column col = ic._column;
            if (!col.isUsed())
                break;

            Column primary_col = ic._primary_column;
            if(primary_col != null) {
                if (!primary_col.isUsed())
                    return lsig;

                lsig = CRC64.doCRC1Bit(lsig, true);
                lsig = CRC64.doCRC(lsig, primary_col.getColumnId());
            } else {
                lsig = CRC64.doCRC1Bit(lsig);
            }

            lsig = CRC64.doCRC(lsig, col.getColumnId());
            lsig = CRC64.doCRC1Bit(lsig, ic._ascending);
        }
        return lsig;
    }

    void dumpForeignKey( OutputSupport.Unit out ) {
        out.outLine("foreign key:");
        out.pushDepth();
        out.outLine("id["+_id+"]");
        out.outLine("primary_table["+_primary_table._id+"]");
        out.outLine("name[\""+_name+"\"]");
        out.outStr ("flag[");
        if((_flag & INF_COMMIT)!=0) {
            out.outStr("COMMIT ");
        }
        if((_flag & INF_NULLS)!=0) {
            out.outStr("NULLS ");
        }
        out.outLine("]");
        for(IndexColumn ic = _icList; ic!=null; ic = ic._next) {
            ic.dumpIndexColumn(out);
        }
        out.popDepth();
    }

    public String getCopyToPrimaryFn() { return _copy_to_primary_fn; }

    public void setCopytoPrimaryFn(String fn) { _copy_to_primary_fn = fn; }

    /**
     * True for a used key whose primary table is not used. getIndexFlags then drops every
     * foreign-key bit.
     */
    public boolean usedOnlyAsIndex() {
        return isUsed() && !_primary_table.isUsed();
    }

    public String getCopyToForeignFn() { return _copy_to_foreign_fn; }

    public void setCopytoForeignFn(String fn) { _copy_to_foreign_fn = fn; }

    /**
     * Returns the primary table of a used key that is not checked on commit. It returns null for a
     * self-reference, where main_table is the primary table.
     */
    Table checkNonCommitTable(Table main_table) {
        if (! isCheckOnCommit()) {
            if (isUsed()) {
                if (main_table == _primary_table)
                    return null;

                return _primary_table;
            }
        }
        return null;
    }

    /**
     * Same as checkNonCommitTable, but only for keys that are checked on commit.
     */
    Table checkOnCommitTable(Table main_table) {
        if (isCheckOnCommit()){
            if (isUsed()) {
                if (main_table == _primary_table)
                    return null;

                return _primary_table;
            }
        }
        return null;
    }

    /**
     * The lookup is made on the table passed in, matched by this key's column chain.
     */
    public String getPrimaryULIndex( Table main_table ) {
        return main_table.findUniqueIndex(_icList);
    }
    
    boolean isCheckOnCommit(){
        if((_flag & INF_COMMIT)==0)
            return false;
        return true;

    }
    
    public void markUsed() {
        _flag |= INF_USED;
        for(IndexColumn ic = _icList; ic!= null; ic = ic._next) {
            ic._primary_column.markUsed();
        }
    }
    
    /**
     * Needs the INF_USED bit and also at least one used foreign column. A used key with an empty
     * column chain is reported as unused.
     */
    boolean isUsed() {
        if((_flag & INF_USED)==0)
            return false;
        for(IndexColumn ic = _icList; ic!= null; ic = ic._next) {
            if(ic._column.isUsed())
                return true;
        }
        return false;
    }

    /**
     * The name is built once and cached in _ul_index, as "UL_<name>_FOREIGN_<n>". Later calls
     * return the same string.
     */
    public String getULIndex() {
        String name = _ul_index;
        if(name == null) {
            name = "UL_"+_name+'_'+"FOREIGN";
            int uniq_id = OutputSupport.uniqueInt();
            name = (name==null) ?   "_"+uniq_id
                                : name+"_"+uniq_id;
            
        }
        _ul_index = name;
        return name;
    }
    
    /**
     * Example: a used key with commit and nulls set whose primary table is used gives
     * 0x04|0x10|0x20 = 0x34. A key used only as an index gives 0.
     */
    public int getIndexFlags() {
        int fl = 0;
        if(!usedOnlyAsIndex()) {
            fl |= 0x04;     // foreign key
            if(isCheckOnCommit())
                fl |= 0x10; // check on commit
            if((_flag & INF_NULLS) != 0)
                fl |= 0x20; // nulls permitted
        }
        return fl;
    }

    public void markForFullEarlyExit() { }

    public boolean shouldBeOutput() {
        return isUsed();
    }
    
    /**
     * Only the first column of the chain is compared, and the chain must not be empty.
     */
    boolean canBeUsedForAutoIncrement(Column col) {
        IndexColumn idxcol = _icList;
        return idxcol._column == col;
    }

    /**
     * Emits copies from primary to foreign for the leading pairs in which either column is used.
     * It stops at the first pair where neither column is used.
     */
    public void genCopyPrimaryToForeign( OutputSupport.Unit out ) {
        for(IndexColumn ic = _icList; ic!= null; ic = ic._next) {
            Column foreign_col = ic._column;
            Column primary_col = ic._primary_column;
            if(foreign_col.isUsed() || primary_col.isUsed()) {
                Code.gen.genColumnCopyInto(out, foreign_col, primary_col, null);
            } else {
                break;
            }
        }
    }

    public boolean isForeignPrimaryColumnNullable(){
        for(IndexColumn ic = _icList; ic!= null; ic = ic._next) {
            Column foreign_col = ic._column;
            Column primary_col = ic._primary_column;
            if(foreign_col.isNullable() || primary_col.isNullable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies foreign to primary in the same way, passing the caller's null-indicator name. It
     * returns how many pairs were emitted, for example 2 when the third of three pairs has neither
     * column used.
     */
    public int genCopyForeignToPrimary( OutputSupport.Unit out,
                                        String tmp_nullable_bit ) {

        int i;
        IndexColumn ic;
        for(ic = _icList, i=0; ic!= null; ic = ic._next, i++) {
            Column foreign_col = ic._column;
            Column primary_col = ic._primary_column;
            if(foreign_col.isUsed() || primary_col.isUsed()) {
                Code.gen.genColumnCopyInto(out, primary_col, foreign_col, tmp_nullable_bit);
            } else {
                break;
            }
        }

        return i;

    }


}
