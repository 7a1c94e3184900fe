package name.dalsavex.ultragetopt;

/**
 * Builds the messages of parse exceptions. Each method takes the option as typed and the
 *   leader it was written with.
 */
public interface GetoptErrorFormatter {
    /**
     * @param option long option name as typed
     * @param leader leader as typed
     * @return message for an unrecognized long option
     */
    String unrecognizedOption(String option, String leader);



    /**
     * @param option short option character
     * @param leader leader as typed
     * @return message for an unrecognized short option
     */
    String unrecognizedOption(char option, String leader);



    /**
     * @param option long option name
     * @param leader leader as typed
     * @return message for a long option missing its required argument
     */
    String missingArgument(String option, String leader);



    /**
     * @param option short option character
     * @param leader leader as typed
     * @return message for a short option missing its required argument
     */
    String missingArgument(char option, String leader);



    /**
     * @param option long option name
     * @param leader leader as typed
     * @return message for a long option given an argument it does not allow
     */
    String extraArgument(String option, String leader);



    /**
     * @param option short option character
     * @param leader leader as typed
     * @return message for a short option given an argument it does not allow
     */
    String extraArgument(char option, String leader);



    /**
     * @param option long option prefix as typed
     * @param leader leader as typed
     * @return message for a prefix matching several long options
     */
    String ambiguousOption(String option, String leader);
}
