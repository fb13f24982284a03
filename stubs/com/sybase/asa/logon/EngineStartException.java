// Stand-in for the vendor's logon library (com.sybase.asa.logon).
package com.sybase.asa.logon;

/** The database named by the connection string could not be started. */
public class EngineStartException extends Exception {
    public EngineStartException( String msg ) {
        super( msg );
    }
}
