package welredex.ultralite.analyzer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

// --------------------------------------------------------------------
//  Class welredex.ultralite.analyzer.ScriptBuilder
//
/**
The ScriptBuilder (re)builds the MobiLink scripts necessary to
download and upload data for the tables referenced by UltraLite.
*/
// --------------------------------------------------------------------
class ScriptBuilder {
    /**
     * buildScript commits on this connection after each table that gets scripts, so anything
     * already pending on it is committed too.
     */
    private Connection              _conn;
    private StringBuffer            _whereBuffer;
    /**
     * Filled by buildBuffersForTable and read by createScripts, so the two must run in that order
     * for the same table. Every name is wrapped in double quotes. The key and non-key lists
     * together hold the same names as _colList, in column_num order.
     */
    private ArrayList               _pkeyList;
    private ArrayList               _nonPkeyList;
    private ArrayList               _colList;
    /**
     * Holds the version_id of _scriptVersion and is set once per buildScript. It is -1 if the row
     * could be neither found nor created.
     */
    private int                     _ulDefVersionId;

    /**
     * Static, so setScriptVersion affects every instance, but only buildScript calls made after
     * it.
     */
    private static String           _scriptVersion = "ul_default";

    // ----------------------------------------------------------------
    ScriptBuilder(Connection conn) {
        _conn = conn;
        // These buffers will be reused when processing multiple tables.
        _whereBuffer = new StringBuffer();  // reused for each table
        _pkeyList    = new ArrayList();
        _nonPkeyList = new ArrayList();
        _colList     = new ArrayList();
    }

    // ----------------------------------------------------------------
    /**
     * Builds the scripts for all the tables in ul_referenced_table on the
     * database we're connected to.  Returns true if the MobiLink
     * meta-tables are not present or all scripts were built, and false
     * if a database error occurred while building them.  Ensures that
     * the script version named _scriptVersion exists in
     * ml_script_version.
     */
    boolean buildScript() {
        PreparedStatement   pstmt;
        int                 tblNum;
        String              tblName;
        
        // Verify that MobiLink repository meta-tables exist.
        boolean useSQL = true;
        // A failed catalog query is treated the same as a missing ml_script_version table.
        try {
            pstmt = _conn.prepareStatement(
                "SELECT table_id FROM SYS.SYSTABLE" +
                " WHERE table_name = 'ml_script_version'");
            ResultSet rs = pstmt.executeQuery();
            useSQL = rs.next();
            rs.close();
            pstmt.close();
        } catch(SQLException e) {
            useSQL = false;
        }

        // Without the repository nothing is built, and the call still counts as success.
        if(!useSQL) {
            return true;
        }

        // Ensure that the default script version, used when creating new
        // tables via this program, exists.
        _ulDefVersionId = ensureVersionPresent(_scriptVersion);
        
        try {
            pstmt = _conn.prepareStatement(
                "SELECT trim(name), table_num " +
                "FROM ul_referenced_table " +
                "ORDER BY table_num");
            ResultSet rs = pstmt.executeQuery();
                
            // Re-use the same buffers from table to table while building
            // scripts.
            StringBuffer    whereBuf = _whereBuffer;        
            // Tables are handled in table_num order.
            while(rs.next()) {
                tblName     = rs.getString(1);
                tblNum      = rs.getInt(2);
                
                // Ensure this table has a row in ml_table.
                PreparedStatement   getID;
                PreparedStatement   insertID;

                getID = _conn.prepareStatement(
                    "SELECT table_id FROM ml_table WHERE name = ?");
                insertID = _conn.prepareStatement(
                    "INSERT INTO ml_table(name) VALUES ( ? )");

                getID.setString(1, tblName);
                insertID.setString(1, tblName);
                
                int id = 0;
                
                // The first pass inserts the ml_table row if it is absent, and the next pass reads
                // its table_id. Insert errors propagate to the outer catch.
                while(true) {
                    ResultSet gid = getID.executeQuery();
                    if(gid.next()) {
                        id = gid.getInt(1);
                        insertID.close();
                        gid.close();
                        getID.close();
                        break;
                    }
                    insertID.execute();
                    gid.close();
                }
            
                // Rebuild buffers.
                whereBuf.setLength(0);
                // A table with no columns gets no scripts and no commit here. Its new ml_table row
                // stays uncommitted until the next commit on the connection.
                if(buildBuffersForTable(tblNum) == 0) {
                    // No columns, so no scripts.
                } else {
                    createScripts(id, tblName);
                    // We're changing things in the database directly;
                    // commit the scripts created for this table.
                    _conn.commit();            // COMMIT
                }
            }
            
            rs.close();
            pstmt.close();
        } catch(SQLException e) {
            // Any database error stops the remaining tables and is reported as false. Tables
            // already committed stay changed.
            String text = ULMessages.resBundle.getULString(StringIDs.ERR_BUILDING_SCRIPT);
            System.out.print(text);
            text = e.getLocalizedMessage();
            System.out.print(text);
            return false;
        }
        return true;
    }

    // ----------------------------------------------------------------
    int buildBuffersForTable(int tableNum) throws SQLException {
        int             colCount;
        StringBuffer    str = new StringBuffer();
        PreparedStatement   pstmt;
        ResultSet       colRS;

        pstmt = _conn.prepareStatement(
            str.append("SELECT trim(name), is_primary ")
            .append("FROM ul_referenced_column ")
            .append("WHERE table_num = ")
            .append(String.valueOf(tableNum)).append(" ")
            .append("ORDER BY column_num")
            .toString()
        );

        colRS = pstmt.executeQuery();   
         
        // Returns the number of columns read. A result of 0 leaves all three lists empty.
        colCount = 0;
        ArrayList pklist;
        ArrayList plist;
        ArrayList clist;
        pklist = _pkeyList;
        plist  = _nonPkeyList;
        clist  = _colList;
        
        // Cleared even when no rows follow, so names from the previous table never carry over.
        pklist.clear();
        clist.clear();
        plist.clear();
        
        while(colRS.next()) {
            // Example: column order_id becomes "order_id".
            String  col = '"' + colRS.getString(1) + '"';
            
            // Only "Y", in any case, marks a key column. Any other value counts as non-key.
            if(colRS.getString(2).equalsIgnoreCase("Y")) {
                pklist.add(col);
            } else {
                plist.add(col);
            }
            clist.add(col);
            
            colCount++;
        }
        
        colRS.close();
        pstmt.close();
        return(colCount);
    }

    // ----------------------------------------------------------------
    static void setScriptVersion(String ver) {
        // null keeps the current name.
        if(ver != null) {
            _scriptVersion = ver;
        }
    }

    // ----------------------------------------------------------------
    /*
     * Ensures that a row for the named script version is present in
     * the ml_script_version table.
     */
    private int ensureVersionPresent(String name) {
        // Looks the name up, inserts it if absent, then looks it up again. SQL errors are ignored
        // at each step, so the result is -1 when the row can neither be found nor created.
        int currentVersion = -1;
        
        try {
            PreparedStatement   pstmt;
            
            pstmt = _conn.prepareStatement(
                "SELECT version_id FROM ml_script_version WHERE name = ? ");
            pstmt.setString(1, name);
            ResultSet rs = pstmt.executeQuery();
            if(rs.next()) {
                currentVersion = rs.getInt(1);
            }
            rs.close();
            pstmt.close();
        } catch(SQLException e) { } //intentionally ignored

        int ver = currentVersion;
        if(ver < 0) {
            try {
                PreparedStatement   pstmt;
                pstmt = _conn.prepareStatement(
                    "INSERT INTO ml_script_version(name) VALUES ( ? )");
                pstmt.setString(1, name);
                pstmt.execute();
                pstmt.close();
            } catch(SQLException e) { } //intentionally ignored

            int r = -1;
            try {
                PreparedStatement   pstmt;
                
                pstmt = _conn.prepareStatement(
                    "SELECT version_id FROM ml_script_version " +
                    "WHERE name = ? ");
                pstmt.setString(1, name);
                ResultSet rs = pstmt.executeQuery();
                if(rs.next()) {
                    r = rs.getInt(1);
                }
                rs.close();
                pstmt.close();
            } catch(SQLException e) { } //intentionally ignored
            ver = r;
        } 

        return(ver);
    }

    // ----------------------------------------------------------------
    private int getVersion(String script_version) {
        // Plain lookup that never inserts. It returns -1 when the name is absent or the query
        // fails.
        int currentVersion = -1;
        
        try {
            PreparedStatement   pstmt;
            
            pstmt = _conn.prepareStatement(
                "SELECT version_id FROM ml_script_version WHERE name = ? ");
            pstmt.setString(1, script_version);
            ResultSet rs = pstmt.executeQuery();
            if(rs.next()) {
                currentVersion = rs.getInt(1);
            }
            rs.close();
            pstmt.close();
        } catch(SQLException e) { } //intentionally ignored
        
        return(currentVersion);
    }

    // ----------------------------------------------------------------
    private void createScripts(int tableID, String tableName) 
    throws SQLException {
        // First, prepare the query used to look up existing
        // ml_table_script rows.

        StringBuffer str = new StringBuffer();
        // The table id is built into the text, so only version_id and event are bound per call.
        PreparedStatement pstmt = _conn.prepareStatement(
            str.append("SELECT script_id FROM ml_table_script ")
            .append("WHERE version_id = ? AND table_id = ")
            .append(String.valueOf(tableID)).append(" AND ")
            .append("event = ?")
            .toString());
         
        ArrayList clist = _colList;
        ArrayList plist = _nonPkeyList;
        ArrayList pklist = _pkeyList;

        int i;
        
        // Now, build the actual string objects for the SQL commands we want
        // stored in our script table (ml_script).

        // -------        
        // Script for the select portion of a download cursor.
        str = new StringBuffer();
        // Example with key column id and column name in table t: SELECT "id", "name" FROM "t".
        str.append("SELECT ");
        for(i=0; i<clist.size(); i++) {
            if(i > 0) str.append(", ");
            str.append((String)clist.get(i));
        }
        str.append(" FROM \"").append(tableName).append('"');
        
        String dlSelect = str.toString();
     
        // Construct the where clause to go on the end of any statements
        // on this table (only used for DELETE and UPDATE).
        str = new StringBuffer();
        // Same example: WHERE "id" = ?. Key columns are joined by AND.
        str.append(" WHERE ");
        for(i=0; i<pklist.size(); i++) {
            if(i > 0) str.append(" AND ");
            str.append((String)pklist.get(i));
            str.append(" = ?");
        }
        String whereClause = str.toString();

        // -------        
        // Script for an insert statement.
        str = new StringBuffer();
        // Same example: INSERT INTO "t" ( "id", "name" ) VALUES ( ?, ? ), with one placeholder per
        // column in column order.
        str.append("INSERT INTO ");
        str.append('"').append(tableName).append("\" ( ");
        for(i=0; i<clist.size(); i++) {
            if(i > 0) str.append(", ");
            str.append((String)clist.get(i));
        }
        str.append(" ) VALUES ( ");
        for(i=0; i<clist.size(); i++) {
            if(i > 0) str.append(", ");
            str.append('?');
        }
        str.append(" )");
     
        String insScript = str.toString();

        // -------
        // Script for a delete statement.
        str = new StringBuffer();
        str.append("DELETE FROM ").append('"').append(tableName).append('"');
        str.append(whereClause);
        String delScript = str.toString();
             
        // -------
        // Script for an update statement.
        str = new StringBuffer();
        str.append("UPDATE ")
            .append('"').append(tableName).append("\" SET ");
        String updScript;
        // A table with only key columns has nothing to SET. The null script makes insertUpdateML
        // remove any stored update script.
        if(plist.size() == 0) {
            // there are no columns to update,
            // so there's no update script
            updScript = null;
        } else {
            for(i=0; i<plist.size(); i++) {
                if(i > 0) str.append(", ");
                str.append((String)plist.get(i));
                str.append(" = ?");
            }
            updScript = str.toString();
        }
        if(updScript != null) {
            // WHERE goes after SET, so non-key values bind first and key values last: UPDATE "t"
            // SET "name" = ? WHERE "id" = ?.
            str.append(whereClause);
            updScript = str.toString();
        }

        // Scripts are ready; now place them in ml_scripts and
        // ml_table_scripts:            

        String scriptText;
        // Every event uses the version id resolved at the start of buildScript.
        int current_version = _ulDefVersionId;
        
        // Each event has an example_ entry and a plain entry carrying the same script text.
        scriptText = dlSelect;
        insertUpdateML(pstmt, tableID, current_version, 
                    "example_download_cursor",  scriptText);
        
        scriptText = dlSelect;
        insertUpdateML(pstmt, tableID, current_version,
                    "download_cursor", 
                    scriptText);
                    
        scriptText = dlSelect + whereClause;
        insertUpdateML(pstmt, tableID, current_version,
                    "example_upload_insert",    insScript);
                
        insertUpdateML(pstmt, tableID, current_version,
                    "upload_insert", 
                    insScript);
                    
        insertUpdateML(pstmt, tableID, current_version,
                    "example_upload_delete",    delScript);
                    
        insertUpdateML(pstmt, tableID, current_version,
                    "upload_delete", delScript);
                    
        scriptText = updScript;
        insertUpdateML(pstmt, tableID, current_version,
                    "example_upload_update",
                    // Null for tables that have only primary key columns:
                    scriptText);

        scriptText = updScript;
        insertUpdateML(pstmt, tableID, current_version,
                    "upload_update", 
                    // Null for tables that have only primary key columns:
                    scriptText);
                     
        // Clean up
        pstmt.close();
    }

    // ----------------------------------------------------------------
    private void insertUpdateML(PreparedStatement mltsPStmt,
                                int tableID,
                                int script_version_id,
                                String eventType,
                                String scriptContent)
                                throws SQLException {
                                    
        // Expects that MobiLink has been tested beforehand.
        Connection      c;
        int             id;
        PreparedStatement   insertScr;
        PreparedStatement   updateScr;
        PreparedStatement   deleteML;
        ResultSet       rs;

        c = _conn; id = -1;
        // Parameter 1 is the version and parameter 2 the event.
        mltsPStmt.setInt(1, script_version_id);
        mltsPStmt.setString(2, eventType);
        rs = mltsPStmt.executeQuery();
        if(rs.next()) {
            id = rs.getInt(1);
        }
        rs.close();

        // id stays -1 when no ml_table_script row exists for this version, table and event.
        if(id >= 0) {
            if(scriptContent == null) {
                // Delete the ml_table_script row as well as its script.
                deleteML = c.prepareStatement("DELETE FROM ml_table_script" + 
                    " WHERE version_id = ?" +
                    " AND table_id = ?" +
                    " AND event = ?");
                // The link row is removed before its script, so no ml_table_script row is left
                // holding a deleted script_id.
                deleteML.setInt(1, script_version_id);
                deleteML.setInt(2, tableID);
                deleteML.setString(3, eventType);
                deleteML.execute();
                deleteML.close();
                deleteML = c.prepareStatement(
                        "DELETE FROM ml_script WHERE script_id = ?");
                deleteML.setInt(1, id);
                deleteML.execute();
                deleteML.close();
            } else {
                // UPDATE the script in ml_script
                updateScr = c.prepareStatement(
                    "UPDATE ml_script SET script = ? WHERE script_id = ? ");
                // The existing link keeps its script_id; only the text changes.
                updateScr.setString(1, scriptContent);
                updateScr.setInt(2, id);
                updateScr.execute();
                updateScr.close();
            }
         } else {
            // With no existing row and no script there is nothing to store or remove.
            if(scriptContent != null) {
                // insert the new script
                insertScr = c.prepareStatement(
                "INSERT INTO ml_script(script)" + 
                    " VALUES( ? )");
                insertScr.setString(1, scriptContent);
                insertScr.execute();
                insertScr.close();

                // insert an ml_table_script row
                insertScr = c.prepareStatement(
                "INSERT INTO ml_table_script" +
                "(version_id, table_id, event, script_id)" +
                " VALUES ( ?, ?, ?, @@identity )");
                // @@identity takes its value from the ml_script insert just above. No other insert
                // that produces an identity value may run on this connection between the two
                // statements.
                insertScr.setInt(1, script_version_id);
                insertScr.setInt(2, tableID);
                insertScr.setString(3, eventType);
                insertScr.execute();
                insertScr.close();
            }
        }
    }
}
