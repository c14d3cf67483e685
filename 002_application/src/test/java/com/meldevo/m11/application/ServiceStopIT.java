/*
 * Schedules one shutdown 12 minutes ahead, which is 2 minutes beyond the 10-minute lead
 * ShutdownBehaviorIT uses to order shutdowns at once. It then sends SERVICE_STOPPED and checks
 * three things: MonitoringStopped was published before FinalShutdown, the agent exited, and the
 * stored schedule still holds its one entry.
 */
package com.meldevo.m11.application;

import static com.meldevo.m11.application.ShutdownTestFiles.*;
import static org.junit.Assert.*;

import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.MonitoringStopped;
import com.meldevo.m11.ds.events.internalEvents.shutdown.FinalShutdown;
import com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown;

import org.junit.Test;

/** SERVICE_STOPPED: the UPS stand-in stops monitoring before the agent ends; a pending schedule stays for the next start. */
public class ServiceStopIT
{
    @Test
    public void serviceStoppedStopsMonitoringFirstAndKeepsThePendingSchedule() throws Exception
    {
        AgentHarness agent = AgentHarness.start("");
        // The int array gives one entry per value; 0 makes an entry that leaves the schedule once
        // it is done.
        agent.bus().set(ScheduleShutdown.kOid, schedule(System.currentTimeMillis() + 12 * 60 * 1000L, new int[] { 0 }));

        PicardApplication.dispatchSCMEvent(PicardApplication.SERVICE_STOPPED);
        assertNotNull(agent.awaitEvent(FinalShutdown.kOid, true, 5000));
        // A timeout of 0 looks up an event that was already recorded, and indexOf gives its place
        // in events(); stopped >= 0 requires MonitoringStopped to be among them.
        int stopped = agent.events().indexOf(agent.awaitEvent(MonitoringStopped.kOid, true, 0));
        assertTrue(stopped >= 0 && stopped < agent.events().indexOf(agent.awaitEvent(FinalShutdown.kOid, true, 0)));
        for (int i = 0; (i < 50) && !AgentHarness.trace().contains("Application Exited"); i++)
        {
            Thread.sleep(100);
        }
        assertTrue("the pending schedule holds the agent", AgentHarness.trace().contains("Application Exited"));
        // Reads the schedule as stored, which is what the next start would load.
        assertEquals(1, storedSchedule(agent).numEntries());
    }
}
