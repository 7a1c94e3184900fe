package name.dalsavex.ultragetopt;

/**
 * Superclass of every exception a parse can throw, so a caller can catch them all at once.
 */
public class CommandLineException extends Exception {
    private static final long serialVersionUID = 6207365818497419431L;



    CommandLineException(final String message) {
        super(message);
    }
}
