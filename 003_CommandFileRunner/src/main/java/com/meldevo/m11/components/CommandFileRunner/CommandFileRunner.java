/*
 * Runs the command files registered for events as an M11 component. init loads the table of events
 * and command files from permanent storage, set replaces and stores it, and get hands out a
 * shallow clone. Each update from the event producer first drops executors that have finished or
 * whose event has ended. For an active event it then starts one DelayedExecutor thread per
 * registered CommandFile, using that file's delay and repeat interval. stop and update are
 * synchronized on the component and share theExecutors. init must run before get, set, update or
 * getConsumedEvents, since all of them read the table it assigns.
 */
package com.meldevo.m11.components.CommandFileRunner;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.ds.arch.interfaces.Component;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.services.commandExecution.CommandFile;
import com.meldevo.m11.ds.services.commandExecution.ListOfCommandObjects;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The CommandFileRunner component: runs the command files registered for an
 * event (ListOfCommandObjects, a Hashtable from the event's ObjectId string to
 * a Vector of CommandFile, kept in permanent storage) when the event begins,
 * each after its delay and, with a repeat interval, again until the event ends.
 */
public class CommandFileRunner implements IM11Component, IComponent, IDataSource, IEventConsumer
{
    /**
     * Answers only for the M11Component and Component interfaces, returning this component itself,
     * and refuses any other oid.
     */
    public Object getInstanceOf(ObjectId oid) throws InvalidObjectIdException {
        if (oid.equals(M11Component.kOid) || oid.equals(Component.kOid))
            return this;
        throw new InvalidObjectIdException("Interface Not Supported");
    }

    /**
     * Adds DataSource and EventConsumer to what getInstanceOf accepts, so all four interfaces are
     * reachable here; any other oid falls through to getInstanceOf and its exception.
     */
    public Object getInterface(ObjectId oid) throws InvalidObjectIdException {
        if (oid.equals(DataSource.kOid) || oid.equals(EventConsumer.kOid))
            return this;
        return getInstanceOf(oid);
    }

    public void init(IPermanentStorage storage) throws ComponentFailureException {
        thePermanentStorage = storage;
        try {
            // Any exception from the read, such as there being no stored entry yet, leaves an
            // empty table instead of failing init.
            theCommandObjects = (Hashtable) storage.readData(kComponentID, kCommandObjectsEntry);
        } catch (Exception e) {
            theCommandObjects = new Hashtable();
        }
    }

    /**
     * Executors are started only by update, so starting does nothing here.
     */
    public void start() throws ComponentFailureException {
    }

    public void start(ITemporaryStorage storage) throws ComponentFailureException {
    }

    /** holds and wakes every executor, so that none runs on */
    public synchronized void stop() {
        Enumeration e = theExecutors.elements();
        while (e.hasMoreElements()) {
            DelayedExecutor executor = (DelayedExecutor) e.nextElement();
            executor.stayExecution();
            executor.interrupt();
        }
        // Emptying the list lets a later update start from no executors instead of staying these
        // again.
        theExecutors.removeAllElements();
    }

    /**
     * The storage is ignored; this only delegates to stop().
     */
    public void stop(ITemporaryStorage storage) {
        stop();
    }

    public void suspend() {
    }

    public void resume() {
    }

    public String getComponentName() {
        return kComponentName;
    }

    public ComponentID getComponentID() {
        return kComponentID;
    }

    public String getComponentVersion() {
        return "1.0.0";
    }

    public GetResult get(ObjectId oid) throws InvalidObjectIdException, CommunicationException {
        if (!oid.equals(ListOfCommandObjects.kOid))
            throw new InvalidObjectIdException();
        GetResult result = new GetResult();
        // Returns a clone, so callers adding or removing keys leave the component's table alone;
        // the Vectors inside are shared, since Hashtable.clone is shallow.
        result.setValue(theCommandObjects.clone());
        return result;
    }

    public GetResult get(ObjectId oid, int index) throws InvalidObjectIdException, CommunicationException {
        // Only the whole-table read is supported; indexed and predicate reads always refuse.
        throw new InvalidObjectIdException();
    }

    public GetResult get(ObjectId oid, Object predicate)
            throws InvalidObjectIdException, CommunicationException, InvalidValueException {
        throw new InvalidObjectIdException();
    }

    /** ListOfCommandObjects: replaces and stores the command files of every event */
    public SetResult set(ObjectId oid, Object value)
            throws InvalidValueException, InvalidObjectIdException, CommunicationException {
        if (!oid.equals(ListOfCommandObjects.kOid))
            throw new InvalidObjectIdException();
        if (!(value instanceof Hashtable))
            throw new InvalidValueException();
        // The in-memory table changes even when the write below fails, so the result's success
        // flag reports only whether it was stored.
        theCommandObjects = (Hashtable) value;
        SetResult result = new SetResult();
        try {
            // Written under the same component ID and entry name that init reads, so the table
            // survives a restart.
            thePermanentStorage.writeData(kComponentID, kCommandObjectsEntry, value);
            result.setSuccessful(true);
        } catch (Exception e) {
            result.setSuccessful(false);
        }
        return result;
    }

    public Enumeration getSupportedOids() {
        Vector oids = new Vector();
        oids.addElement(ListOfCommandObjects.kOid);
        return oids.elements();
    }

    public void registerEventProducer(IEventProducer eventProducer) throws RegistrationException {
        // The producer is kept so that unRegisterEventProducer unregisters from this same one,
        // whatever argument it is given.
        theEventProducer = eventProducer;
        theEventProducer.registerEventConsumer(this);
    }

    public void unRegisterEventProducer(IEventProducer eventProducer) throws RegistrationException {
        theEventProducer.unRegisterEventConsumer(this);
        theEventProducer = null;
    }

    /** the events that have command files */
    public Enumeration getConsumedEvents() {
        Vector events = new Vector();
        // Keys are ObjectId strings, turned back into ObjectIds; the list reflects the table at
        // the time of the call.
        Enumeration e = theCommandObjects.keys();
        while (e.hasMoreElements())
            events.addElement(new ObjectId((String) e.nextElement()));
        return events.elements();
    }

    /**
     * An event that begins starts an executor for each of its command files;
     * one that ends stays the executors it started.
     */
    public synchronized void update(Event evt) {
        // Iterates over a snapshot array, so removing elements inside the loop does not disturb
        // the iteration.
        Object[] executors = theExecutors.toArray();
        for (int i = 0; i < executors.length; i++) {
            DelayedExecutor executor = (DelayedExecutor) executors[i];
            // Finished threads are pruned on every event. Executors are also stayed when this
            // event is ending and they were started by it, matched by trigger ObjectId. Example:
            // an ending event E stays only E's executors, while a dead executor for F is removed
            // as well.
            if (!executor.isAlive() || (!evt.isActive() && executor.getTriggerId().equals(evt.getObjectId()))) {
                executor.stayExecution();
                theExecutors.removeElement(executor);
            }
        }
        // Looked up by the string form of the event's ObjectId, which is the table's key type.
        Vector commandFiles = (Vector) theCommandObjects.get(evt.getObjectId().toString());
        // An ending event, or one without command files, starts nothing after the pruning above.
        if (!evt.isActive() || (commandFiles == null))
            return;
        Enumeration e = commandFiles.elements();
        while (e.hasMoreElements()) {
            CommandFile commandFile = (CommandFile) e.nextElement();
            // Each command file gets its own one-element list and thread, so the delays run
            // independently. Example: two files with delays 0 and 5 start two executors.
            Vector commandList = new Vector();
            commandList.addElement(commandFile);
            DelayedExecutor executor = new DelayedExecutor(commandList, evt,
                commandFile.getDelay(), commandFile.getRepeatInterval());
            theExecutors.addElement(executor);
            executor.start();
        }
    }

    private static final String kComponentName = "CommandFileRunner";
    private static final ComponentID kComponentID = new ComponentID(kComponentName);
    private static final String kCommandObjectsEntry = "ListOfCommandObjects";

    private IPermanentStorage thePermanentStorage;
    private IEventProducer theEventProducer;
    private Hashtable theCommandObjects;
    /**
     * Final: stop empties this Vector in place, and update reads and changes it only while holding
     * the component's lock.
     */
    private final Vector theExecutors = new Vector();
}
