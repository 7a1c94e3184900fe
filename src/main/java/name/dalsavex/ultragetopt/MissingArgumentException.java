/*
 * Takes its message from the formatter it is given, so the wording follows whichever formatter the
 * parser holds. One constructor serves long options and one serves short ones, and both are
 * package-private.
 */
package name.dalsavex.ultragetopt;

/**
 * Thrown when a required option argument is not present.
 */
public class MissingArgumentException extends CommandLineException {
    private static final long serialVersionUID = -7190357419608023519L;



    MissingArgumentException(final GetoptErrorFormatter formatter, final String option, final String leader) {
        super(formatter.missingArgument(option, leader));
    }



    MissingArgumentException(final GetoptErrorFormatter formatter, final char option, final String leader) {
        super(formatter.missingArgument(option, leader));
    }
}
