package name.dalsavex.ultragetopt;

/**
 * One parse result: an option and its argument, in the order of UltraGetopt.getOptionsOrdered().
 */
public class OptionArgumentPair {
    private final CommandLineOption option;
    private final String argument;



    OptionArgumentPair(final CommandLineOption option, final String argument) {
        this.option=option;
        this.argument=argument;
    }



    /**
     * @return the option, or null for a non-option recorded under NONOPTION_AS_ARGUMENT
     */
    public CommandLineOption getOption() {
        return option;
    }



    /**
     * @return the option argument, or null if none was given
     */
    public String getArgument() {
        return argument;
    }
}
