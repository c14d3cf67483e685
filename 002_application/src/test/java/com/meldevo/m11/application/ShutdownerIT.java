package com.meldevo.m11.application;

import static com.meldevo.m11.application.ShutdownTestFiles.*;
import static org.junit.Assert.*;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.VariableBinding;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.ds.arch.m11component.Listof;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.LowBattery;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownCanceled;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.events.internalEvents.shutdown.FinalShutdown;
import com.meldevo.m11.ds.events.internalEvents.shutdown.OSShutdownStarted;
import com.meldevo.m11.ds.events.internalEvents.shutdown.ShutdownInProgress;
import com.meldevo.m11.ds.services.EventTracker.GetEventState;
import com.meldevo.m11.ds.services.shutdownGroup.AddShutdownTrigger;

import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Shutdowner in the agent, its triggers driven through the UPS stand-in; the last test shuts the agent down. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShutdownerIT
{
    /**
     * Started once for the whole class; test c ends its process.
     */
    static AgentHarness theAgent;
    /**
     * Configured as the agent's OS shutdown command, so runs() on it counts how many times the
     * agent actually shut the system down.
     */
    static File theOSShutdown;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        theOSShutdown = script("osshutdown.sh");
        // The config section makes the script the shutdown command, with a Delay_Before_Executing
        // of 1.
        theAgent = AgentHarness.start("[OSShutdownerlet]\nString Shutdown_Command=" + theOSShutdown
                                      + "\nInteger Delay_Before_Executing=1");
    }

    @Before
    public void forgetEvents()
    {
        // Without this, an awaitEvent in one test could find an event recorded during an earlier
        // test.
        theAgent.events().clear();
    }

    static void trigger(ObjectId anEventOid, int aDelay) throws Exception
    {
        // The delay is in seconds: test a registers 2 and then expects "2 seconds" in the
        // ShutdownInProgress text.
        assertTrue(theAgent.bus().set(AddShutdownTrigger.kOid, new VariableBinding(anEventOid, new Integer(aDelay))).wasSuccessful());
    }

    @Test
    public void a_powerRestoredBeforeTheDelayCancelsTheShutdown() throws Exception
    {
        trigger(PowerFailed.kOid, 2);
        ups(theAgent, "PowerFailed");
        ups(theAgent, "PowerFailed");   // repeated: both of its timers are cancelled
        Event inProgress = theAgent.awaitEvent(ShutdownInProgress.kOid, true, 2000);
        assertTrue(String.valueOf(inProgress), String.valueOf(inProgress).contains("2 seconds"));
        assertEquals(Boolean.TRUE, theAgent.bus().get(GetEventState.kOid, ShutdownInProgress.kOid).getValue());

        // Ending the trigger must clear the in-progress state and publish ShutdownCanceled;
        // waiting 2.5 s, past the 2-second delay, shows that no timer fired, and the script's
        // trace confirms it never ran.
        ups(theAgent, "PowerFailed off");
        assertNotNull(theAgent.awaitEvent(ShutdownInProgress.kOid, false, 2000));
        assertNotNull(theAgent.awaitEvent(ShutdownCanceled.kOid, true, 1000));
        assertNull(theAgent.awaitEvent(ShutdownStarting.kOid, true, 2500));
        assertEquals(0, runs(theOSShutdown));
        // The Shutdowner component is still listed after the canceled shutdown.
        assertTrue(((Vector)theAgent.bus().get(Listof.kOid).getValue()).contains("Shutdowner"));
    }

    @Test
    public void b_shutdownGoesOnWhileASecondTriggerLasts() throws Exception
    {
        // PowerFailed gets a 1-second delay and LowBattery a 60-second one, and only PowerFailed
        // is then ended.
        trigger(PowerFailed.kOid, 1);
        trigger(LowBattery.kOid, 60);
        theAgent.publish(new Event(PowerFailed.kOid));
        theAgent.publish(new Event(LowBattery.kOid));
        theAgent.publish(new Event(PowerFailed.kOid, false));
        // Sleeping 1.5 s passes PowerFailed's 1-second delay, so a ShutdownStarting here would
        // mean its timer survived the end of its trigger.
        Thread.sleep(1500);
        // A timeout of 0 only looks at the events already recorded; no cancel is expected either,
        // because LowBattery still holds the shutdown.
        assertNull(theAgent.awaitEvent(ShutdownCanceled.kOid, true, 0));
        assertNull(theAgent.awaitEvent(ShutdownStarting.kOid, true, 0));

        theAgent.publish(new Event(LowBattery.kOid, false));
        // Ending the last active trigger is what cancels the shutdown.
        assertNotNull(theAgent.awaitEvent(ShutdownCanceled.kOid, true, 1000));
    }

    @Test
    public void c_powerFailedShutsDownAfterTheDelayAndEndsTheAgent() throws Exception
    {
        trigger(PowerFailed.kOid, 2);
        ups(theAgent, "PowerFailed");
        assertNotNull(theAgent.awaitEvent(ShutdownInProgress.kOid, true, 2000));
        // Timed from ShutdownInProgress so the check below can show the 2-second delay was waited
        // out; 1500 ms leaves room for scheduling.
        long inProgress = System.currentTimeMillis();
        assertNotNull(theAgent.awaitEvent(ShutdownStarting.kOid, true, 4000));
        assertTrue(System.currentTimeMillis() - inProgress > 1500);
        // ShutdownStarting comes before the OS command runs; the script only runs after
        // OSShutdownStarted.
        assertEquals(0, runs(theOSShutdown));
        assertNotNull(theAgent.awaitEvent(OSShutdownStarted.kOid, true, 3000));
        assertNotNull(theAgent.awaitEvent(FinalShutdown.kOid, true, 7000));
        // Polls the harness trace for up to 5 s (50 × 100 ms) until the agent reports it has
        // exited.
        for (int i = 0; (i < 50) && !AgentHarness.trace().contains("Application Exited"); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(AgentHarness.trace().contains("Application Exited"));
        // Exactly one run: the single shutdown of the whole class.
        assertEquals(1, runs(theOSShutdown));
    }
}
