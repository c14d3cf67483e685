/*
 * Starts one agent for the class, and its tests run in name order. register hands
 * ListOfCommandObjects a table that maps one event oid to a Vector holding one CommandFile. The
 * tests then fire that event and count how often the script ran, using the script and runs helpers
 * and waiting with fixed sleeps. The a test must run first, since it expects that no command file
 * is registered yet.
 */
package com.meldevo.m11.application;

import static com.meldevo.m11.application.ShutdownTestFiles.*;
import static org.junit.Assert.*;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.services.ShutdownBehavior.ShutdownCommandFile;
import com.meldevo.m11.ds.services.commandExecution.CommandFile;
import com.meldevo.m11.ds.services.commandExecution.ListOfCommandObjects;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Command files run for the events they are registered for, through the CommandFileRunner in the agent. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommandFileRunnerIT
{
    static AgentHarness theAgent;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        theAgent = AgentHarness.start("");
    }

    /**
     * Builds the table shape ListOfCommandObjects takes: an event oid as key and a Vector of
     * CommandFiles as value.
     */
    static void register(String anEventOid, CommandFile aCommandFile) throws Exception
    {
        Hashtable commands = new Hashtable();
        Vector files = new Vector();
        files.add(aCommandFile);
        commands.put(anEventOid, files);
        assertTrue(theAgent.bus().set(ListOfCommandObjects.kOid, commands).wasSuccessful());
    }

    @Test
    public void a_shutdownCommandFileIsTheOneForShutdownStarting() throws Exception
    {
        IDataSource bus = theAgent.bus();
        try
        {
            // Before any registration, ShutdownCommandFile has no value, and get throws
            // InvalidObjectIdException.
            bus.get(ShutdownCommandFile.kOid);
            fail("no command file yet");
        }
        catch (InvalidObjectIdException expected) { }
        // Only the path is checked here; the two ints are the ones b and c vary to get a delayed
        // single run and a repeated run.
        register(ShutdownStarting.kOid.toString(), new CommandFile("/opt/picard/onshutdown.sh", 0, 0));
        assertEquals("/opt/picard/onshutdown.sh", ((CommandFile)bus.get(ShutdownCommandFile.kOid).getValue()).getPath());
    }

    @Test
    public void b_commandFileRunsOnceAfterItsDelay() throws Exception
    {
        File script = script("once.sh");
        // With 2 and 0, nothing has run at 1.5 s, which is inside the delay, and exactly one run
        // is counted at 3.5 s.
        register(PowerFailed.kOid.toString(), new CommandFile(script.getPath(), 2, 0));
        ups(theAgent, "PowerFailed");
        Thread.sleep(1500);
        assertEquals(0, runs(script));
        Thread.sleep(2000);
        assertEquals(1, runs(script));
        // Clears the event and waits, so c starts with PowerFailed inactive.
        ups(theAgent, "PowerFailed off");
        Thread.sleep(500);
    }

    @Test
    public void c_repeatedCommandFileStopsWhenTheEventEnds() throws Exception
    {
        File script = script("repeat.sh");
        // With 0 and 1 the script repeats, and at least two runs fit in 2.5 s.
        register(PowerFailed.kOid.toString(), new CommandFile(script.getPath(), 0, 1));
        theAgent.publish(new Event(PowerFailed.kOid));
        Thread.sleep(2500);
        assertTrue(runs(script) >= 2);
        theAgent.publish(new Event(PowerFailed.kOid, false));
        // The short wait lets a run already under way finish; after that the count must not change
        // over 2 seconds.
        Thread.sleep(300);
        int runs = runs(script);
        Thread.sleep(2000);
        assertEquals(runs, runs(script));
    }
}
