/*
 * Fans events out. As a producer it keeps a list of consumers, and as a consumer it registers
 * itself with producers so that their events arrive in update. update traces each event, then
 * hands it once to every consumer whose consumed ObjectIds include the event's ObjectId or a group
 * above it.
 */
package com.meldevo.m11.arch.event;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.debug.util.StackTraceDebugModel;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  EventBus
 *  Producer to every registered consumer, and the consumer of every producer:
 *  an event updated here reaches each consumer that consumes its ObjectId
 *  or a group above it.
 */
public class EventBus implements IEventProducer, IEventConsumer
{
    public void registerEventConsumer(IEventConsumer aConsumer) throws RegistrationException
    {
        if (!theConsumers.contains(aConsumer))
        {
            theConsumers.addElement(aConsumer);
        }
    }

    public void unRegisterEventConsumer(IEventConsumer aConsumer) throws RegistrationException
    {
        theConsumers.removeElement(aConsumer);
    }

    public void registerEventProducer(IEventProducer aProducer) throws RegistrationException
    {
        // Adds this bus to the producer's consumers rather than keeping the producer, so
        // unregistering goes back through the producer.
        aProducer.registerEventConsumer(this);
    }

    public void unRegisterEventProducer(IEventProducer aProducer) throws RegistrationException
    {
        aProducer.unRegisterEventConsumer(this);
    }

    public Enumeration getConsumedEvents()
    {
        // Empty, so another bus that registers this one as a consumer never forwards events to it.
        return new Vector().elements();
    }

    public void update(Event anEvent)
    {
        DEBUG.Trace("EventBus: " + anEvent.getObjectId() + (anEvent.isActive() ? "" : " (inactive)"));
        Object[] consumers = theConsumers.toArray();
        for (int i = 0; i < consumers.length; i++)
        {
            IEventConsumer consumer = (IEventConsumer)consumers[i];
            try
            {
                for (Enumeration e = consumer.getConsumedEvents(); e.hasMoreElements(); )
                {
                    if (anEvent.getObjectId().isUnder((ObjectId)e.nextElement()))
                    {
                        consumer.update(anEvent);
                        // The break stops a consumer that lists both a group and one of its
                        // members from getting the event twice.
                        break;
                    }
                }
            }
            catch (RuntimeException e)
            {
                // A consumer that throws is logged and skipped, so later consumers still get the
                // event.
                DEBUG.Log("EventBus", "update: a consumer failed", new StackTraceDebugModel(e));
            }
        }
    }

    private final Vector theConsumers = new Vector();
}
