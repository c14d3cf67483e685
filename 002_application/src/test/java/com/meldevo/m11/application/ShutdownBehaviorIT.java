/*
 * Starts one agent for the class, and its tests run in name order, sharing the agent's stored
 * schedule. a sets each ShutdownCondition value and reads back the trigger list it produces. b to
 * d set ScheduleShutdown and watch what ShutdownBehavior does. It orders a UPS shutdown with
 * AdminShutdownPending and a ShutdownNow, and removes one-time entries. It moves daily and weekly
 * entries forward. A disabled schedule leaves it idle, and so does a schedule with no enabled
 * entry, which it waits on without using the CPU.
 */
package com.meldevo.m11.application;

import static com.meldevo.m11.application.ShutdownTestFiles.*;
import static org.junit.Assert.*;

import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.VariableBinding;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.TimeOnBatteryThresholdExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.flexEvents.shutdown.AdminShutdownPending;
import com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown;
import com.meldevo.m11.ds.services.ShutdownBehavior.ShutdownCondition;
import com.meldevo.m11.ds.services.picard.InverterShutoffType;
import com.meldevo.m11.ds.services.picard.ShutdownNow;
import com.meldevo.m11.ds.services.shutdownGroup.ShutdownTriggers;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** ShutdownBehavior in the agent: the shutdown condition as Shutdowner triggers, and the shutdown schedule. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShutdownBehaviorIT
{
    /**
     * This is 600 seconds, which is why b expects an ordered delay just under 600.
     */
    static final long kLeadMillis = 10 * 60 * 1000L;
    static AgentHarness theAgent;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        theAgent = AgentHarness.start("");
    }

    /**
     * Puts a space before each trigger's object id, so one trigger X reads " X", and no triggers
     * give "".
     */
    static String triggers() throws Exception
    {
        String names = "";
        Vector triggers = (Vector)theAgent.bus().get(ShutdownTriggers.kOid).getValue();
        for (int i = 0; i < triggers.size(); i++)
        {
            names += " " + ((VariableBinding)triggers.get(i)).getObjectId();
        }
        return names;
    }

    @Test
    public void a_shutdownConditionSetsTheShutdownerTriggers() throws Exception
    {
        IDataSource bus = theAgent.bus();
        // immediately maps to PowerFailed, timed to TimeOnBatteryThresholdExceeded, and run_limit
        // to no trigger at all; any other value throws InvalidValueException.
        assertTrue(bus.set(ShutdownCondition.kOid, "immediately").wasSuccessful());
        assertEquals(" " + PowerFailed.kOid, triggers());
        assertEquals("immediately", bus.get(ShutdownCondition.kOid).getValue());

        assertTrue(bus.set(ShutdownCondition.kOid, "timed").wasSuccessful());
        assertEquals(" " + TimeOnBatteryThresholdExceeded.kOid, triggers());
        assertEquals("timed", bus.get(ShutdownCondition.kOid).getValue());

        assertTrue(bus.set(ShutdownCondition.kOid, "run_limit").wasSuccessful());
        assertEquals("", triggers());
        assertEquals("run_limit", bus.get(ShutdownCondition.kOid).getValue());
        try
        {
            bus.set(ShutdownCondition.kOid, "never");
            fail();
        }
        catch (InvalidValueException expected) { }
    }

    @Test
    public void b_scheduledShutdownIsOrderedFromTheUpsAndLeavesTheSchedule() throws Exception
    {
        // the entry starts just after the 10 minutes' lead: ShutdownBehavior orders it at once
        theAgent.bus().set(ScheduleShutdown.kOid, schedule(System.currentTimeMillis() + kLeadMillis, new int[] { 0 }));
        assertNotNull(theAgent.awaitEvent(AdminShutdownPending.kOid, true, 5000));
        ShutdownNow order = (ShutdownNow)theAgent.bus().get(ShutdownNow.kOid).getValue();
        // The delay runs from the order to the entry's start, and the seconds passed since the
        // schedule was built take it a little under 600; for example, 3 seconds later it is 597.
        assertTrue(order.toString(), order.getDelaySeconds() > 590 && order.getDelaySeconds() <= 600);
        assertEquals(InverterShutoffType.kUPSRestartsAfterDelay, order.getInverterShutoffType());
        assertEquals(1800, order.getLengthSeconds());
        // Polls up to 30 × 100 ms until the stored schedule exists and its one-time entry is gone.
        for (int i = 0; (i < 30) && ((storedSchedule(theAgent) == null) || (storedSchedule(theAgent).numEntries() > 0)); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(0, storedSchedule(theAgent).numEntries());
    }

    @Test
    public void c_dailyAndWeeklyEntriesAdvanceInsteadOfLeaving() throws Exception
    {
        long start = System.currentTimeMillis() + kLeadMillis;
        // Kinds 1 and 2 are daily and weekly; instead of leaving the schedule, each entry moves
        // its start forward.
        theAgent.bus().set(ScheduleShutdown.kOid, schedule(start, new int[] { 1, 2 }));
        ScheduleShutdown stored = null;
        // Waits up to 5 seconds for a stored schedule with two entries whose first entry no longer
        // starts at start.
        for (int i = 0; (i < 50) && ((stored == null) || (stored.numEntries() != 2)
             || ((ScheduleShutdown.ScheduleEntry)stored.iterator().next()).getStartDate().getTime() == start); i++)
        {
            Thread.sleep(100);
            stored = storedSchedule(theAgent);
        }
        Iterator entries = stored.iterator();
        // The daily entry moves by one day, start + 86,400,000 ms, and the weekly entry below by
        // start + 604,800,000 ms.
        assertEquals(start + 24 * 3600 * 1000L, ((ScheduleShutdown.ScheduleEntry)entries.next()).getStartDate().getTime());
        assertEquals(start + 7 * 24 * 3600 * 1000L, ((ScheduleShutdown.ScheduleEntry)entries.next()).getStartDate().getTime());
        // Moving the entries forward leaves the schedule enabled.
        assertTrue(stored.getEnable());
    }

    @Test
    public void d_aDisabledScheduleOrdersNothingAndOneWithoutEnabledEntriesWaits() throws Exception
    {
        // set twice: the second set wakes ShutdownBehavior while it waits on the first
        ScheduleShutdown disabled = schedule(System.currentTimeMillis() + kLeadMillis, new int[] { 0 });
        disabled.setEnable(false);
        theAgent.bus().set(ScheduleShutdown.kOid, disabled);
        Thread.sleep(300);
        theAgent.bus().set(ScheduleShutdown.kOid, disabled);
        Thread.sleep(1000);
        // After 1.3 seconds the disabled entry is still stored, which shows it was never ordered.
        assertEquals(1, storedSchedule(theAgent).numEntries());

        ScheduleShutdown noEnabledEntry = new ScheduleShutdown();
        noEnabledEntry.setEnable(true);
        // The false first argument makes this the schedule's only entry, and it is not enabled.
        noEnabledEntry.addEntry(new ScheduleShutdown.ScheduleEntry(false, 0, new Date(System.currentTimeMillis() + kLeadMillis), 30));
        theAgent.bus().set(ScheduleShutdown.kOid, noEnabledEntry);
        Thread.sleep(300);
        // The com.sun bean gives the process's CPU time in nanoseconds, counted over all its
        // threads; under 500,000,000 ns, or 0.5 s, in a 1-second sleep means ShutdownBehavior is
        // not spinning.
        OperatingSystemMXBean os = (OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        long cpu = os.getProcessCpuTime();
        Thread.sleep(1000);
        assertTrue("busy while waiting", os.getProcessCpuTime() - cpu < 500000000L);
    }
}
