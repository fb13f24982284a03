// Stand-in for the jConnect connection to a SQL Anywhere 9 server: the H2
// connection, with the SQL Anywhere forms the analyzer sends rewritten into
// H2's (outside string literals only); everything else goes to H2 unchanged.
package com.sybase.jdbc2.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SybConnection implements InvocationHandler {

    private static final Pattern LITERAL = Pattern.compile( "'(?:[^']|'')*'" );
    // FROM t1 [KEY] JOIN t2 [KEY] JOIN t3 ..., without ON
    private static final Pattern KEY_JOINS = Pattern.compile( "(?i)\\bFROM\\s+([\\w.]++)((?:\\s+(?:KEY\\s+)?JOIN\\s+[\\w.]++)++)(?!\\s+ON\\b)" );
    private static final Pattern KEY_JOIN = Pattern.compile( "(?i)(?:KEY\\s+)?JOIN\\s+([\\w.]+)" );

    private Object _target;         // the H2 connection, or one of its INSERT statements
    private SybConnection _conn;    // the connection's handler
    private long _identity = 0;     // @@identity: the key the last INSERT generated

    private SybConnection( Object target, SybConnection conn ) {
        _target = target;
        _conn = conn == null ? this : conn;
    }

    static Connection wrap( Connection conn ) {
        return (Connection)Proxy.newProxyInstance( Connection.class.getClassLoader(),
            new Class[] { Connection.class }, new SybConnection( conn, null ) );
    }

    public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {
        try {
            if( _target instanceof Connection && method.getName().equals( "prepareStatement" ) && args.length == 1 ) {
                String sql = rewrite( (String)args[0] );
                if( !sql.trim().toUpperCase().startsWith( "INSERT" ) ) {
                    return ((Connection)_target).prepareStatement( sql );
                }
                // an INSERT: keep the key it generates for @@identity
                PreparedStatement pstmt = ((Connection)_target).prepareStatement( sql, Statement.RETURN_GENERATED_KEYS );
                return Proxy.newProxyInstance( PreparedStatement.class.getClassLoader(),
                    new Class[] { PreparedStatement.class }, new SybConnection( pstmt, this ) );
            }
            Object result = method.invoke( _target, args );
            if( _target instanceof PreparedStatement && method.getName().startsWith( "execute" ) ) {
                ResultSet keys = ((PreparedStatement)_target).getGeneratedKeys();
                _conn._identity = keys.next() ? keys.getLong( 1 ) : 0;
                keys.close();
            }
            return result;
        } catch( InvocationTargetException e ) {
            throw e.getCause();
        }
    }

    /** The SQL text with the SQL Anywhere forms outside its string literals made H2's. */
    private String rewrite( String sql ) throws SQLException {
        StringBuffer buf = new StringBuffer();
        Matcher m = LITERAL.matcher( sql );
        int at = 0;
        while( m.find() ) {
            buf.append( rewritePart( sql.substring( at, m.start() ) ) ).append( m.group() );
            at = m.end();
        }
        buf.append( rewritePart( sql.substring( at ) ) );
        return buf.toString();
    }

    private String rewritePart( String part ) throws SQLException {
        Matcher m = KEY_JOINS.matcher( part );
        if( m.find() ) {
            part = part.substring( 0, m.start() ) + keyJoins( m.group( 1 ), m.group( 2 ) ) + part.substring( m.end() );
        }
        part = part.replaceAll( "(?i)\\bSELECT\\s+FIRST\\b", "SELECT TOP 1" );
        part = part.replaceAll( "(?i)@@version\\b", "'9.0.2.3302'" );
        part = part.replaceAll( "(?i)@@identity\\b", Long.toString( _conn._identity ) );
        // the options live in H2 session variables
        part = part.replaceAll( "(?i)\\bSET\\s+TEMPORARY\\s+OPTION\\s+", "SET @" );
        return part;
    }

    /** A KEY JOIN (SQL Anywhere's JOIN without ON): each table joined ON its foreign keys with the tables before it. */
    private String keyJoins( String first, String joins ) throws SQLException {
        Vector tables = new Vector();
        tables.addElement( first );
        StringBuffer buf = new StringBuffer( "FROM " ).append( first );
        Matcher m = KEY_JOIN.matcher( joins );
        while( m.find() ) {
            String table = m.group( 1 );
            StringBuffer on = new StringBuffer();
            for( int i = 0; i < tables.size(); i++ ) {
                keyCondition( (String)tables.elementAt( i ), table, on );
                keyCondition( table, (String)tables.elementAt( i ), on );
            }
            if( on.length() == 0 ) {
                throw new SQLException( "There is no way to join '" + table + "' to '" + tables.lastElement() + "'" );
            }
            buf.append( " JOIN " ).append( table ).append( " ON " ).append( on );
            tables.addElement( table );
        }
        return buf.toString();
    }

    /** Appends to on the columns of the foreign keys of fkTable that reference pkTable, as ANDed equalities. */
    private void keyCondition( String pkTable, String fkTable, StringBuffer on ) throws SQLException {
        String[] pk = pkTable.toUpperCase().split( "\\." );
        String[] fk = fkTable.toUpperCase().split( "\\." );
        ResultSet rs = ((Connection)_target).getMetaData().getCrossReference( null, pk.length > 1 ? pk[0] : null, pk[pk.length - 1],
            null, fk.length > 1 ? fk[0] : null, fk[fk.length - 1] );
        while( rs.next() ) {
            on.append( on.length() == 0 ? "" : " AND " ).append( pkTable ).append( '.' ).append( rs.getString( "PKCOLUMN_NAME" ) )
                .append( " = " ).append( fkTable ).append( '.' ).append( rs.getString( "FKCOLUMN_NAME" ) );
        }
        rs.close();
    }
}
