/*
 * Unit tests of EventConsumerAdapter built with a storage argument or with none at all. The first
 * gives it a storage whose reads return a one-item list for each key and whose writes always
 * throw, then checks that each change to the registered events or to the mail recipients returns
 * false and leaves the list read back as it was loaded. The second only registers and then
 * unregisters the adapter with a fresh EventBus, and passes as long as neither call throws.
 */
package com.meldevo.m11.components.SMTPMailer;

import static org.junit.Assert.*;

import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.event.EventBus;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.Overload;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

/** The registered events and recipients stay as they were when they cannot be saved; the bus can be let go. */
public class EventConsumerAdapterTest
{
    @Test
    public void listsAreKeptWhenSavingFails()
    {
        IPermanentStorage full = new IPermanentStorage()
        {
            // The key "RegisteredEventList" reads as PowerFailed alone; any other key reads as a
            // single recipient.
            public Object readData(ComponentID aComponent, String aKey)
            {
                return new Vector(aKey.equals("RegisteredEventList") ? Arrays.asList(PowerFailed.kOid)
                                                                     : Arrays.asList("a@example.test"));
            }
            public void writeData(ComponentID aComponent, String aKey, Object aValue) throws StorageEntryException
            {
                // Every write fails, so every change the adapter tries to save fails too.
                throw new StorageEntryException("disk full");
            }
        };
        EventConsumerAdapter adapter = new EventConsumerAdapter(null, full, null);

        assertFalse(adapter.addEvent(Overload.kOid));
        assertFalse(adapter.addEventList(new Vector(Arrays.asList(Overload.kOid.toString()))));
        assertFalse(adapter.removeEvent(PowerFailed.kOid));
        assertFalse(adapter.removeEventList(new Vector(Arrays.asList(PowerFailed.kOid.toString()))));
        // After four failed changes the list is still exactly PowerFailed, so neither the added
        // Overload nor the removal of PowerFailed stayed in memory.
        assertEquals(Arrays.asList(PowerFailed.kOid), Collections.list(adapter.getEventRegistrationList()));

        assertFalse(adapter.addMailRecipient("b@example.test"));
        assertFalse(adapter.removeMailRecipient("a@example.test"));
        // Likewise, neither the added recipient nor the removal of the existing one was kept.
        assertEquals(Arrays.asList("a@example.test"), Collections.list(adapter.getMailRecipientList()));
    }

    @Test
    public void aRegisteredProducerIsUnregistered() throws Exception
    {
        EventConsumerAdapter adapter = new EventConsumerAdapter(null, null, null);
        EventBus bus = new EventBus();
        adapter.registerEventProducer(bus);
        adapter.unRegisterEventProducer(bus);
    }
}
