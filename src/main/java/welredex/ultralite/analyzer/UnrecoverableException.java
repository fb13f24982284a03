package welredex.ultralite.analyzer;

/**
 * Class representing an error that fails the statement (or schema part)
 * being generated; the others go on.
 */
public class UnrecoverableException extends RuntimeException {
}
