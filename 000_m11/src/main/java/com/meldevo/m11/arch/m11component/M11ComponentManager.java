/*
 * Keeps an ordered Vector of components and runs their life cycle against the data bus, event bus
 * and permanent storage that init supplies. start initialises and wires every component, dropping
 * each that fails, and only then starts the rest, dropping those that fail as well; after that,
 * addM11Components brings each new component up at once. Wiring puts a component's data source on
 * the data bus, links its event consumer and producer with the event bus, and hands a data
 * consumer the data bus. unwire undoes the bus links when a component fails or stops.
 */
package com.meldevo.m11.arch.m11component;

import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.DataBus;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.EventBus;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.debug.util.ParameterDebugModel;
import com.meldevo.m11.debug.util.StackTraceDebugModel;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.arch.m11component.Listof;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  M11ComponentManager
 *  Initialises the components, wires what each offers to the data bus and the
 *  event bus, starts them, and stops, suspends and resumes them.
 */
public class M11ComponentManager
{
    /**
     * Must come before start and addM11Components: while these fields are still null, wiring any
     * component that offers a bus interface throws, and that component is dropped.
     */
    public void init(DataBus aDataBus, EventBus anEventBus, IPermanentStorage aStorage)
    {
        theDataBus = aDataBus;
        theEventBus = anEventBus;
        thePermanentStorage = aStorage;
    }

    /**
    *   adds the components; once the manager has started, each is
    *   initialised, wired and started at once
    */
    public synchronized void addM11Components(Vector someComponents)
    {
        // Every element of the caller's Vector must be an IM11Component, or the cast throws and
        // the components after it are not added.
        for (Enumeration e = someComponents.elements(); e.hasMoreElements(); )
        {
            IM11Component component = (IM11Component)e.nextElement();
            // Before start a component is only queued, because start will initialise it. After
            // start it is kept only if both initialisation with wiring and start succeed, and each
            // failure has already been unwired.
            if (theStarted)
            {
                if (initAndWire(component) && startOne(component))
                {
                    theComponents.addElement(component);
                }
            }
            else
            {
                theComponents.addElement(component);
            }
        }
    }

    /**
    *   initialises and wires every component, then starts them;
    *   one that fails is logged and left out
    */
    public synchronized void start()
    {
        // Works on a snapshot so that removing a failed component does not disturb the loop. Every
        // component is wired before any of them starts, so a starting component finds the other
        // components' data sources and event links already on the buses.
        Object[] components = theComponents.toArray();
        for (int i = 0; i < components.length; i++)
        {
            if (!initAndWire((IM11Component)components[i]))
            {
                theComponents.removeElement(components[i]);
            }
        }
        // Takes a fresh snapshot so components dropped in the first pass are never started.
        // Example: of A, B and C, if B fails to initialise, only A and C are started.
        components = theComponents.toArray();
        for (int i = 0; i < components.length; i++)
        {
            if (!startOne((IM11Component)components[i]))
            {
                theComponents.removeElement(components[i]);
            }
        }
        // From here on addM11Components starts new components itself; nothing in this class sets
        // the flag back, not even stopAllComponents.
        theStarted = true;
    }

    /**
     * An unknown id throws from find before anything is stopped or removed.
     */
    public synchronized void stopComponent(ComponentID anId) throws InvalidValueException
    {
        IM11Component component = find(anId);
        stopOne(component);
        theComponents.removeElement(component);
    }

    /**
     * The component stays wired and in the list while suspended.
     */
    public void suspendComponent(ComponentID anId) throws InvalidValueException
    {
        find(anId).suspend();
    }

    public void resumeComponent(ComponentID anId) throws InvalidValueException
    {
        find(anId).resume();
    }

    public synchronized void stopAllComponents()
    {
        // Empties the list before stopping, so get no longer reports these components. stopOne
        // logs a failure instead of throwing, so one failing stop does not keep the rest from
        // stopping.
        Object[] components = theComponents.toArray();
        theComponents.removeAllElements();
        for (int i = 0; i < components.length; i++)
        {
            stopOne((IM11Component)components[i]);
        }
    }

    /**
     * Iterates a snapshot and leaves both the list and the bus wiring as they are.
     */
    public void suspendAllComponents()
    {
        Object[] components = theComponents.toArray();
        for (int i = 0; i < components.length; i++)
        {
            ((IM11Component)components[i]).suspend();
        }
    }

    public void resumeAllComponents()
    {
        Object[] components = theComponents.toArray();
        for (int i = 0; i < components.length; i++)
        {
            ((IM11Component)components[i]).resume();
        }
    }

    /**
    *   @return for Listof, a Vector of the running components' names; else null
    */
    public Object get(ObjectId anOid)
    {
        // Only an exact match answers; any other ObjectId, even one lying under Listof, gets null.
        if (!anOid.equals(Listof.kOid))
        {
            return null;
        }
        // A new Vector is built on each call, holding the names in the order the components were
        // added.
        Vector names = new Vector();
        Object[] components = theComponents.toArray();
        for (int i = 0; i < components.length; i++)
        {
            names.addElement(((IM11Component)components[i]).getComponentName());
        }
        return names;
    }

    /**
     * Returns the first component in list order whose ComponentID equals anId; if there is none,
     * it throws InvalidValueException naming the id.
     */
    private IM11Component find(ComponentID anId) throws InvalidValueException
    {
        Object[] components = theComponents.toArray();
        for (int i = 0; i < components.length; i++)
        {
            if (((IM11Component)components[i]).getComponentID().equals(anId))
            {
                return (IM11Component)components[i];
            }
        }
        throw new InvalidValueException("No component " + anId);
    }

    /**
     * Returns false instead of throwing: any Throwable from init or from wiring is logged, the bus
     * links made so far are undone, and the caller drops the component.
     */
    private boolean initAndWire(IM11Component aComponent)
    {
        try
        {
            aComponent.init(thePermanentStorage);
            DEBUG.Trace("M11ComponentManager: initialised " + aComponent.getComponentName());

            // offered gives null for an interface the component does not offer, so each of the
            // four kinds is wired only when it is present.
            IDataSource data_source = (IDataSource)offered(aComponent, DataSource.kOid);
            if (null != data_source)
            {
                theDataBus.registerDataSource(data_source);
            }
            // Registration runs both ways: the consumer is registered with the bus, and the bus is
            // registered with the consumer as its producer.
            IEventConsumer event_consumer = (IEventConsumer)offered(aComponent, EventConsumer.kOid);
            if (null != event_consumer)
            {
                theEventBus.registerEventConsumer(event_consumer);
                event_consumer.registerEventProducer(theEventBus);
            }
            // A producer gets the event bus as one of its consumers, so its events reach the bus.
            IEventProducer event_producer = (IEventProducer)offered(aComponent, EventProducer.kOid);
            if (null != event_producer)
            {
                event_producer.registerEventConsumer(theEventBus);
            }
            // A data consumer is handed the whole data bus as its data source, not any single
            // component.
            IDataConsumer data_consumer = (IDataConsumer)offered(aComponent, DataConsumer.kOid);
            if (null != data_consumer)
            {
                data_consumer.setDataSource(theDataBus);
            }
            return true;
        }
        catch (Throwable e)
        {
            // Failure goes both to the trace and to the log, where the component and the Throwable
            // appear as the parameters.
            DEBUG.Trace("M11ComponentManager: " + aComponent + " failed to initialise: " + e);
            DEBUG.Log("M11ComponentManager", "init failed (component)", new ParameterDebugModel(aComponent, e));
            unwire(aComponent);
            return false;
        }
    }

    /**
     * Relies on initAndWire having wired the component already, so a start failure unwires it
     * before returning false.
     */
    private boolean startOne(IM11Component aComponent)
    {
        try
        {
            aComponent.start();
            DEBUG.Trace("M11ComponentManager: started " + aComponent.getComponentName());
            return true;
        }
        catch (Throwable e)
        {
            DEBUG.Trace("M11ComponentManager: " + aComponent + " failed to start: " + e);
            DEBUG.Log("M11ComponentManager", "start failed (component)", new ParameterDebugModel(aComponent, e));
            unwire(aComponent);
            return false;
        }
    }

    /**
     * Unwires first so the buses drop the component before it stops; a failing stop is logged with
     * its stack trace and is not rethrown.
     */
    private void stopOne(IM11Component aComponent)
    {
        unwire(aComponent);
        try
        {
            aComponent.stop();
            DEBUG.Trace("M11ComponentManager: stopped " + aComponent.getComponentName());
        }
        catch (Throwable e)
        {
            DEBUG.Log("M11ComponentManager", "stop failed", new StackTraceDebugModel(e));
        }
    }

    /**
     * Undoes the data source, producer and consumer links in that order. Any Throwable is logged
     * rather than passed on, so the failure and stop paths that call this carry on.
     */
    private void unwire(IM11Component aComponent)
    {
        try
        {
            IDataSource data_source = (IDataSource)offered(aComponent, DataSource.kOid);
            if (null != data_source)
            {
                theDataBus.unRegisterDataSource(data_source);
            }
            IEventProducer event_producer = (IEventProducer)offered(aComponent, EventProducer.kOid);
            if (null != event_producer)
            {
                event_producer.unRegisterEventConsumer(theEventBus);
            }
            IEventConsumer event_consumer = (IEventConsumer)offered(aComponent, EventConsumer.kOid);
            if (null != event_consumer)
            {
                theEventBus.unRegisterEventConsumer(event_consumer);
                event_consumer.unRegisterEventProducer(theEventBus);
            }
        }
        catch (Throwable e)
        {
            DEBUG.Log("M11ComponentManager", "unwire failed", new StackTraceDebugModel(e));
        }
    }

    // the interface the component offers, or null when it offers none
    private static Object offered(IM11Component aComponent, ObjectId anInterface)
    {
        // Any Exception from getInterface, such as InvalidObjectIdException for an interface the
        // component lacks, counts as not offered; Errors pass on to the caller's catch.
        try
        {
            return aComponent.getInterface(anInterface);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Set once by init and shared by every wiring and unwiring call.
     */
    private DataBus theDataBus;
    private EventBus theEventBus;
    private IPermanentStorage thePermanentStorage;
    /**
     * The running components in the order they were added; start, the stop methods and
     * addM11Components all change it.
     */
    private final Vector theComponents = new Vector();
    private boolean theStarted = false;
}
