/*
 * Turns each parse error into a message made of the program name, a fixed phrase and the bare
 * option. No method uses the leader parameter, so the long and short overloads of each kind read
 * the same. It differs from the BSD wording only in its phrases, such as "illegal option" and
 * "does not allow an argument".
 */
package name.dalsavex.ultragetopt;

/**
 * Error messages in the wording of POSIX getopt, each starting with the program name.
 */
public class POSIXGetoptErrorFormatter implements GetoptErrorFormatter {
    private final String programname;



    /**
     * Construct a POSIXGetoptErrorFormatter.
     * @param programname Program name (starts every message)
     */
    public POSIXGetoptErrorFormatter(final String programname) {
        this.programname=programname;
    }



    /**
     * A long option reads like a short one: "name" with leader "--" gives "p: illegal option --
     * name".
     */
    public String unrecognizedOption(final String option, final String leader) {
        return programname+": illegal option -- "+option;
    }



    public String unrecognizedOption(final char option, final String leader) {
        return programname+": illegal option -- "+option;
    }



    public String missingArgument(final String option, final String leader) {
        return programname+": option requires an argument -- "+option;
    }



    public String missingArgument(final char option, final String leader) {
        return programname+": option requires an argument -- "+option;
    }



    public String extraArgument(final String option, final String leader) {
        return programname+": option does not allow an argument -- "+option;
    }



    public String extraArgument(final char option, final String leader) {
        return programname+": option does not allow an argument -- "+option;
    }



    public String ambiguousOption(final String option, final String leader) {
        return programname+": ambiguous option -- "+option;
    }
}
