package com.valbeza.runtime;

import com.valbeza.io.Log;

import java.io.File;
import java.io.PrintWriter;

/**
 * Unix parts of the installer: menu items become launch scripts.
 */
public class UnixOS {

    Log log;
    String launchDirName;

    /** The directory that the launch scripts are written to. */
    public void setLaunchDirName(String launchDirName) {
        this.launchDirName = launchDirName;
    }

    /**
     * Write an executable shell script named shortName that starts the
     * program in currentDir. A Java program is started with the command
     * prefix (the JVM and its classpath) followed by its class; any other
     * executable is run directly. The script's own arguments are passed on.
     *
     * @return True if the script was written.
     */
    public boolean addLaunchScript(String folderName, String currentDir, String longName, String shortName,
            boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing,
            String command, String executable, String argString, String extraArgString) {
        String dir = launchDirName != null && launchDirName.length() > 0 ? launchDirName : currentDir;
        File script = new File(dir, shortName);
        try {
            script.getParentFile().mkdirs();
            PrintWriter writer = new PrintWriter(script);
            writer.println("#!/bin/sh");
            writer.println("# " + longName);
            if (currentDir != null && currentDir.length() > 0) {
                writer.println("cd \"" + currentDir + "\"");
            }
            String line = useJavaCommandPrefix ? command.trim() + " " + executable : executable;
            line = (line + " " + argString + " " + extraArgString).trim();
            writer.println(line + " \"$@\"");
            writer.close();
            script.setExecutable(true, false);
            log.write("added launch script " + script.getPath());
            return true;
        } catch (Exception e) {
            log.write("unable to write launch script " + script.getPath());
            log.write(e);
            return false;
        }
    }

    public UnixOS(Log log) {
        this.log = log;
    }
}
