package com.meldevo.m11.debug.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *  StackTraceDebugModel
 *  An exception and its stack trace, shown in the log line.
 */
public class StackTraceDebugModel
{
    public StackTraceDebugModel(Throwable anException)
    {
        StringWriter text = new StringWriter();
        anException.printStackTrace(new PrintWriter(text, true));
        theText = text.toString();
    }

    public String toString()
    {
        return theText;
    }

    private final String theText;
}
