// Stand-in for the vendor's logon library (com.sybase.asa.logon).
package com.sybase.asa.logon;

/** The connection string names no database to connect to. */
public class NoServerAddressException extends Exception {
    public NoServerAddressException( String msg ) {
        super( msg );
    }
}
