package name.dalsavex.ultragetopt;

/**
 * Thrown by a CommandLineOption's optionEncountered to reject its option or option argument.
 *   It leaves the UltraGetopt constructor even under NO_EXCEPTIONS.
 */
public class InvalidOptionException extends CommandLineException {
    private static final long serialVersionUID = -2883614020135519746L;



    /**
     * Construct an InvalidOptionException with the given message.
     * @param message why the option or its argument was rejected
     */
    public InvalidOptionException(final String message) {
        super(message);
    }
}
