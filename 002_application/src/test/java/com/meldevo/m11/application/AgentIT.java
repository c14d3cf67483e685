/*
 * Starts one agent for the whole class with an application name setting, then checks it from
 * outside through the start-up trace and through theAgent.bus(), an IDataSource whose get and set
 * take ObjectIds. The tests share that agent and run in name order (a, b, c, d), not in the order
 * written. The order matters because d removes EventTracker, and c needs EventTracker to answer,
 * so c must run before d. Settings the tests change, such as Debug, stay changed for the tests
 * that follow.
 */
package com.meldevo.m11.application;

import static org.junit.Assert.*;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.ds.arch.application.Debug;
import com.meldevo.m11.ds.arch.application.M11VersionNumber;
import com.meldevo.m11.ds.arch.application.Name;
import com.meldevo.m11.ds.arch.m11component.Listof;
import com.meldevo.m11.ds.arch.m11component.Remove;
import com.meldevo.m11.ds.arch.m11component.Resume;
import com.meldevo.m11.ds.arch.m11component.Suspend;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.host.directory.ComponentDirectory;
import com.meldevo.m11.ds.host.directory.CurrentDirectory;
import com.meldevo.m11.ds.host.directory.ExeDirectory;
import com.meldevo.m11.ds.services.EventTracker.GetAllEventStates;
import com.meldevo.m11.ds.services.EventTracker.GetEventState;

import java.io.File;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The agent started from its layout: start-up, the application's data, event tracking, component control. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentIT
{
    /**
     * Started once in startAgent and never stopped here, so whatever one test leaves on the bus is
     * what the next test sees.
     */
    static AgentHarness theAgent;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        // The argument is settings text for the harness; the name set here is what b reads back
        // from Name.kOid.
        theAgent = AgentHarness.start("String Application_Name=Picard Test Agent");
    }

    @Test
    public void a_startsAndPublishesAllComponentsStarted() throws Exception
    {
        // The trace is the agent's output so far; passing it as the assertion message shows all of
        // it when a check fails.
        String trace = AgentHarness.trace();
        assertTrue(trace, trace.contains("created com.meldevo.m11.components.EventTracker.EventTracker"));
        assertTrue(trace, trace.contains("started EventTracker"));
        assertTrue(trace, trace.contains("AllComponentsStarted"));
    }

    @Test
    public void b_applicationAnswersOnTheBus() throws Exception
    {
        IDataSource bus = theAgent.bus();
        // Listof answers a Vector of component names, so the raw cast is needed to call contains.
        assertTrue(((Vector)bus.get(Listof.kOid).getValue()).contains("EventTracker"));
        assertEquals("Picard Test Agent", bus.get(Name.kOid).getValue());
        // CurrentDirectory is compared with the absolute path, but ExeDirectory below is compared
        // with dir().getPath(), so the two differ whenever dir() is relative.
        assertEquals(theAgent.dir().getAbsolutePath(), bus.get(CurrentDirectory.kOid).getValue());
        assertEquals(new File(theAgent.dir(), "components").getAbsolutePath(), bus.get(ComponentDirectory.kOid).getValue());
        assertEquals(theAgent.dir().getPath(), bus.get(ExeDirectory.kOid).getValue());
        assertEquals("1.1.0", bus.get(M11VersionNumber.kOid).getValue());
        // Setting Debug with a null value must report success.
        assertTrue(bus.set(Debug.kOid, null).wasSuccessful());
        try
        {
            // An id no component serves throws InvalidObjectIdException rather than returning an
            // empty result.
            bus.get(new ObjectId("nobody.serves.this"));
            fail();
        }
        catch (InvalidObjectIdException expected) { }
    }

    @Test
    public void d_suspendResumeAndRemoveReachTheComponent() throws Exception
    {
        IDataSource bus = theAgent.bus();
        // Both calls name the harness's own component, whose theLifecycle records each call it
        // gets; the next line checks that each arrived once, in this order.
        assertTrue(bus.set(Suspend.kOid, AgentHarness.kHarnessID).wasSuccessful());
        assertTrue(bus.set(Resume.kOid, AgentHarness.kHarnessID).wasSuccessful());
        assertEquals("[suspend, resume]", theAgent.theLifecycle.toString());
        // Removing an unknown component is reported as a failed result, not as an exception.
        assertFalse(bus.set(Remove.kOid, new ComponentID("NoSuchComponent")).wasSuccessful());

        assertTrue(bus.set(Remove.kOid, new ComponentID("EventTracker")).wasSuccessful());
        // After removal the component is gone from the list, and its data source stops answering
        // as well.
        assertFalse(((Vector)bus.get(Listof.kOid).getValue()).contains("EventTracker"));
        try
        {
            bus.get(GetAllEventStates.kOid);
            fail("a removed component still answers");
        }
        catch (InvalidObjectIdException expected) { }
    }

    @Test
    public void c_eventsAreTracked() throws Exception
    {
        IDataSource bus = theAgent.bus();
        // GetEventState takes the event's oid as its argument and answers the last state published
        // for it, here Boolean.TRUE.
        theAgent.publish(new Event(PowerFailed.kOid));
        assertEquals(Boolean.TRUE, bus.get(GetEventState.kOid, PowerFailed.kOid).getValue());
        // GetAllEventStates answers one String, which lists each tracked event as oid=state.
        assertTrue(((String)bus.get(GetAllEventStates.kOid).getValue()).contains(PowerFailed.kOid + "=true"));

        // The second argument false publishes the event as inactive, so the tracked state flips to
        // FALSE.
        theAgent.publish(new Event(PowerFailed.kOid, false));
        assertEquals(Boolean.FALSE, bus.get(GetEventState.kOid, PowerFailed.kOid).getValue());
        try
        {
            // The argument must be an ObjectId; a plain String name is rejected with
            // InvalidValueException.
            bus.get(GetEventState.kOid, "PowerFailed");
            fail();
        }
        catch (InvalidValueException expected) { }
    }
}
