package com.meldevo.m11.application;

import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Date;

/** Files for the shutdown tests: harmless commands that leave a trace, the UPS stand-in's file, the stored schedule. */
public class ShutdownTestFiles
{
    /** an executable script that adds a line to its trace (the script's path + ".trace") each time it runs */
    public static File script(String aName) throws Exception
    {
        // A temp directory of its own per script keeps traces of different scripts and runs apart.
        File script = new File(Files.createTempDirectory("cmd").toFile(), aName);
        // >> appends, so each run adds one line and runs() counts lines.
        Files.write(script.toPath(), ("#!/bin/sh\necho ran >> " + script + ".trace\n").getBytes());
        // The agent runs the file as a command, so it needs the executable bit.
        script.setExecutable(true);
        return script;
    }

    /** how many times the script ran */
    public static int runs(File aScript) throws Exception
    {
        File trace = new File(aScript + ".trace");
        // No trace file means the script never ran.
        return trace.exists() ? Files.readAllLines(trace.toPath()).size() : 0;
    }

    /** writes a UPS state change to the UPS stand-in's file, as a user would */
    public static void ups(AgentHarness anAgent, String aLine) throws Exception
    {
        // CREATE and APPEND keep the earlier lines, so a sequence of calls leaves the changes in
        // order.
        Files.write(new File(anAgent.dir(), "ups.txt").toPath(), (aLine + "\n").getBytes(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** a schedule, enabled, with an enabled entry of each periodicity given, starting then, 30 minutes long */
    public static ScheduleShutdown schedule(long aStartMillis, int[] somePeriodicities)
    {
        ScheduleShutdown schedule = new ScheduleShutdown();
        schedule.setEnable(true);
        for (int i = 0; i < somePeriodicities.length; i++)
        {
            // All entries share the one start date and a length of 30.
            schedule.addEntry(new ScheduleShutdown.ScheduleEntry(true, somePeriodicities[i], new Date(aStartMillis), 30));
        }
        return schedule;
    }

    /** the schedule stored in the agent's m11.cfg, or null while it cannot be read */
    public static ScheduleShutdown storedSchedule(AgentHarness anAgent)
    {
        try
        {
            return (ScheduleShutdown)new PermanentStorage(new File(anAgent.dir(), "m11.cfg").getPath())
                .readData(new ComponentID("ShutdownBehavior"), "ScheduleShutdown");
        }
        catch (Exception e)
        {
            // Any failure, such as a missing or half-written file, gives null, so callers poll.
            return null;
        }
    }
}
