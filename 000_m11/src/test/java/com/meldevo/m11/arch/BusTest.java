/*
 * Checks, with stub consumers and data sources, how the two buses route by ObjectId. An event
 * reaches each consumer whose consumed ids hold its id or a group holding it. It arrives once even
 * after a double registration, and no more once the consumer is unregistered. A data call goes to
 * the source of the exact id, else to one of an enclosing id, else it throws
 * InvalidObjectIdException.
 */
package com.meldevo.m11.arch;

import static org.junit.Assert.*;

import com.meldevo.m11.arch.datasource.DataBus;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.EventBus;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.ds.events.Group;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.internalEvents.shutdown.FinalShutdown;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/** The rules of the event bus and the data bus. */
public class BusTest
{
    /**
     * Records the id of each event it is handed, so the test sees which events arrived and how
     * often.
     */
    static class Consumer implements IEventConsumer
    {
        final Vector theConsumed = new Vector();
        final Vector theReceived = new Vector();

        Consumer(ObjectId anOid) { theConsumed.add(anOid); }
        public void registerEventProducer(IEventProducer aProducer) { }
        public void unRegisterEventProducer(IEventProducer aProducer) { }
        public Enumeration getConsumedEvents() { return theConsumed.elements(); }
        public void update(Event anEvent) { theReceived.add(anEvent.getObjectId()); }
    }

    /**
     * Answers each get with its name, a colon and the asked id, so the value shows which source
     * the bus chose.
     */
    static class Source implements IDataSource
    {
        final ObjectId theOid;
        final String theName;

        Source(ObjectId anOid, String aName) { theOid = anOid; theName = aName; }
        public GetResult get(ObjectId anOid) { GetResult r = new GetResult(); r.setValue(theName + ":" + anOid); return r; }
        public GetResult get(ObjectId anOid, int anIndex) { return get(anOid); }
        public GetResult get(ObjectId anOid, Object aPredicate) { return get(anOid); }
        public SetResult set(ObjectId anOid, Object aValue) { SetResult r = new SetResult(); r.setSuccessful(true); return r; }
        public Enumeration getSupportedOids() { Vector v = new Vector(); v.add(theOid); return v.elements(); }
    }

    @Test
    public void eventsReachConsumersOfTheirOidOrGroupOnceEach() throws Exception
    {
        EventBus bus = new EventBus();
        Consumer all = new Consumer(Group.kOid);
        Consumer power = new Consumer(PowerFailed.kOid);
        bus.registerEventConsumer(all);
        // Registering all twice must not double its deliveries: two matching events leave two
        // entries.
        bus.registerEventConsumer(all);
        bus.registerEventConsumer(power);

        bus.update(new Event(PowerFailed.kOid));
        bus.update(new Event(FinalShutdown.kOid));
        // This id falls outside both consumed ids, so the asserts below show it reached no one.
        bus.update(new Event(new ObjectId("eventsX.NotAnEvent")));

        assertEquals("[" + PowerFailed.kOid + ", " + FinalShutdown.kOid + "]", all.theReceived.toString());
        assertEquals("[" + PowerFailed.kOid + "]", power.theReceived.toString());
        bus.unRegisterEventConsumer(all);
        bus.update(new Event(PowerFailed.kOid));
        assertEquals(2, all.theReceived.size());
    }

    @Test
    public void dataGoesToTheExactSourceThenTheGroupElseFails() throws Exception
    {
        DataBus bus = new DataBus();
        bus.registerDataSource(new Source(new ObjectId("a"), "group"));
        bus.registerDataSource(new Source(new ObjectId("a.b"), "exact"));

        // a.b has its own source, which wins over the one for a.
        assertEquals("exact:a.b", bus.get(new ObjectId("a.b")).getValue());
        // No source has a.c, so the call falls to the one for a.
        assertEquals("group:a.c", bus.get(new ObjectId("a.c"), 1).getValue());
        assertTrue(bus.set(new ObjectId("a.c"), "x").wasSuccessful());
        try
        {
            // ab begins with the letter a but has no segment a, so no source covers it.
            bus.get(new ObjectId("ab"));
            fail("ab is not under a");
        }
        catch (InvalidObjectIdException expected) { }
    }
}
