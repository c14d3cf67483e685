package com.meldevo.m11.debug;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 *  DEBUG
 *  Tracing to standard output and logging to the log stream, each switched on
 *  and off on its own.
 */
public class DEBUG
{
    public static void Trace(String aMessage)
    {
        if (theTracing)
        {
            System.out.println(aMessage);
        }
    }

    public static void Log(String aMessage)
    {
        Log("", aMessage, null);
    }

    public static void Log(String aSource, String aMessage)
    {
        Log(aSource, aMessage, null);
    }

    /**
    *   logs the message with the model's text (a ParameterDebugModel or a StackTraceDebugModel)
    */
    public static synchronized void Log(String aSource, String aMessage, Object aModel)
    {
        if (theLogging)
        {
            theLog.println(new Date() + " " + aSource + ": " + aMessage + ((null == aModel) ? "" : " " + aModel));
            theLog.flush();
        }
    }

    public static void SetTracing(Boolean aTracing)
    {
        theTracing = aTracing.booleanValue();
    }

    public static void SetLogging(Boolean aLogging)
    {
        theLogging = aLogging.booleanValue();
    }

    public static synchronized void SetOutputStream(OutputStream aStream)
    {
        if (null != aStream)
        {
            theLog = (aStream instanceof PrintStream) ? (PrintStream)aStream : new PrintStream(aStream, true);
        }
    }

    /**
    *   @return a stream appending to the named file, or null when it cannot be opened
    */
    public static OutputStream CreateFileOutputStream(String aFileName)
    {
        try
        {
            return new PrintStream(new FileOutputStream(aFileName, true), true);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static boolean theTracing = false;
    private static boolean theLogging = false;
    private static PrintStream theLog = System.err;
}
