package name.dalsavex.ultragetopt;

/**
 * Thrown when a long option prefix matches more than one long option.
 */
public class AmbiguousOptionException extends CommandLineException {
    private static final long serialVersionUID = 1538062797436120554L;



    AmbiguousOptionException(final GetoptErrorFormatter formatter, final String option, final String leader) {
        super(formatter.ambiguousOption(option, leader));
    }
}
