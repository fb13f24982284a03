// Stand-in for the vendor's logon library (com.sybase.asa.logon), which no
// registry serves: only the members the analyzer calls.
package com.sybase.asa.logon;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Connection parameters, merged from keyword=value;... strings.
 * Keywords are case-insensitive; a later value replaces an earlier one.
 */
public class ConnectionInfo {

    public String jdbcDriver = null;

    private Vector _keywords = new Vector();
    private Vector _values = new Vector();

    public ConnectionInfo() {
    }

    public void mergeConnectionString( String str ) {
        if( str == null ) {
            return;
        }
        String[] parms = str.split( ";" );
        for( int i = 0; i < parms.length; i++ ) {
            int eq = parms[i].indexOf( '=' );
            if( eq <= 0 ) {
                continue;
            }
            String keyword = parms[i].substring( 0, eq ).trim();
            String value = parms[i].substring( eq + 1 ).trim();
            int at = indexOf( keyword );
            if( at < 0 ) {
                _keywords.addElement( keyword );
                _values.addElement( value );
            } else {
                _values.setElementAt( value, at );
            }
        }
    }

    public String getConnectionString() {
        StringBuffer buf = new StringBuffer();
        for( int i = 0; i < _keywords.size(); i++ ) {
            if( i > 0 ) {
                buf.append( ';' );
            }
            buf.append( _keywords.elementAt( i ) ).append( '=' ).append( _values.elementAt( i ) );
        }
        return buf.toString();
    }

    /** The value given for a keyword, or null. */
    String getValue( String keyword ) {
        int at = indexOf( keyword );
        return at < 0 ? null : (String)_values.elementAt( at );
    }

    private int indexOf( String keyword ) {
        for( int i = 0; i < _keywords.size(); i++ ) {
            if( ((String)_keywords.elementAt( i )).equalsIgnoreCase( keyword ) ) {
                return i;
            }
        }
        return -1;
    }
}
