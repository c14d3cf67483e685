/*
 * Answers Windows questions by running native commands and reading environment variables. Registry
 * values come from parsing the output of reg query, and short paths come from a cmd for loop. A
 * Start menu item is a batch file written under the user's programs folder. Failures in output()
 * and addMenuItem are stored in the static lastError, which clearError resets. getExecutable and
 * getArguments split a Java command prefix so that the batch file starts the JVM with the class
 * and its arguments.
 */
package com.valbeza.runtime;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Windows parts of the installer: the registry, the system directories and
 * the Start menu. Away from Windows a registry query answers null.
 */
public class WindowsOS {

    /**
     * Static, so a failure recorded through one instance is seen through all of them until
     * clearError resets it.
     */
    static String lastError;

    public static void clearError() {
        lastError = null;
    }

    public static String getLastError() {
        return lastError;
    }

    /** The data of the registry value, or null when there is none. */
    public String queryWindowsRegistry(String key, String valueName) {
        if (!OS.isWindows()) {
            return null;
        }
        String output = output(new String[] { "reg", "query", key, "/v", valueName });
        if (output != null) {
            String[] lines = output.split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                // A value line holds name, type and data separated by runs of two or more spaces
                // or a tab. The limit of three parts keeps spaces inside the data, so
                // "CommonFilesDir    REG_SZ    C:\Program Files\Common Files" keeps its whole path
                // as the third part.
                String[] parts = lines[i].trim().split("\\s{2,}|\t", 3);
                // The REG_ type check skips the key's header line and any other line whose first
                // word merely equals the value name.
                if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName) && parts[1].startsWith("REG_")) {
                    return parts[2];
                }
            }
        }
        return null;
    }

    public String windowsDirectory() {
        String dir = System.getenv("SystemRoot");
        return dir != null ? dir : "";
    }

    /** The folder of the Start menu's programs. */
    public String programManagerDirectory() {
        String appData = System.getenv("APPDATA");
        return appData == null ? null
                : appData + File.separator + "Microsoft" + File.separator + "Windows" + File.separator
                        + "Start Menu" + File.separator + "Programs";
    }

    /** The 8.3 form of the path, or the path itself when there is none. */
    public String getAncientShortPath(String path) {
        String shortPath = null;
        if (OS.isWindows()) {
            // The %~sA modifier prints the 8.3 form of the loop variable. A failed command or
            // blank output falls back to the original path.
            shortPath = output(new String[] { "cmd", "/c", "for %A in (\"" + path + "\") do @echo %~sA" });
        }
        return shortPath == null || shortPath.trim().length() == 0 ? path : shortPath.trim();
    }

    public String getExecutable(String currentDir, boolean useJavaCommandPrefix, boolean useJavaConsole,
            boolean useSwing, String command, String executable) {
        if (useJavaCommandPrefix) {
            // With a Java prefix, the program to launch is the prefix's first word, and
            // getArguments supplies the rest.
            return Exec.getCommandArray(command)[0];
        }
        return executable;
    }

    public String getArguments(String currentDir, boolean useJavaCommandPrefix, boolean useJavaConsole,
            boolean useSwing, String command, String executable, String argString) {
        if (!useJavaCommandPrefix) {
            return argString;
        }
        String[] parts = Exec.getCommandArray(command);
        StringBuffer args = new StringBuffer();
        for (int i = 1; i < parts.length; i++) {
            args.append(quote(parts[i])).append(' ');
        }
        // For example, command "java -cp lib" with executable "Main" and argString "-x" yields
        // "-cp lib Main -x".
        return args.append(quote(executable)).append(' ').append(argString).toString().trim();
    }

    public boolean addMenuItem(String folderName, String menuName, String currentDir,
            boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing,
            String command, String executable, String argString, String extraArgString, String iconFile) {
        return addMenuItem(folderName, menuName, currentDir,
                getExecutable(currentDir, useJavaCommandPrefix, useJavaConsole, useSwing, command, executable),
                getArguments(currentDir, useJavaCommandPrefix, useJavaConsole, useSwing, command, executable,
                        argString),
                extraArgString, iconFile);
    }

    /** Add a Start menu item in the folder: a batch file that runs the program in its directory. */
    public boolean addMenuItem(String folderName, String menuName, String currentDir, String executable,
            String argString, String extraArgString, String iconFile) {
        String programs = programManagerDirectory();
        if (programs == null) {
            lastError = "No Start menu folder for " + menuName;
            return false;
        }
        File folder = new File(programs, folderName);
        folder.mkdirs();
        try {
            PrintWriter writer = new PrintWriter(new File(folder, menuName + ".bat"));
            // cd /d also switches drive. The empty title after start stops a quoted program path
            // from being taken as the window title.
            writer.print("@echo off\r\ncd /d " + quote(currentDir) + "\r\nstart \"\" " + quote(executable) + " "
                    + argString + " " + extraArgString + "\r\n");
            writer.close();
            return true;
        } catch (Exception e) {
            lastError = "Unable to add menu item " + menuName + ": " + e;
            return false;
        }
    }

    static String quote(String s) {
        return s.indexOf(' ') != -1 && !s.startsWith("\"") ? "\"" + s + "\"" : s;
    }

    static String output(String[] command) {
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream()) {
                String output = new String(in.readAllBytes());
                // The output is read fully before waitFor so a full pipe cannot stall the process.
                // A nonzero exit gives null, the same as an exception.
                return process.waitFor() == 0 ? output : null;
            }
        } catch (Exception e) {
            lastError = e.toString();
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
