/*
 * Turns each parse error into a message made of the program name, a fixed phrase and the option as
 * typed, for the exception constructors that call it. No method uses the leader parameter, so
 * "--name" and "-c" both appear bare, and the long and short overloads of each kind give the same
 * wording.
 */
package name.dalsavex.ultragetopt;

/**
 * Error messages in the wording of BSD getopt, each starting with the program name.
 */
public class BSDGetoptErrorFormatter implements GetoptErrorFormatter {
    private final String programname;



    /**
     * Construct a BSDGetoptErrorFormatter.
     * @param programname Program name (starts every message)
     */
    public BSDGetoptErrorFormatter(final String programname) {
        this.programname=programname;
    }



    /**
     * With programname "p", option "name" and leader "--", this returns "p: unknown option --
     * name", the string formatterWording expects.
     */
    public String unrecognizedOption(final String option, final String leader) {
        return programname+": unknown option -- "+option;
    }



    public String unrecognizedOption(final char option, final String leader) {
        return programname+": unknown option -- "+option;
    }



    public String missingArgument(final String option, final String leader) {
        return programname+": option requires an argument -- "+option;
    }



    public String missingArgument(final char option, final String leader) {
        return programname+": option requires an argument -- "+option;
    }



    public String extraArgument(final String option, final String leader) {
        return programname+": option doesn't take an argument -- "+option;
    }



    public String extraArgument(final char option, final String leader) {
        return programname+": option doesn't take an argument -- "+option;
    }



    /**
     * Ambiguity only comes from long prefixes, so there is a single String overload for it, and it
     * also drops the leader.
     */
    public String ambiguousOption(final String option, final String leader) {
        return programname+": ambiguous option -- "+option;
    }
}
