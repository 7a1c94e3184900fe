package name.dalsavex.ultragetopt;

/**
 * A command-line option allowed by the caller, with a short name, a long name or both.
 *   Override optionEncountered to act on each occurrence.
 */
public class CommandLineOption {
    private final Character shortoption;
    private final String longoption;
    private final ArgumentDisposition argumentrequirement;



    /**
     * Construct a CommandLineOption.
     * @param shortoption short option character or null (if none)
     * @param longoption long option name or null (if none)
     * @param argumentrequirement whether the option takes an option argument
     */
    public CommandLineOption(final Character shortoption, final String longoption, final ArgumentDisposition argumentrequirement) {
        this.shortoption=shortoption;
        this.longoption=longoption;
        this.argumentrequirement=argumentrequirement;
    }



    /**
     * @return short option character or null
     */
    public Character getShortOption() {
        return shortoption;
    }



    /**
     * @return long option name or null
     */
    public String getLongOption() {
        return longoption;
    }



    /**
     * @return whether the option takes an option argument
     */
    public ArgumentDisposition getArgumentRequirement() {
        return argumentrequirement;
    }



    /**
     * Called once for each occurrence, after it is recorded.
     * @param argument option argument or null
     * @return true to go on parsing, false to stop
     * @throws InvalidOptionException to reject the option or its argument
     */
    public boolean optionEncountered(final String argument) throws InvalidOptionException {
        return true;
    }
}
