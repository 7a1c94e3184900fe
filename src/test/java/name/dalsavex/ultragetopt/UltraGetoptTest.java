/*
 * Exercises UltraGetopt as a caller would. Each test builds a parser through parse or a
 * constructor, then compares the results, flattened by ordered, or checks the exception class and
 * message through assertError. The fixture holds five options that cover short-only, long-only and
 * both kinds, and each argument disposition. fixPlatform and restorePlatform wrap every test, so a
 * test that changes os.name needs no cleanup of its own.
 */
package name.dalsavex.ultragetopt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import name.dalsavex.ultragetopt.UltraGetopt.Behavior;

/**
 * One test a job of UltraGetopt, each parsing as a caller's program would. The platform is fixed
 *   to Linux unless a test sets it, so that defaults and messages are known.
 */
public class UltraGetoptTest {
    private final CommandLineOption verbose=new CommandLineOption('v', "verbose", ArgumentDisposition.NO_ARGUMENT);
    private final CommandLineOption output=new CommandLineOption('o', "output", ArgumentDisposition.REQUIRED_ARGUMENT);
    private final CommandLineOption color=new CommandLineOption('c', "color", ArgumentDisposition.OPTIONAL_ARGUMENT);
    /**
     * silent has no long name, so ordered and the by-name views show it as "s". colour shares the
     * prefix "col" with color, which makes "--col" ambiguous under PARTIAL_MATCHING.
     */
    private final CommandLineOption silent=new CommandLineOption('s', null, ArgumentDisposition.NO_ARGUMENT);
    private final CommandLineOption colour=new CommandLineOption(null, "colour", ArgumentDisposition.NO_ARGUMENT);
    private final CommandLineOption[] options={verbose, output, color, silent, colour};
    private String osname;



    @Before
    public void fixPlatform() {
        osname=System.getProperty("os.name");
        // On Linux the default formatter is the GNU one, so the messages asserted below use GNU
        // wording unless a test changes os.name first.
        System.setProperty("os.name", "Linux");
    }



    @After
    public void restorePlatform() {
        System.setProperty("os.name", osname);
    }



    /**
     * Passing behavior explicitly keeps the platform default out; with() is an empty set, which is
     * why "-o -v" throws here even though Linux defaults to ACCEPT_OPTIONLIKE_OPT_ARGS.
     */
    private UltraGetopt parse(final EnumSet<Behavior> behavior, final String... args) throws CommandLineException {
        return new UltraGetopt("prog", args, options, behavior);
    }



    private static EnumSet<Behavior> with(final Behavior... behaviors) {
        // Starts from noneOf because EnumSet.of needs at least one element, so a call with no
        // arguments yields the empty set.
        final EnumSet<Behavior> behavior=EnumSet.noneOf(Behavior.class);
        behavior.addAll(Arrays.asList(behaviors));
        return behavior;
    }



    // getOptionsOrdered as words: the option's name, "=argument" when it has one
    private static String ordered(final UltraGetopt getopt) {
        final StringBuilder words=new StringBuilder();
        for(final OptionArgumentPair pair : getopt.getOptionsOrdered()) {
            final CommandLineOption option=pair.getOption();
            if(words.length() > 0)
                words.append(' ');
            // A null option marks a non-option recorded under NONOPTION_AS_ARGUMENT; nothing is
            // printed before "=", which gives words like "=a".
            if(option!=null)
                words.append(option.getLongOption()!=null ? option.getLongOption() : option.getShortOption().toString());
            // An empty argument still prints "=", so "--output=" shows as "output=" while an
            // option with no argument shows its bare name.
            if(pair.getArgument()!=null)
                words.append('=').append(pair.getArgument());
        }
        return words.toString();
    }



    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> map(final Object... keysandvalues) {
        // A HashMap works because assertEquals relies on Map.equals, which ignores order and
        // matches any Map implementation, Properties included.
        final Map<K, V> map=new HashMap<K, V>();
        for(int i=0; i<keysandvalues.length; i+=2)
            map.put((K)keysandvalues[i], (V)keysandvalues[i+1]);
        return map;
    }



    private void assertError(final Class<?> type, final String message, final EnumSet<Behavior> behavior, final String... args) {
        try {
            parse(behavior, args);
            // fail throws an AssertionError, which is not a CommandLineException, so it escapes
            // the catch below.
            fail("no exception for "+Arrays.toString(args));
        } catch(CommandLineException e) {
            // The class is compared exactly, so a subclass of the expected exception does not
            // pass.
            assertEquals(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }



    private static void assertMessages(final GetoptErrorFormatter formatter, final String... messages) {
        // The expected messages come in this order: unrecognized, missing, extra, ambiguous, with
        // the long form first for each; long forms get "--" and short forms get "-".
        assertArrayEquals(messages, new String[] {
            formatter.unrecognizedOption("name", "--"), formatter.unrecognizedOption('c', "-"),
            formatter.missingArgument("name", "--"), formatter.missingArgument('c', "-"),
            formatter.extraArgument("name", "--"), formatter.extraArgument('c', "-"),
            formatter.ambiguousOption("name", "--")});
    }



    /** Flags, clusters, required arguments attached or separate, optional arguments attached. */
    @Test
    public void shortOptions() throws CommandLineException {
        // "-vs" is a cluster of two flags. "-sofile" gives s, then o takes the rest, "file". "-o
        // f2" takes the next word. "-cred" attaches "red". A bare "-c" takes nothing, so "x"
        // becomes a non-option.
        final UltraGetopt getopt=parse(with(), "-vs", "-sofile", "-o", "f2", "-cred", "-c", "x");
        assertEquals("verbose s s output=file output=f2 color=red color", ordered(getopt));
        assertEquals(Arrays.asList("x"), getopt.getNonOptionArguments());
    }



    /** --name, --name=value, --name value, and optional arguments. */
    @Test
    public void longOptions() throws CommandLineException {
        // "--output=" gives an empty argument rather than none, and "--color" alone gets no
        // argument.
        final UltraGetopt getopt=parse(with(), "--verbose", "--output=f", "--output", "g", "--color", "--color=blue", "--output=");
        assertEquals("verbose output=f output=g color color=blue output=", ordered(getopt));
    }



    /** Non-options, a lone "-", "--" ending the options, NO_EAT_DASH_DASH and NONOPTION_AS_ARGUMENT. */
    @Test
    public void nonOptionArguments() throws CommandLineException {
        // Parsing goes on past the leading "a". A lone "-" is a non-option, and "--" ends the
        // options and is dropped, so "-s" and "b" are plain arguments.
        final UltraGetopt getopt=parse(with(), "a", "-v", "-", "--", "-s", "b");
        assertEquals("verbose", ordered(getopt));
        assertEquals(Arrays.asList("a", "-", "-s", "b"), getopt.getNonOptionArguments());
        // With NO_EAT_DASH_DASH the "--" stays in the list, and "-v" after it is still not parsed.
        assertEquals(Arrays.asList("a", "--", "-v"), parse(with(Behavior.NO_EAT_DASH_DASH), "a", "--", "-v").getNonOptionArguments());
        final UltraGetopt inorder=parse(with(Behavior.NONOPTION_AS_ARGUMENT), "a", "-v", "b");
        // Non-options join the ordered results with a null option and are also still listed among
        // the non-option arguments.
        assertEquals("=a verbose =b", ordered(inorder));
        assertEquals(Arrays.asList("a", "b"), inorder.getNonOptionArguments());
    }



    /** CASE_INSENSITIVE, PARTIAL_MATCHING, LONG_OPT_ADJACENT_ARG and TRY_LONG_FIRST. */
    @Test
    public void matchingBehaviors() throws CommandLineException {
        assertError(UnrecognizedOptionException.class, "prog: unrecognized option '--VERBOSE'", with(), "--VERBOSE");
        assertEquals("verbose", ordered(parse(with(Behavior.CASE_INSENSITIVE), "--VERBOSE")));
        assertError(UnrecognizedOptionException.class, "prog: unrecognized option '--verb'", with(), "--verb");
        // "--out" is a unique prefix among verbose, output, color and colour, and it still takes
        // the separate word "f".
        assertEquals("verbose output=f", ordered(parse(with(Behavior.PARTIAL_MATCHING), "--verb", "--out", "f")));
        // The argument is split off right after the matching name, "output", leaving "file".
        assertEquals("output=file", ordered(parse(with(Behavior.LONG_OPT_ADJACENT_ARG), "--outputfile")));
        // "-verbose" matches a long option as a whole word; "-vs" matches none, so it falls back
        // to a short cluster.
        assertEquals("verbose verbose s", ordered(parse(with(Behavior.TRY_LONG_FIRST), "-verbose", "-vs")));
    }



    /** SHORT_OPTION_ASSIGN, SEPARATED_OPTIONAL_ARGUMENT and ACCEPT_OPTIONLIKE_OPT_ARGS. */
    @Test
    public void argumentBehaviors() throws CommandLineException {
        // Without SHORT_OPTION_ASSIGN the "=" is part of the attached argument, so the argument is
        // "=file".
        assertEquals("output==file", ordered(parse(with(), "-o=file")));
        assertEquals("output=file", ordered(parse(with(Behavior.SHORT_OPTION_ASSIGN), "-o=file")));
        // With it, "=" after a flag counts as an argument, and the short-form message quotes "-v".
        assertError(ExtraArgumentException.class, "prog: option '-v' doesn't allow an argument", with(Behavior.SHORT_OPTION_ASSIGN), "-v=x");
        // By default an optional argument is never taken from the next word, so "red" becomes a
        // non-option.
        assertEquals("color", ordered(parse(with(), "-c", "red")));
        // With SEPARATED_OPTIONAL_ARGUMENT the next word is taken unless it looks like an option,
        // so the last "-c" leaves "-v" to be parsed.
        assertEquals("color=red color=blue color verbose", ordered(parse(with(Behavior.SEPARATED_OPTIONAL_ARGUMENT), "-c", "red", "--color", "blue", "-c", "-v")));
        // Required arguments may now start with "-" or "--"; compare parseErrors, where "-o -v"
        // throws.
        assertEquals("output=-v output=--x", ordered(parse(with(Behavior.ACCEPT_OPTIONLIKE_OPT_ARGS), "-o", "-v", "--output", "--x")));
    }



    /** UNRECOGNIZED_AS_NONOPTARG and NO_EXCEPTIONS, which does not silence ambiguity. */
    @Test
    public void errorBehaviors() throws CommandLineException {
        // The unknown long option is kept as a non-option, and parsing goes on to "-v".
        final UltraGetopt getopt=parse(with(Behavior.UNRECOGNIZED_AS_NONOPTARG), "--nope", "-v");
        assertEquals("verbose", ordered(getopt));
        assertEquals(Arrays.asList("--nope"), getopt.getNonOptionArguments());
        // An unknown short option still throws under this behavior, which the test asserts.
        assertError(UnrecognizedOptionException.class, "prog: invalid option -- 'x'", with(Behavior.UNRECOGNIZED_AS_NONOPTARG), "-x");
        // Unknown long and short options, an extra argument and a missing argument are all dropped
        // without an exception; "--verbose=1" is not recorded either, so only "-v" remains.
        assertEquals("verbose", ordered(parse(with(Behavior.NO_EXCEPTIONS), "--nope", "-x", "-v", "--verbose=1", "-o")));
        assertError(AmbiguousOptionException.class, "prog: option '--col' is ambiguous", with(Behavior.NO_EXCEPTIONS, Behavior.PARTIAL_MATCHING), "--col");
    }



    /** Each parse error has its own exception, a CommandLineException, with the formatter's message. */
    @Test
    public void parseErrors() throws CommandLineException {
        assertError(UnrecognizedOptionException.class, "prog: unrecognized option '--nope'", with(), "--nope");
        // o is last in its cluster and no word follows, so it has no argument.
        assertError(MissingArgumentException.class, "prog: option requires an argument -- 'o'", with(), "-vo");
        // The next word looks like an option, so it is not taken as o's argument without
        // ACCEPT_OPTIONLIKE_OPT_ARGS.
        assertError(MissingArgumentException.class, "prog: option requires an argument -- 'o'", with(), "-o", "-v");
        assertError(MissingArgumentException.class, "prog: option '--output' requires an argument", with(), "--output");
        assertError(MissingArgumentException.class, "prog: option '--output' requires an argument", with(), "--output", "-v");
        assertError(ExtraArgumentException.class, "prog: option '--verbose' doesn't allow an argument", with(), "--verbose=1");
        // The expected program name is the class name of the outermost frame on this thread's
        // stack; the test asserts that the two-argument constructor names its messages that way.
        final StackTraceElement[] stack=Thread.currentThread().getStackTrace();
        try {
            new UltraGetopt(new String[] {"-x"}, options);
            fail("no exception for -x");
        } catch(CommandLineException e) {
            assertEquals(stack[stack.length-1].getClassName()+": invalid option -- 'x'", e.getMessage());
        }
    }



    /** The wording of the four formatters. */
    @Test
    public void formatterWording() {
        assertMessages(new GNUGetoptErrorFormatter("p"),
            "p: unrecognized option '--name'", "p: invalid option -- 'c'",
            "p: option '--name' requires an argument", "p: option requires an argument -- 'c'",
            "p: option '--name' doesn't allow an argument", "p: option '-c' doesn't allow an argument",
            "p: option '--name' is ambiguous");
        assertMessages(new BSDGetoptErrorFormatter("p"),
            "p: unknown option -- name", "p: unknown option -- c",
            "p: option requires an argument -- name", "p: option requires an argument -- c",
            "p: option doesn't take an argument -- name", "p: option doesn't take an argument -- c",
            "p: ambiguous option -- name");
        assertMessages(new DarwinGetoptErrorFormatter("p"),
            "p: unrecognized option `--name'", "p: illegal option -- c",
            "p: option `--name' requires an argument", "p: option requires an argument -- c",
            "p: option `--name' doesn't allow an argument", "p: option `-c' doesn't allow an argument",
            "p: option `--name' is ambiguous");
        assertMessages(new POSIXGetoptErrorFormatter("p"),
            "p: illegal option -- name", "p: illegal option -- c",
            "p: option requires an argument -- name", "p: option requires an argument -- c",
            "p: option does not allow an argument -- name", "p: option does not allow an argument -- c",
            "p: ambiguous option -- name");
    }



    /** getDefaultErrorFormatter chooses by os.name, and the constructors use it. */
    @Test
    public void defaultErrorFormatter() {
        // The two arrays are parallel: each os.name is paired with the formatter class at the same
        // index.
        final String[] osnames={"FreeBSD", "Mac OS X", "Linux", "SunOS"};
        final Class<?>[] formatters={BSDGetoptErrorFormatter.class, DarwinGetoptErrorFormatter.class, GNUGetoptErrorFormatter.class, POSIXGetoptErrorFormatter.class};
        for(int i=0; i<osnames.length; ++i) {
            System.setProperty("os.name", osnames[i]);
            assertEquals(formatters[i], UltraGetopt.getDefaultErrorFormatter("p").getClass());
        }
        // os.name is still "SunOS" from the loop's last pass, so the parse reports in POSIX
        // wording; @After restores the saved value.
        assertError(UnrecognizedOptionException.class, "prog: illegal option -- x", with(), "-x");
    }



    /** A caller's option stops parsing by returning false, and rejects its argument by throwing. */
    @Test
    public void callerOptions() throws CommandLineException {
        final CommandLineOption stop=new CommandLineOption('x', null, ArgumentDisposition.NO_ARGUMENT) {
            public boolean optionEncountered(final String argument) {
                return false;
            }
        };
        final CommandLineOption number=new CommandLineOption('n', null, ArgumentDisposition.REQUIRED_ARGUMENT) {
            public boolean optionEncountered(final String argument) throws InvalidOptionException {
                if(!argument.matches("[0-9]+"))
                    throw new InvalidOptionException("not a number: "+argument);
                return true;
            }
        };
        final CommandLineOption[] callers={verbose, stop, number};
        // "-n1" passes the check. In "-xv", x is recorded and returns false, so the v in the same
        // cluster, the later "-v" and "a" are never reached, which leaves the non-option list
        // empty.
        final UltraGetopt getopt=new UltraGetopt("prog", new String[] {"-n1", "-xv", "-v", "a"}, callers, with());
        assertEquals("n=1 x", ordered(getopt));
        assertEquals(Arrays.asList(), getopt.getNonOptionArguments());
        try {
            // "one" fails the digit pattern, and the InvalidOptionException comes out even under
            // NO_EXCEPTIONS, unlike the parse errors in errorBehaviors.
            new UltraGetopt("prog", new String[] {"-n", "1", "-n", "one"}, callers, with(Behavior.NO_EXCEPTIONS));
            fail("no exception for -n one");
        } catch(InvalidOptionException e) {
            assertEquals("not a number: one", e.getMessage());
        }
    }



    /** The maps and lists of results, by option and by name, with counts. */
    @Test
    public void resultViews() throws CommandLineException {
        // verbose is seen twice, through "-v" and the cluster "-vs", and "x" is a non-option.
        final UltraGetopt getopt=parse(with(Behavior.NONOPTION_AS_ARGUMENT), "-v", "-o", "a", "x", "--output", "b", "-vs");
        // Each seen option maps to its last argument, flags map to null, and unseen options are
        // absent.
        assertEquals(map(verbose, null, output, "b", silent, null), getopt.getOptions());
        // The list view keeps every argument in order; flags map to empty lists.
        assertEquals(map(verbose, Arrays.asList(), output, Arrays.asList("a", "b"), silent, Arrays.asList()), getopt.getOptionsList());
        // Keys use the long name, or else the short character as a string, so silent appears as
        // "s".
        assertEquals(map("verbose", null, "output", "b", "s", null), getopt.getOptionsByName());
        assertEquals(map("verbose", Arrays.asList(), "output", Arrays.asList("a", "b"), "s", Arrays.asList()), getopt.getOptionsListByName());
        // Counts include unseen options at 0, unlike the maps above.
        assertEquals(map(verbose, 2, output, 2, color, 0, silent, 1, colour, 0), getopt.getNumOccurrences());
        assertEquals(map("verbose", 2, "output", 2, "color", 0, "s", 1, "colour", 0), getopt.getNumOccurrencesByName());
    }



    /** Properties keep the last argument, show flags as "", and fall back on the defaults. */
    @Test
    public void optionsAsProperties() throws CommandLineException {
        final Properties defaults=new Properties();
        defaults.setProperty("color", "red");
        defaults.setProperty("output", "z");
        final Properties props=parse(with(), "-v", "-o", "f", "-s", "--output", "g").getOptionsAsProperties(defaults);
        // Flags appear as "" and output keeps its last value, "g". The defaults do not take part
        // in equals, so "color" is not compared here.
        assertEquals(map("verbose", "", "output", "g", "s", ""), props);
        // getProperty falls back on the defaults for an option that never appeared.
        assertEquals("red", props.getProperty("color"));
    }



    /** Windows and OS/2 lead with "/", assign with ":" and ignore case; the short constructors use them. */
    @Test
    public void platformDefaults() throws CommandLineException {
        // os.name is still Linux at this point.
        assertEquals(EnumSet.of(Behavior.ACCEPT_OPTIONLIKE_OPT_ARGS), UltraGetopt.getDefaultBehavior());
        System.setProperty("os.name", "SunOS");
        assertArrayEquals(new String[] {"-"}, UltraGetopt.getDefaultShortLeaders());
        assertArrayEquals(new String[] {"--"}, UltraGetopt.getDefaultLongLeaders());
        assertArrayEquals(new String[] {"="}, UltraGetopt.getDefaultAssigners());
        assertEquals(with(), UltraGetopt.getDefaultBehavior());
        System.setProperty("os.name", "OS/2");
        assertEquals(with(Behavior.CASE_INSENSITIVE, Behavior.SHORT_OPTION_ASSIGN), UltraGetopt.getDefaultBehavior());
        System.setProperty("os.name", "Windows 10");
        assertArrayEquals(new String[] {"/", "-"}, UltraGetopt.getDefaultShortLeaders());
        assertArrayEquals(new String[] {"/", "--"}, UltraGetopt.getDefaultLongLeaders());
        assertArrayEquals(new String[] {":", "="}, UltraGetopt.getDefaultAssigners());
        assertEquals(with(Behavior.CASE_INSENSITIVE, Behavior.SHORT_OPTION_ASSIGN), UltraGetopt.getDefaultBehavior());
        // "/VERBOSE" matches without regard to case, with "/" as the long leader, and "-o:g"
        // assigns with ":" through SHORT_OPTION_ASSIGN.
        assertEquals("verbose output=f output=g", ordered(new UltraGetopt(new String[] {"/VERBOSE", "/output:f", "-o:g"}, options)));
        // os.name is still Windows 10, so this message names the long option without its leader,
        // and "-v" is not taken as the argument.
        assertError(MissingArgumentException.class, "prog: option requires an argument -- output", with(), "/output", "-v");
    }



    /** The seven-argument constructor's own leaders, assigners and formatter; null leaders turn a kind off. */
    @Test
    public void customSyntax() throws CommandLineException {
        final GetoptErrorFormatter formatter=new BSDGetoptErrorFormatter("custom");
        final String[] plus={"+"};
        final String[] at={"@"};
        final String[] hash={"#"};
        // Here "+" leads short options, "@" leads long ones and "#" assigns. "-" is no longer a
        // leader, so "-v" is a non-option.
        final UltraGetopt getopt=new UltraGetopt(new String[] {"+vs", "@output#f", "-v"}, options, null, plus, at, hash, formatter);
        assertEquals("verbose s output=f", ordered(getopt));
        assertEquals(Arrays.asList("-v"), getopt.getNonOptionArguments());
        try {
            // "@verbose" looks like an option, so it is not taken as output's argument, and the
            // message uses the formatter passed in.
            new UltraGetopt(new String[] {"@output", "@verbose"}, options, null, plus, at, hash, formatter);
            fail("no exception for @output @verbose");
        } catch(MissingArgumentException e) {
            assertEquals("custom: option requires an argument -- output", e.getMessage());
        }
        // With no short leaders, "+v" is not an option and stays a plain argument.
        final UltraGetopt longonly=new UltraGetopt(new String[] {"+v", "@verbose"}, options, null, null, at, hash, formatter);
        assertEquals("verbose", ordered(longonly));
        assertEquals(Arrays.asList("+v"), longonly.getNonOptionArguments());
    }



    /** A null formatter skips bad options as NO_EXCEPTIONS does, but an ambiguous prefix still throws. */
    @Test
    public void nullFormatter() throws CommandLineException {
        final String[] dash={"-"};
        final String[] dashdash={"--"};
        final String[] equals={"="};
        // With no formatter, an unknown option, an extra argument and a missing argument are all
        // skipped, and only "-v" is recorded.
        assertEquals("verbose", ordered(new UltraGetopt(new String[] {"-x", "--verbose=1", "-v", "-o"}, options, null, dash, dashdash, equals, null)));
        // The fallback from a long match to a short cluster still works without a formatter.
        assertEquals("verbose s", ordered(new UltraGetopt(new String[] {"-vs"}, options, with(Behavior.TRY_LONG_FIRST), dash, dashdash, equals, null)));
        try {
            new UltraGetopt(new String[] {"--col"}, options, with(Behavior.PARTIAL_MATCHING), dash, dashdash, equals, null);
            fail("no exception for --col");
        } catch(AmbiguousOptionException e) {
            // Only the tail of the message is checked, because no program name was supplied.
            assertTrue(e.getMessage(), e.getMessage().endsWith(": option '--col' is ambiguous"));
        }
    }
}
