package name.dalsavex.ultragetopt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * UltraGetopt.java
 * This class uses command-line flags and options as specified by
 *   POSIX.2 if provided array of CommandLineOption objects
 * It also allows case insensitive options
 */



public class UltraGetopt {
    public enum Behavior {
        CASE_INSENSITIVE,           // Ignore case of long names
        ACCEPT_OPTIONLIKE_OPT_ARGS, // Allow option arguments which appear to be other options
        NO_EAT_DASH_DASH,           // Don't eat -- (by itself) from parse stream
        SEPARATED_OPTIONAL_ARGUMENT, // Allow optional option arguments separated by space (except for non-final short options in a concatenation)
        SHORT_OPTION_ASSIGN,        // Allow short options to have option arguments separated by an assignment character
        NO_EXCEPTIONS,              // Don't throw unrecognized option, missing argument or extra argument exceptions
        PARTIAL_MATCHING,           // Allow long option names to be matched by a unique prefix
        LONG_OPT_ADJACENT_ARG,      // Allow long options to be directly followed by their option argument (without an assignment character)
        TRY_LONG_FIRST,             // Try arguments with a short leader as long options before short options
        NONOPTION_AS_ARGUMENT,      // Also record non-option arguments as option arguments without an option
        UNRECOGNIZED_AS_NONOPTARG,  // Make unrecognized long options non-option arguments
    }

    /**
     * ":" is accepted only on Windows and OS/2, as in "/out:file". findPrefix tries assigners in
     * list order.
     */
    public static String[] getDefaultAssigners() {
        final String osname = System.getProperty("os.name");
        final String[] winassigners = {":", "="};
        final String[] unixassigners = {"="};
        if(osname.startsWith("Windows") || osname.startsWith("OS/2"))
            return winassigners;
        else
            return unixassigners;
    }

    public static String[] getDefaultShortLeaders() {
        final String osname = System.getProperty("os.name");
        final String[] winleaders = {"/", "-"};
        final String[] unixleaders = {"-"};
        if(osname.startsWith("Windows") || osname.startsWith("OS/2"))
            return winleaders;
        else
            return unixleaders;
    }

    /**
     * "/" also leads short options on Windows and OS/2, but long leaders are tested first, so
     * those arguments reach the long-option path first.
     */
    public static String[] getDefaultLongLeaders() {
        final String osname = System.getProperty("os.name");
        final String[] winleaders = {"/", "--"};
        final String[] unixleaders = {"--"};
        if(osname.startsWith("Windows") || osname.startsWith("OS/2"))
            return winleaders;
        else
            return unixleaders;
    }

    /**
     * On Linux a required argument may look like an option. On Windows and OS/2 long names ignore
     * case and "/o:file" is allowed.
     */
    public static EnumSet<Behavior> getDefaultBehavior() {
        final String osname = System.getProperty("os.name");
        if(osname.contains("Linux"))
            return EnumSet.of(Behavior.ACCEPT_OPTIONLIKE_OPT_ARGS);
        else if(osname.contains("Windows") || osname.startsWith("OS/2"))
            return EnumSet.of(Behavior.CASE_INSENSITIVE, Behavior.SHORT_OPTION_ASSIGN);
        else
            return EnumSet.noneOf(Behavior.class);
    }

    /**
     * Chosen by substrings of os.name; anything unmatched gets the POSIX formatter.
     */
    public static GetoptErrorFormatter getDefaultErrorFormatter(final String programname) {
        final String osname = System.getProperty("os.name");
        if(osname.contains("BSD"))
            return new BSDGetoptErrorFormatter(programname);
        else if(osname.contains("Mac"))
            return new DarwinGetoptErrorFormatter(programname);
        else if(osname.contains("Linux"))
            return new GNUGetoptErrorFormatter(programname);
        else
            return new POSIXGetoptErrorFormatter(programname);
    }

    private final EnumSet<Behavior> behavior;
    private final List<String> shortleaders;
    private final List<String> longleaders;
    private final List<String> assigners;
    private final GetoptErrorFormatter errmsgs;
    private final Map<Character, CommandLineOption> shortopts;
    private final Map<String, CommandLineOption> longopts;
    private final String[] args;
    /**
     * Ordered record of every parse result. Entries with a null option are non-options added under
     * NONOPTION_AS_ARGUMENT; every getter but getOptionsOrdered skips them.
     */
    private List<OptionArgumentPair> options;
    private List<String> nonoptargs;

    /**
     * Index of the argument being parsed. The process methods advance it when they consume the
     * following argument.
     */
    private int examined;



    /**
     * Construct a UltraGetopt object with an array of CommandLineOption objects
     *   representing command-line options, an array of String objects
     *   that represent command-line arguments, with default behavior as specified
     *   in getDefaultBehavior(), and default program name.
     * @param args array of String objects that represent command-line arguments
     * @param options array of CommandLineOption objects that represent command-line
     *   options allowed
     * @throws IllegalArgumentException if args or options are null
     * @throws UnrecognizedOptionException if an option is not recognized
     * @throws MissingArgumentException if required option argument is not present
     * @throws ExtraArgumentException if option argument appears where none is allowed
     * @throws AmbiguousOptionException if multiple long options match a prefix
     * @throws InvalidOptionException if invalid option is found by CommandLineOption
     */
    public UltraGetopt(     final String[] args,
                            final CommandLineOption[] options)
                            throws UnrecognizedOptionException,
                                ExtraArgumentException,
                                MissingArgumentException,
                                AmbiguousOptionException,
                                InvalidOptionException {
        this(guessProgramName(),
               args, options, null);
    }



    /**
     * Construct a UltraGetopt object with an array of CommandLineOption objects
     *   representing command-line options, an array of String objects
     *   that represent command-line arguments, with default behavior as specified
     *   in getDefaultBehavior(), and the given program name.
     * @param programname Program name (used in error messages)
     * @param args array of String objects that represent command-line arguments
     * @param options array of CommandLineOption objects that represent command-line
     *   options allowed
     * @throws IllegalArgumentException if args or options are null
     * @throws UnrecognizedOptionException if an option is not recognized
     * @throws MissingArgumentException if required option argument is not present
     * @throws ExtraArgumentException if option argument appears where none is allowed
     * @throws AmbiguousOptionException if multiple long options match a prefix
     * @throws InvalidOptionException if invalid option is found by CommandLineOption
     */
    public UltraGetopt(     final String programname,
                            final String[] args,
                            final CommandLineOption[] options)
                            throws UnrecognizedOptionException,
                                ExtraArgumentException,
                                MissingArgumentException,
                                AmbiguousOptionException,
                                InvalidOptionException {
        this(programname,
               args, options, null);
    }



    /**
     * Construct a UltraGetopt object with an array of CommandLineOption objects
     *   representing command-line options, an array of String objects
     *   that represent command-line arguments, the given behavior,
     *   and default program name.
     * @param args array of String objects that represent command-line arguments
     * @param options array of CommandLineOption objects that represent command-line
     *   options allowed
     * @param behavior EnumSet of Behavior enumeration values to alter behavior
     * @throws IllegalArgumentException if args or options are null
     * @throws UnrecognizedOptionException if an option is not recognized
     * @throws MissingArgumentException if required option argument is not present
     * @throws ExtraArgumentException if option argument appears where none is allowed
     * @throws AmbiguousOptionException if multiple long options match a prefix
     * @throws InvalidOptionException if invalid option is found by CommandLineOption
     */
    public UltraGetopt(     final String[] args,
                            final CommandLineOption[] options,
                            final EnumSet<Behavior> behavior)
                            throws UnrecognizedOptionException,
                                ExtraArgumentException,
                                MissingArgumentException,
                                AmbiguousOptionException,
                                InvalidOptionException {
        this(guessProgramName(),
               args, options, behavior);
    }



    /**
     * Construct a UltraGetopt object with an array of CommandLineOption objects
     *   representing command-line options, an array of String objects
     *   that represent command-line arguments, the given behavior,
     *   and the given program name.
     * @param programname Program name (used in error messages)
     * @param args array of String objects that represent command-line arguments
     * @param options array of CommandLineOption objects that represent command-line
     *   options allowed
     * @param behavior EnumSet of Behavior enumeration values to alter behavior
     * @throws IllegalArgumentException if args or options are null
     * @throws UnrecognizedOptionException if an option is not recognized
     * @throws MissingArgumentException if required option argument is not present
     * @throws ExtraArgumentException if option argument appears where none is allowed
     * @throws AmbiguousOptionException if multiple long options match a prefix
     * @throws InvalidOptionException if invalid option is found by CommandLineOption
     */
    public UltraGetopt(     final String programname,
                            final String[] args,
                            final CommandLineOption[] options,
                            EnumSet<Behavior> behavior)
                            throws UnrecognizedOptionException,
                                ExtraArgumentException,
                                MissingArgumentException,
                                AmbiguousOptionException,
                                InvalidOptionException {
        if(args==null)
            throw new IllegalArgumentException("args must not be null");
        if(options==null)
            throw new IllegalArgumentException("options must not be null");
        // Null here means the platform default set, unlike the seven-argument constructor where
        // null means no behaviors.
        if(behavior==null)
            behavior=getDefaultBehavior();
        // This constructor always uses the platform leaders and assigners.
        shortleaders=Arrays.asList(getDefaultShortLeaders());
        longleaders=Arrays.asList(getDefaultLongLeaders());
        assigners=Arrays.asList(getDefaultAssigners());
        errmsgs=getDefaultErrorFormatter(programname);
        this.behavior=behavior;
        this.args=args;
        shortopts=mapShortOptions(options);
        longopts=mapLongOptions(options);
        // Runs last because it reads every field assigned above.
        parseOptions();
    }



    /**
     * Construct a UltraGetopt object with an array of CommandLineOption objects
     *   representing command-line options, an array of String objects
     *   that represent command-line arguments, the given behavior,
     *   the given short option leaders, the given long option leaders,
     *   the given assigners, and the given error format (uses NO_EXCEPTIONS
     *   behavior if formatter is null).
     * @param args array of String objects that represent command-line arguments
     * @param options array of CommandLineOption objects that represent command-line
     *   options allowed
     * @param behavior EnumSet of Behavior enumeration values to alter behavior
     *   or null for no special behavior
     * @param shortleaders prefixes used to identify short options or null (if
     *   short options are not allowed)
     * @param longleaders prefixes used to identify long options or null (if
     *   long options are not allowed)
     * @param assigners string values that are used to separate an option
     *   argument from an option name
     * @param formatter formatter to generate messages for exceptions
     * @throws IllegalArgumentException if args or options are null
     * @throws UnrecognizedOptionException if an option is not recognized
     * @throws MissingArgumentException if required option argument is not present
     * @throws ExtraArgumentException if option argument appears where none is allowed
     * @throws AmbiguousOptionException if multiple long options match a prefix
     * @throws InvalidOptionException if invalid option is found by CommandLineOption
     */
    public UltraGetopt(     final String[] args,
                            final CommandLineOption[] options,
                            final EnumSet<Behavior> behavior,
                            final String[] shortleaders,
                            final String[] longleaders,
                            final String[] assigners,
                            final GetoptErrorFormatter formatter)
                            throws UnrecognizedOptionException,
                                ExtraArgumentException,
                                MissingArgumentException,
                                AmbiguousOptionException,
                                InvalidOptionException {
        if(args==null)
            throw new IllegalArgumentException("args must not be null");
        if(options==null)
            throw new IllegalArgumentException("options must not be null");
        if(behavior==null)
            this.behavior=EnumSet.noneOf(Behavior.class);
        else
            this.behavior=behavior;
        // A null or empty leader list disables that option kind, since findPrefix then never
        // matches.
        if(shortleaders==null)
            this.shortleaders=new ArrayList<String>();
        else
            this.shortleaders=Arrays.asList(shortleaders);
        if(longleaders==null)
            this.longleaders=new ArrayList<String>();
        else
            this.longleaders=Arrays.asList(longleaders);
        // Without assigners, "--name=value" is not a full match. It is accepted only through
        // LONG_OPT_ADJACENT_ARG, with "=value" as the argument.
        if(assigners==null)
            this.assigners=new ArrayList<String>();
        else
            this.assigners=Arrays.asList(assigners);
        // A null formatter turns on NO_EXCEPTIONS, silencing the three error kinds parseOptions
        // catches. This adds to the set passed in when one was given. The platform formatter
        // still builds their messages, and those of ambiguous options, which are not silenced.
        if(formatter==null)
            this.behavior.add(Behavior.NO_EXCEPTIONS);
        errmsgs=formatter==null ? getDefaultErrorFormatter(guessProgramName()) : formatter;
        this.args=args;
        shortopts=mapShortOptions(options);
        longopts=mapLongOptions(options);
        parseOptions();
    }



    /**
     * The bottom stack frame belongs to the thread's entry point, normally the class holding main.
     * A VM may omit stack traces and return an empty array.
     */
    private static String guessProgramName() {
        final StackTraceElement[] stack=new Throwable().getStackTrace();
        if(stack.length==0)
            return "UltraGetopt";
        else
            return stack[stack.length-1].getClassName();
    }



    /**
     * A short name maps to the first option declaring it, and later duplicates are ignored.
     * Options without a short name are skipped.
     */
    private Map<Character, CommandLineOption> mapShortOptions(final CommandLineOption[] options) {
        final Map<Character, CommandLineOption> shortopts=new HashMap<Character, CommandLineOption>(options.length);
        for(final CommandLineOption option : options) {
            if(option.getShortOption()==null)
                continue;
            if(shortopts.get(option.getShortOption())==null)
                shortopts.put(option.getShortOption(), option);
        }
        return shortopts;
    }



    /**
     * Same rule for long names; these keys are the candidates bestMatch compares against.
     */
    private Map<String, CommandLineOption> mapLongOptions(final CommandLineOption[] options) {
        final Map<String, CommandLineOption> longopts=new HashMap<String, CommandLineOption>(options.length);
        for(final CommandLineOption option : options) {
            if(option.getLongOption()==null)
                continue;
            if(longopts.get(option.getLongOption())==null)
                longopts.put(option.getLongOption(), option);
        }
        return longopts;
    }



    private void parseOptions()
                throws UnrecognizedOptionException,
                    MissingArgumentException,
                    ExtraArgumentException,
                    AmbiguousOptionException,
                    InvalidOptionException {
        nonoptargs=new ArrayList<String>();
        options=new ArrayList<OptionArgumentPair>();

        final List<String> argslist=Arrays.asList(args);
        boolean more=true;
        examined=0;

        // Parsing stops early when an option's optionEncountered returns false. Arguments after
        // that point are recorded neither as options nor as non-options.
        argloop:
        while(examined<argslist.size() && more) {
            final String arg=argslist.get(examined);
            try {
                // Get option type
                String leader;
                // Long leaders are tested before short ones because "--" also starts with "-", so
                // "--x" is long and "-x" is short. On Windows and OS/2 "/" is in both lists, so
                // "/x" is always tried as a long option here.
                if((leader=findPrefix(longleaders, arg))!=null) {
                    // Long option detected
                    if(arg.length()==leader.length()) {
                        // Lone long leader
                        final int end=argslist.size();
                        int start;
                        if(behavior.contains(Behavior.NO_EAT_DASH_DASH))
                            start=examined;
                        else {
                            // A trailing lone leader leaves nothing to record.
                            if(examined>=end-1)
                                break argloop;
                            start=examined+1;
                        }
                        for(String nonopt : argslist.subList(start, end))
                            processNonOption(nonopt);
                        break argloop;
                    } else {
                        // Not just long leader
                        try {
                            more=processLongOption(leader, arg.substring(leader.length()));
                        } catch(UnrecognizedOptionException e) {
                            // The whole argument, leader included, becomes the non-option. This
                            // applies only to long leaders; short-leader arguments still throw.
                            if(behavior.contains(Behavior.UNRECOGNIZED_AS_NONOPTARG))
                                processNonOption(arg);
                            else
                                throw e;
                        }
                    }
                } else if((leader=findPrefix(shortleaders, arg))!=null && arg.length() > leader.length()) {
                    // Short option detected; a lone short leader, as in "-", is a non-option
                    if(behavior.contains(Behavior.TRY_LONG_FIRST)) {
                        // "-foo" is first tried as the long option "foo". When that is
                        // unrecognized or ambiguous it is read as the cluster f, o, o. Both
                        // failures are thrown before examined moves, so the fallback starts at the
                        // same position. Missing or extra argument errors from the long attempt
                        // are not retried.
                        try {
                            more=processLongOption(leader, arg.substring(leader.length()));
                        } catch(UnrecognizedOptionException e) {
                            more=processShortOptions(leader, arg.substring(leader.length()));
                        } catch(AmbiguousOptionException e) {
                            more=processShortOptions(leader, arg.substring(leader.length()));
                        }
                    } else
                        more=processShortOptions(leader, arg.substring(leader.length()));
                } else {
                    // Non-option detected
                    processNonOption(arg);
                }
            } catch(UnrecognizedOptionException e) {
                if(!behavior.contains(Behavior.NO_EXCEPTIONS))
                    throw e;
            } catch(MissingArgumentException e) {
                if(!behavior.contains(Behavior.NO_EXCEPTIONS))
                    throw e;
            } catch(ExtraArgumentException e) {
                if(!behavior.contains(Behavior.NO_EXCEPTIONS))
                    throw e;
            }

            // The process methods leave examined on the last argument they consumed, so this also
            // steps past an option's separate argument.
            ++examined;
        }
    }



    // Finds prefix and returns it
    // Returns null if prefix not found
    private String findPrefix(final List<String> prefixes, final String arg) {
        for(final String prefix : prefixes)
            if(arg.startsWith(prefix))
                return prefix;
        return null;
    }



    // Finds best matching option
    // Returns null if no option
    private String bestMatch(final String option, final Collection<String> acceptedopts, final String leader)
            throws AmbiguousOptionException {
        final ArrayList<String> fullmatches=new ArrayList<String>();
        final ArrayList<String> partialmatches=new ArrayList<String>();
        final ArrayList<String> argmatches=new ArrayList<String>();
        final String optlower=option.toLowerCase();
        for(final String acceptedopt : acceptedopts) {
            // A candidate is kept when either name is a prefix of the other, optionally ignoring
            // case. An equal length, or a typed name followed by an assigner, is a full match. A
            // shorter typed name is a partial match. A longer typed name without an assigner is an
            // adjacent-argument match.
            if(option.startsWith(acceptedopt) || acceptedopt.startsWith(option) || (behavior.contains(Behavior.CASE_INSENSITIVE) && (optlower.startsWith(acceptedopt.toLowerCase()) || acceptedopt.toLowerCase().startsWith(optlower)))) {
                if(option.length()==acceptedopt.length() || (option.length() > acceptedopt.length() && findPrefix(assigners, option.substring(acceptedopt.length()))!=null))
                    fullmatches.add(acceptedopt);
                else {
                    if(option.length() < acceptedopt.length())
                        partialmatches.add(acceptedopt);
                    else
                        argmatches.add(acceptedopt);
                }
            }
        }
        // Full matches always win. Partial and adjacent-argument matches are tried next, only when
        // their behaviors are set, and each tier throws on more than one candidate. With "color"
        // and "col" registered, typing "color" fully matches "color" even though "col" is an
        // adjacent-argument match. Typing "co" is ambiguous under PARTIAL_MATCHING.
        if(fullmatches.size() > 1)
            throw new AmbiguousOptionException(errmsgs, option, leader);
        else if(fullmatches.size()==1)
            return fullmatches.get(0);
        if(behavior.contains(Behavior.PARTIAL_MATCHING)) {
            if(partialmatches.size() > 1)
                throw new AmbiguousOptionException(errmsgs, option, leader);
            else if(partialmatches.size()==1)
                return partialmatches.get(0);
        }
        if(behavior.contains(Behavior.LONG_OPT_ADJACENT_ARG)) {
            if(argmatches.size() > 1)
                throw new AmbiguousOptionException(errmsgs, option, leader);
            else if(argmatches.size()==1)
                return argmatches.get(0);
        }

        // No enabled tier matched; the caller reports this as unrecognized.
        return null;
    }



    // Process a leading long option and its option argument
    private boolean processLongOption(  final String leader,
                                        final String option)
                                        throws UnrecognizedOptionException,
                                            MissingArgumentException,
                                            ExtraArgumentException,
                                            AmbiguousOptionException,
                                            InvalidOptionException {
        final String match=bestMatch(option, longopts.keySet(), leader);
        // Thrown before examined changes, which the TRY_LONG_FIRST fallback relies on.
        if(match==null)
            throw new UnrecognizedOptionException(errmsgs, option, leader);
        final CommandLineOption matchopt=longopts.get(match);
        assert(matchopt!=null);
        String optionarg=null;

        // Text after the matched name is the argument, with one leading assigner removed. With
        // option "out", "out=file" gives "file" and "out=" gives the empty string. "outfile",
        // reached only through LONG_OPT_ADJACENT_ARG, gives "file". An empty string is not null,
        // so no following argument is consumed.
        if(match.length() < option.length()) {
            final String assigner=findPrefix(assigners, option.substring(match.length()));
            if(assigner==null)
                optionarg=option.substring(match.length());
            else
                optionarg=option.substring(match.length()+assigner.length());
        }

        if(optionarg==null && matchopt.getArgumentRequirement()==ArgumentDisposition.REQUIRED_ARGUMENT) {
            // The current argument is the last one, so nothing follows to serve as the argument.
            if(examined > args.length-2)
                throw new MissingArgumentException(errmsgs, match, leader);
            // An option-like argument (one beginning with a leader) is taken only when that behavior is set
            else if(behavior.contains(Behavior.ACCEPT_OPTIONLIKE_OPT_ARGS) || (findPrefix(shortleaders, args[examined+1])==null && findPrefix(longleaders, args[examined+1])==null))
                optionarg=args[++examined];
            else
                throw new MissingArgumentException(errmsgs, match, leader);
        } else if(optionarg==null && matchopt.getArgumentRequirement()==ArgumentDisposition.OPTIONAL_ARGUMENT && behavior.contains(Behavior.SEPARATED_OPTIONAL_ARGUMENT)) {
            // A separate optional argument is consumed only if one exists and, unless option-like
            // arguments are allowed, it starts with no short or long leader. Otherwise the option
            // is recorded with a null argument.
            if(examined < args.length-1) {
                // An option-like argument (one beginning with a leader) is taken only when that behavior is set
                if(behavior.contains(Behavior.ACCEPT_OPTIONLIKE_OPT_ARGS) || (findPrefix(shortleaders, args[examined+1])==null && findPrefix(longleaders, args[examined+1])==null))
                    optionarg=args[++examined];
            }
        } else if(optionarg!=null && matchopt.getArgumentRequirement()==ArgumentDisposition.NO_ARGUMENT)
            throw new ExtraArgumentException(errmsgs, match, leader);

        // Recorded before the callback runs, so the option appears in the results even when the
        // callback stops parsing.
        options.add(new OptionArgumentPair(matchopt, optionarg));
        return matchopt.optionEncountered(optionarg);
    }



    // Process the leading short options and their adjacent option arguments
    private boolean processShortOptions(final String leader, final String option)
                                        throws UnrecognizedOptionException,
                                            MissingArgumentException,
                                            ExtraArgumentException,
                                            InvalidOptionException {
        for(int i=0; i<option.length(); ++i) {
            final char opt=option.charAt(i);
            final CommandLineOption shortopt=shortopts.get(opt);
            if(shortopt==null)
                throw new UnrecognizedOptionException(errmsgs, opt, leader);
            String optionarg=null;
            boolean adjacentarg=false;

            // In a cluster each character is an option until one takes an argument, and the rest
            // of the cluster becomes that argument. With o taking an argument, "-vofile" gives v
            // and o="file", while "-vo file" takes the next argument.
            if(shortopt.getArgumentRequirement()==ArgumentDisposition.REQUIRED_ARGUMENT) {
                if(i < option.length()-1) {
                    optionarg=option.substring(++i);
                    adjacentarg=true;
                } else {
                    if(examined >= args.length-1)
                        throw new MissingArgumentException(errmsgs, opt, leader);
                    // An option-like argument (one beginning with a leader) is taken only when that behavior is set
                    else if(behavior.contains(Behavior.ACCEPT_OPTIONLIKE_OPT_ARGS) || (findPrefix(shortleaders, args[examined+1])==null && findPrefix(longleaders, args[examined+1])==null))
                        optionarg=args[++examined];
                    else
                        throw new MissingArgumentException(errmsgs, opt, leader);
                }
            } else if(shortopt.getArgumentRequirement()==ArgumentDisposition.OPTIONAL_ARGUMENT) {
                // Attached text is always taken as an optional argument. A separate one is taken
                // only with SEPARATED_OPTIONAL_ARGUMENT, only for the last character of the
                // cluster, and only if it is not option-like unless that is allowed. Otherwise the
                // argument stays null without error.
                if(i < option.length()-1) {
                    optionarg=option.substring(++i);
                    adjacentarg=true;
                } else if(behavior.contains(Behavior.SEPARATED_OPTIONAL_ARGUMENT) && examined < args.length-1) {
                    // An option-like argument (one beginning with a leader) is taken only when that behavior is set
                    if(behavior.contains(Behavior.ACCEPT_OPTIONLIKE_OPT_ARGS) || (findPrefix(shortleaders, args[examined+1])==null && findPrefix(longleaders, args[examined+1])==null))
                        optionarg=args[++examined];
                }
            // If SHORT_OPTION_ASSIGN, complain when a short option without an argument has one assigned
            } else if(shortopt.getArgumentRequirement()==ArgumentDisposition.NO_ARGUMENT && (i < option.length()-1) && findPrefix(assigners, option.substring(i+1))!=null && behavior.contains(Behavior.SHORT_OPTION_ASSIGN))
                throw new ExtraArgumentException(errmsgs, opt, leader);

            // Strips one assigner from an attached argument: "-o=file" gives "file" here, but
            // "=file" without SHORT_OPTION_ASSIGN.
            if(adjacentarg && behavior.contains(Behavior.SHORT_OPTION_ASSIGN)) {
                final String assigner=findPrefix(assigners, optionarg);
                if(assigner!=null)
                    optionarg=optionarg.substring(assigner.length());
            }
            options.add(new OptionArgumentPair(shortopt, optionarg));
            // A false return stops the rest of the cluster and, through parseOptions, all later
            // arguments.
            if(!shortopt.optionEncountered(optionarg))
                return false;
            // The attached argument used up the rest of the cluster.
            if(adjacentarg)
                break;
        }
        return true;
    }



    // Process a non-option argument
    private void processNonOption(final String nonopt) {
        if(behavior.contains(Behavior.NONOPTION_AS_ARGUMENT))
            options.add(new OptionArgumentPair(null, nonopt));
        nonoptargs.add(nonopt);
    }



    /**
     * Get a map of options to option arguments
     * @return map of CommandLineOption objects to their option arguments in a String
     */
    public Map<CommandLineOption, String> getOptions() {
        // For a repeated option the last argument wins; an option seen without an argument maps to
        // null.
        final Map<CommandLineOption, String> optmap=new HashMap<CommandLineOption, String>();
        for(final OptionArgumentPair optpair : options) {
            if(optpair.getOption()==null)
                continue;
            optmap.put(optpair.getOption(), optpair.getArgument());
        }
        return optmap;
    }



    /**
     * Get a map of options to option arguments
     * @return map of CommandLineOption objects to List<String> option arguments
     */
    public Map<CommandLineOption, List<String>> getOptionsList() {
        // Every seen option gets a list, empty if it never had an argument. Repeats without
        // arguments are counted only by getNumOccurrences.
        final Map<CommandLineOption, List<String>> optmap=new HashMap<CommandLineOption, List<String>>();
        for(final OptionArgumentPair optpair : options) {
            if(optpair.getOption()==null)
                continue;
            if(optmap.get(optpair.getOption())==null)
                optmap.put(optpair.getOption(), new ArrayList<String>(5));
            if(optpair.getArgument()!=null)
                optmap.get(optpair.getOption()).add(optpair.getArgument());
        }
        return optmap;
    }



    /**
     * Get an ordered list OptionArgumentPair object representing all options
     *   in the order they were discovered.
     * @return List of OptionArgumentPair objects in the order they were discovered
     */
    public List<OptionArgumentPair> getOptionsOrdered() {
        // A copy, so callers cannot change the recorded order.
        return new ArrayList<OptionArgumentPair>(options);
    }



    /**
     * Get a map of option names to their arguments
     * @return map of option names to option arguments in a String
     */
    public Map<String, String> getOptionsByName() {
        // Keyed by the long name if present, else the short character as a one-character string.
        // The last argument wins.
        final HashMap<String, String> optnamemap=new HashMap<String, String>(options.size());
        for(final OptionArgumentPair optpair : options) {
            if(optpair.getOption()==null)
                continue;
            else if(optpair.getOption().getLongOption()!=null)
                optnamemap.put(optpair.getOption().getLongOption(), optpair.getArgument());
            else
                optnamemap.put(optpair.getOption().getShortOption()+"", optpair.getArgument());
        }
        return optnamemap;
    }



    /**
     * Get a map of option names to their arguments
     * @return map of option names to option arguments in a List<String>
     */
    public Map<String, List<String>> getOptionsListByName() {
        final Map<String, List<String>> optnamemap=new HashMap<String, List<String>>();
        for(final OptionArgumentPair optpair : options) {
            if(optpair.getOption()==null)
                continue;
            String optname=optpair.getOption().getLongOption();
            if(optname==null)
                optname=optpair.getOption().getShortOption()+"";
            if(optnamemap.get(optname)==null)
                optnamemap.put(optname, new ArrayList<String>(5));
            if(optpair.getArgument()!=null)
                optnamemap.get(optname).add(optpair.getArgument());
        }
        return optnamemap;
    }



    /**
     * Get a Properties object with CommandLineOption name-value String pair attributes.
     *   The names will be the long options if they exist, otherwise the short options as one-character Strings.
     *   Multiple options will keep the last argument
     * @param defaults default properties to be assigned to the returned properties
     * @return Properties object with CommandLineOption name-value attributes as Strings
     */
    public Properties getOptionsAsProperties(final Properties defaults) {
        final Properties props;
        // Defaults are consulted by getProperty but are not copied into the returned object.
        if(defaults==null)
            props=new Properties();
        else
            props=new Properties(defaults);
        for(final OptionArgumentPair optpair : options) {
            final CommandLineOption opt=optpair.getOption();
            if(opt==null)
                continue;
            // Properties holds no null, so an option seen without an argument maps to "".
            final String argument=optpair.getArgument()==null ? "" : optpair.getArgument();
            if(opt.getLongOption()!=null)
                props.setProperty(opt.getLongOption(), argument);
            else
                props.setProperty(opt.getShortOption().toString(), argument);
        }
        return props;
    }



    /**
     * Get a map of CommandLineOption objects to integral numbers of their
     *   occurrences or 0.
     * @return Map of CommandLineOptions to integral numbers of their
     *   occurrences
     * @see #getNumOccurrencesByName()
     */
    public Map<CommandLineOption, Integer> getNumOccurrences() {
        final Map<CommandLineOption, Integer> optmap=new HashMap<CommandLineOption, Integer>();
        for(final OptionArgumentPair optpair : options) {
            final CommandLineOption option=optpair.getOption();
            if(option==null)
                continue;
            if(optmap.get(option)==null)
                optmap.put(option, 1);
            else
                optmap.put(option,optmap.get(option)+1);
        }

        // Registered options never seen get 0. An option with both names sits in both maps, and
        // the null check keeps counts already set.
        for(final CommandLineOption option : shortopts.values()) {
            if(optmap.get(option)==null)
                optmap.put(option, 0);
        }
        for(final CommandLineOption option : longopts.values()) {
            if(optmap.get(option)==null)
                optmap.put(option, 0);
        }
        return optmap;
    }



    /**
     * Get a map of option names to integral numbers of their
     *   occurrences or 0.
     * @return Map of option names to integral numbers of their
     *   occurrences
     * @see #getNumOccurrences()
     */
    public Map<String, Integer> getNumOccurrencesByName() {
        final Map<String, Integer> optmap=new HashMap<String, Integer>();
        for(final OptionArgumentPair optpair : options) {
            final CommandLineOption option=optpair.getOption();
            if(option==null)
                continue;
            String optname=option.getLongOption();
            if(optname==null)
                optname=option.getShortOption()+"";
            if(optmap.get(optname)==null)
                optmap.put(optname, 1);
            else
                optmap.put(optname,optmap.get(optname)+1);
        }

        // Names are derived as in the counting loop so that seen options keep their counts.
        for(final CommandLineOption option : shortopts.values()) {
            String optname=option.getLongOption();
            if(optname==null)
                optname=option.getShortOption()+"";
            if(optmap.get(optname)==null)
                optmap.put(optname, 0);
        }
        for(final CommandLineOption option : longopts.values()) {
            String optname=option.getLongOption();
            if(optname==null)
                optname=option.getShortOption()+"";
            if(optmap.get(optname)==null)
                optmap.put(optname, 0);
        }
        return optmap;
    }



    /**
     * Get non-option arguments (typically files) that are non-options
     *   and do not have any option arguments.
     * @return List<String> containing non-option arguments in the order they were
     *   encountered
     */
    public List<String> getNonOptionArguments() {
        // This is the list filled during parsing, not a copy.
        return nonoptargs;
    }
}
