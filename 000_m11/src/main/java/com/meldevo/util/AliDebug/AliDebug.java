/*
 * Writes timestamped diagnostics to standard error and holds a public flag for each of two
 * severities. setupAliDebug raises those flags from the files named by "@" arguments; it skips
 * every other argument and does nothing for a null array. A flag only ever goes from false to
 * true, so several files add up. Every log overload ends in the two-argument form.
 */
package com.meldevo.util.AliDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Date;

/**
 *  AliDebug
 *  Diagnostics by severity.  setupAliDebug switches on the severities
 *  listed, one a line, in the file that an argument "@file" names
 *  (critical.cfg lists Critical).  Callers test the flag before they log.
 */
public class AliDebug
{
    public static final int kSeverityCritical = 1;
    public static final int kSeverityDevelopment = 2;

    public static boolean Critical = false;
    public static boolean Development = false;

    public static void setupAliDebug(String[] args)
    {
        for (int i = 0; (null != args) && (i < args.length); i++)
        {
            if (!args[i].startsWith("@"))
            {
                continue;
            }
            try
            {
                BufferedReader reader = new BufferedReader(new FileReader(args[i].substring(1)));
                String line;
                while (null != (line = reader.readLine()))
                {
                    line = line.trim();
                    // The match is case-insensitive on the trimmed line, so " critical " counts,
                    // and |= keeps a flag that an earlier line or file has set.
                    Critical |= line.equalsIgnoreCase("Critical");
                    Development |= line.equalsIgnoreCase("Development");
                }
                reader.close();
            }
            catch (Exception e)
            {
                // A missing or unreadable file is reported and skipped, and the arguments after it
                // are still read.
                System.err.println("AliDebug: cannot read " + args[i] + ": " + e);
            }
        }
    }

    public static void log(int aSeverity, String aMessage)
    {
        // Any severity other than kSeverityCritical, not only 2, is labelled Development.
        System.err.println(new Date() + " [" + (aSeverity == kSeverityCritical ? "Critical" : "Development") + "] " + aMessage);
    }

    public static void log(int aSeverity, Object aValue, String aMessage)
    {
        log(aSeverity, aMessage + ": " + aValue);
    }

    public static void log(int aSeverity, Throwable anException)
    {
        log(aSeverity, anException.toString());
        anException.printStackTrace();
    }

    public static void log(Throwable anException)
    {
        log(kSeverityCritical, anException);
    }
}
