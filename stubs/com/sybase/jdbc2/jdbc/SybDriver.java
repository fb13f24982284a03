// Stand-in for the jConnect JDBC driver and the SQL Anywhere 9 server behind it:
// a reference database in an H2 database file (made from stubs/catalog.sql),
// reached through the URL jdbc:sybase:Tds:<path of the .mv.db file>.
package com.sybase.jdbc2.jdbc;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SybDriver implements Driver {

    private static final String PREFIX = "jdbc:sybase:Tds:";

    static {
        try {
            DriverManager.registerDriver( new SybDriver() );
        } catch( SQLException e ) {
            throw new ExceptionInInitializerError( e );
        }
    }

    public Connection connect( String url, Properties info ) throws SQLException {
        if( !acceptsURL( url ) ) {
            return null;
        }
        // The rest of the URL is taken as a database file path, unlike jConnect, where it names
        // the host and port of a server.
        String file = url.substring( PREFIX.length() );
        if( file.endsWith( ".mv.db" ) ) {
            file = file.substring( 0, file.length() - ".mv.db".length() );
        }
        Connection conn;
        try {
            conn = new org.h2.Driver().connect( "jdbc:h2:" + file + ";IFEXISTS=TRUE;SCHEMA_SEARCH_PATH=SYS,DBO", info );
        } catch( SQLException e ) {
            // H2 ends its messages with "[<state>-<build>]"; the analyzer shows what follows the last ']'
            throw new SQLException( e.getMessage().replaceFirst( "\\s*\\[[^\\]]*\\]$", "" ), e.getSQLState(), e.getErrorCode(), e );
        }
        // the working tables of the analyzer start empty on each connection
        Statement stmt = conn.createStatement();
        // These tables are emptied on each connect; jConnect itself changes no data when it
        // connects.
        stmt.execute( "DELETE FROM dbo.ul_referenced_table" );
        stmt.execute( "DELETE FROM dbo.ul_referenced_column" );
        stmt.close();
        return SybConnection.wrap( conn );
    }

    public boolean acceptsURL( String url ) {
        return url != null && url.startsWith( PREFIX );
    }

    public DriverPropertyInfo[] getPropertyInfo( String url, Properties info ) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 5;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The server functions ulplan, short_ulplan, long_ulplan and graphical_ulplan
     * (H2 aliases): the plan that dbo.ul_plan holds for exactly this SQL text.
     * The flag and the host-variable descriptions are not looked at.
     */
    public static byte[] ulplan( Connection conn, String sql, int... args ) throws SQLException {
        PreparedStatement pstmt = conn.prepareStatement( "SELECT plan FROM dbo.ul_plan WHERE CAST( sql_text AS VARCHAR ) = ?" );
        try {
            pstmt.setString( 1, sql );
            ResultSet rs = pstmt.executeQuery();
            if( !rs.next() ) {
                throw new SQLException( "No plan is stored in dbo.ul_plan for the SQL text: " + sql );
            }
            return rs.getString( 1 ).getBytes( StandardCharsets.ISO_8859_1 );
        } finally {
            pstmt.close();
        }
    }

    /** The system procedure sp_reset_tsql_environment (H2 alias): nothing to reset. */
    public static void resetTsqlEnvironment() {
    }
}
