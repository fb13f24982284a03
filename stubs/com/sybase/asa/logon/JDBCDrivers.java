// Stand-in for the vendor's logon library (com.sybase.asa.logon): connects
// through the JDBC driver that ConnectionInfo.jdbcDriver names.
package com.sybase.asa.logon;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCDrivers {

    /**
     * Connects to the database file named by DBF, as the user UID with
     * password PWD.  The parent (a window for a logon prompt) is not used.
     */
    public static Connection connect( ConnectionInfo info, Object parent, boolean prompt )
        throws ClassNotFoundException, SQLException, NoServerAddressException, EngineStartException
    {
        Class.forName( info.jdbcDriver );
        String dbf = info.getValue( "DBF" );
        if( dbf == null || dbf.length() == 0 ) {
            throw new NoServerAddressException( "No database file (DBF) given: " + info.getConnectionString() );
        }
        if( !new File( dbf ).isFile() ) {
            throw new EngineStartException( "Database file not found: " + dbf );
        }
        Properties props = new Properties();
        if( info.getValue( "UID" ) != null ) {
            props.put( "user", info.getValue( "UID" ) );
        }
        if( info.getValue( "PWD" ) != null ) {
            props.put( "password", info.getValue( "PWD" ) );
        }
        return DriverManager.getConnection( "jdbc:sybase:Tds:" + new File( dbf ).getAbsolutePath(), props );
    }
}
