/*
 * Turns each parse error into a message that starts with the program name and wraps the option in
 * apostrophes. Long options are quoted together with their leader, as in '--name'. An unknown
 * short option, or one missing its argument, shows the bare character after "--", but a short
 * option given an extra argument is quoted with its leader.
 */
package name.dalsavex.ultragetopt;

/**
 * Error messages in the wording of GNU getopt, each starting with the program name.
 */
public class GNUGetoptErrorFormatter implements GetoptErrorFormatter {
    private final String programname;



    /**
     * Construct a GNUGetoptErrorFormatter.
     * @param programname Program name (starts every message)
     */
    public GNUGetoptErrorFormatter(final String programname) {
        this.programname=programname;
    }



    public String unrecognizedOption(final String option, final String leader) {
        return programname+": unrecognized option '"+leader+option+"'";
    }



    /**
     * The leader is ignored here; with "p" and 'c' this gives "p: invalid option -- 'c'", the
     * wording the Linux-fixed tests expect.
     */
    public String unrecognizedOption(final char option, final String leader) {
        return programname+": invalid option -- '"+option+"'";
    }



    public String missingArgument(final String option, final String leader) {
        return programname+": option '"+leader+option+"' requires an argument";
    }



    public String missingArgument(final char option, final String leader) {
        return programname+": option requires an argument -- '"+option+"'";
    }



    public String extraArgument(final String option, final String leader) {
        return programname+": option '"+leader+option+"' doesn't allow an argument";
    }



    /**
     * The char is joined after the leader, so 'c' with "-" reads '-c'.
     */
    public String extraArgument(final char option, final String leader) {
        return programname+": option '"+leader+option+"' doesn't allow an argument";
    }



    public String ambiguousOption(final String option, final String leader) {
        return programname+": option '"+leader+option+"' is ambiguous";
    }
}
