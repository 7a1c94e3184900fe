/*
 * Takes its message from the formatter it is given, so the wording follows whichever formatter the
 * parser holds. One constructor serves long options and one serves short ones, and both are
 * package-private.
 */
package name.dalsavex.ultragetopt;

/**
 * Thrown when an option argument appears where none is allowed.
 */
public class ExtraArgumentException extends CommandLineException {
    private static final long serialVersionUID = 4470935820612483176L;



    ExtraArgumentException(final GetoptErrorFormatter formatter, final String option, final String leader) {
        super(formatter.extraArgument(option, leader));
    }



    ExtraArgumentException(final GetoptErrorFormatter formatter, final char option, final String leader) {
        super(formatter.extraArgument(option, leader));
    }
}
