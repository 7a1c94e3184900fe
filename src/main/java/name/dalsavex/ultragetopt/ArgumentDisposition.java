package name.dalsavex.ultragetopt;

/**
 * Whether a CommandLineOption takes an option argument.
 */
public enum ArgumentDisposition {
    NO_ARGUMENT,
    REQUIRED_ARGUMENT,
    OPTIONAL_ARGUMENT,
}
