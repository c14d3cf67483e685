package com.meldevo.m11.ds.services.commandExecution;

import com.meldevo.m11.arch.ObjectId;

import java.io.Serializable;

/**
 *  CommandFile
 *  A command file to run when an event occurs: its path, the delay before it
 *  runs and, when above 0, the interval at which it runs again while the
 *  event lasts (seconds).
 */
public class CommandFile implements Serializable
{
    public static final ObjectId kOid = new ObjectId("services.commandExecution.CommandFile");

    public CommandFile(String aPath, int aDelaySeconds, int aRepeatIntervalSeconds)
    {
        thePath = aPath;
        theDelaySeconds = aDelaySeconds;
        theRepeatIntervalSeconds = aRepeatIntervalSeconds;
    }

    public String getPath()
    {
        return thePath;
    }

    public int getDelay()
    {
        return theDelaySeconds;
    }

    public int getRepeatInterval()
    {
        return theRepeatIntervalSeconds;
    }

    public String toString()
    {
        return thePath;
    }

    private static final long serialVersionUID = 1L;
    private final String thePath;
    private final int theDelaySeconds;
    private final int theRepeatIntervalSeconds;
}
