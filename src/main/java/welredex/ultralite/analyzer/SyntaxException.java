package welredex.ultralite.analyzer;

import java.io.StreamTokenizer;

/**
 * Special form of Exception to handle errors when reading the SQL file.
 *
 **/
public class SyntaxException extends Exception {
    /**
	 * This function returns the wrappedException.
	 * @return Throwable
	 */
	public Throwable getWrappedException() {
		return wrappedException;
	}
	
    /**
     * Null unless a constructor taking a wrapped exception receives one. The no-argument form
     * leaves it null.
     */
    private Throwable wrappedException;

    /**
     * Constructs an exception without a detail message.  Useful when throwing
     * it from an exception handler.
     */
    public SyntaxException() {
    }

    /**
     * Constructs an exception with a detail message that includes the
     * line number, the nearby token and the expected text.
     * @param msg     The detail message.
     * @param line    The line number.
     * @param near    The token near the error.
     * @param state   What was expected.
     * @param wrappedException  An exception that should be wrapped in
     *                SyntaxException.
     */
    public SyntaxException(String msg, int line, String near, String state, Throwable wrappedException) {
        super((msg == null ? "" : msg)
            + (line > 0 ? " at line " + line : "") 
            + (near == null ? "" : " near '" + near + "'")
            + (state == null ? "" : " expected " + state));

        this.wrappedException = wrappedException;
    }
    
    /**
     * Constructs an exception with a detail message that includes the
     * line number and the nearby token from the tokenizer.
     * @param msg   The detail message.
     * @param tok   The tokenizer.
     * @param state What was expected.
     * @param wrappedException  An exception that should be wrapped in
     *                SyntaxException.
     */
    public SyntaxException(String msg, StreamTokenizer tok, String state, Throwable wrappedException) {
        // A numeric token gives no near text. Other tokens use sval, which is null for ordinary
        // characters, so near is left out then too.
        this(msg, tok.lineno(), (tok.ttype == StreamTokenizer.TT_NUMBER ? null : tok.sval), state, wrappedException);
    }  // end of SyntaxException constructor
   
}
// ========================  End Of File  ============================
//                         SyntaxException.java
// --------------------------------------------------------------------
