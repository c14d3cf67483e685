package com.valbeza.runtime;

import java.io.File;
import java.util.Vector;

/**
 * Runs native commands. On Unix a command goes through /bin/sh, so that
 * redirections such as <code>&gt;/dev/null</code>, pipes and wildcards such as
 * <code>dir/*</code> behave as they do in a shell.
 */
public class Exec {

    /** Run the command and wait for it; returns its exit value. */
    public static int runCommand(String command) throws Exception {
        return runCommand(command, (File) null);
    }

    public static int runCommand(String command, File directory) throws Exception {
        return start(command, directory).waitFor();
    }

    /** Start the command and return without waiting for it. */
    public static Process launchCommand(String command) throws Exception {
        return start(command, null);
    }

    public static Process launchCommand(String command, String directory) throws Exception {
        return start(command, directory == null || directory.length() == 0 ? null : new File(directory));
    }

    public static Process startAppWithoutWaiting(String command) throws Exception {
        return start(command, null);
    }

    /**
     * Split a command line into its arguments at white space; a part in
     * double quotes keeps its spaces and loses the quotes.
     */
    public static String[] getCommandArray(String command) {
        Vector args = new Vector();
        StringBuffer arg = new StringBuffer();
        boolean quoted = false;
        boolean inArg = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                inArg = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inArg) {
                    args.addElement(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.addElement(arg.toString());
        }
        String[] array = new String[args.size()];
        args.copyInto(array);
        return array;
    }

    static Process start(String command, File directory) throws Exception {
        String[] commandArray;
        if (OS.isWindows()) {
            commandArray = getCommandArray(command);
        } else {
            commandArray = new String[] { "/bin/sh", "-c", command };
        }
        ProcessBuilder builder = new ProcessBuilder(commandArray);
        builder.directory(directory);
        builder.inheritIO();
        return builder.start();
    }
}
