/*
 * Signals an argument naming no known option, its message built by the formatter; UltraGetopt
 * catches it to retry as short options, keep it as a non-option, or drop it under NO_EXCEPTIONS.
 */
package name.dalsavex.ultragetopt;

public class UnrecognizedOptionException extends CommandLineException {
    private static final long serialVersionUID = -4035239443591513802L;
    
    UnrecognizedOptionException(final String message) {
        super(message);
    }

    UnrecognizedOptionException(final GetoptErrorFormatter formatter, final String option, final String leader) {
        super(formatter.unrecognizedOption(option, leader));
    }

    /**
     * Used for a single unknown character within a short-option cluster.
     */
    UnrecognizedOptionException(final GetoptErrorFormatter formatter, final char option, final String leader) {
        super(formatter.unrecognizedOption(option, leader));
    }
}
