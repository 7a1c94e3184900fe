import java.util.Map;

import name.dalsavex.ultragetopt.ArgumentDisposition;
import name.dalsavex.ultragetopt.CommandLineException;
import name.dalsavex.ultragetopt.CommandLineOption;
import name.dalsavex.ultragetopt.UltraGetopt;

/**
 * Example.java
 * Parses its own arguments with the platform's defaults and prints what it found. Run from the
 *   project root after the build: java -cp target/classes examples/Example.java ARGS...
 */
public class Example {
    /**
     * Prints each option seen with its argument and count, then the non-option arguments.
     * @param args command-line arguments
     */
    public static void main(final String[] args) {
        final CommandLineOption[] options={
            new CommandLineOption('v', "verbose", ArgumentDisposition.NO_ARGUMENT),
            new CommandLineOption('o', "output", ArgumentDisposition.REQUIRED_ARGUMENT),
            new CommandLineOption('c', "color", ArgumentDisposition.OPTIONAL_ARGUMENT),
        };
        final UltraGetopt getopt;
        try {
            getopt=new UltraGetopt("example", args, options);
        } catch(CommandLineException e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }
        final Map<CommandLineOption, String> arguments=getopt.getOptions();
        final Map<CommandLineOption, Integer> counts=getopt.getNumOccurrences();
        for(final CommandLineOption option : options) {
            if(counts.get(option) > 0)
                System.out.println("--"+option.getLongOption()+" argument "+arguments.get(option)+", seen "+counts.get(option)+" time(s)");
        }
        System.out.println("non-option arguments: "+getopt.getNonOptionArguments());
    }
}
