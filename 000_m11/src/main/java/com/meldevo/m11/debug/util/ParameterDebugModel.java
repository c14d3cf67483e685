package com.meldevo.m11.debug.util;

/**
 *  ParameterDebugModel
 *  The parameters of a logged call, shown in the log line.
 */
public class ParameterDebugModel
{
    public ParameterDebugModel(Object aParameter)
    {
        theText = "(" + aParameter + ")";
    }

    public ParameterDebugModel(Object aFirst, Object aSecond)
    {
        theText = "(" + aFirst + ", " + aSecond + ")";
    }

    public String toString()
    {
        return theText;
    }

    private final String theText;
}
