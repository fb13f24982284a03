package welredex.ultralite.analyzer;

/**
 * Class representing an unrecoverable error in Ultralite code
 * generation.
 */
public class ULFatalError extends Error {
}
