/*
 * Checked exception for parse failures, with an optional message.
 */
package welredex.ultralite.analyzer;

public class ParseException extends Exception {

    public ParseException() {
        super();
    }

    public ParseException(String errmsg) {
        super(errmsg);
    }
    
}
