/*
 * Keeps the shutdown triggers, each a VariableBinding of an event OID and a delay in seconds, in
 * permanent storage, and lets clients read, add and remove them through the data bus. Each
 * consumed event that matches a trigger is passed to the ShutdownSequencer, as an occurrence with
 * that delay while active and as a cancellation once it ends. The sequencer is also what callers
 * get as this component's event producer. init must run first, since it loads the triggers and
 * creates the sequencer. start, which needs the data source set, then builds the
 * ShutdownerletManager that the delay query, suspend, resume and shutdownAllDependents use.
 */
package com.meldevo.m11.components.Shutdowner;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.VariableBinding;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.arch.interfaces.Component;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.host.directory.ComponentDirectory;
import com.meldevo.m11.ds.host.directory.ExeDirectory;
import com.meldevo.m11.ds.services.shutdownGroup.AddShutdownTrigger;
import com.meldevo.m11.ds.services.shutdownGroup.RemoveShutdownTrigger;
import com.meldevo.m11.ds.services.shutdownGroup.ShutdownTriggers;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.DelayBeforeExecuting;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.Execute;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The Shutdowner component: keeps the shutdown triggers (event, delay in
 * seconds) and hands the trigger events it consumes to its ShutdownSequencer,
 * whose events it produces.  Once it has the data bus it runs the
 * shutdownerlets of the component directory through a ShutdownerletManager.
 */
public class Shutdowner implements IM11Component, IComponent, IDataSource, IDataConsumer, IEventConsumer
{
	public Object getInstanceOf(ObjectId theOid) throws InvalidObjectIdException
	{
		if (theOid.equals(M11Component.kOid) || theOid.equals(Component.kOid))
		{
			return this;
		}
		throw new InvalidObjectIdException("Interface Not Supported");
	}

	public Object getInterface(ObjectId theOid) throws InvalidObjectIdException
	{
		// Shutdown events come from the sequencer, so consumers of those events register with it
		// and not with this object.
		if (theOid.equals(EventProducer.kOid))
		{
			return theSequencer;
		}
		if (theOid.equals(DataSource.kOid) || theOid.equals(DataConsumer.kOid) || theOid.equals(EventConsumer.kOid))
		{
			return this;
		}
		return getInstanceOf(theOid);
	}

	public void init(IPermanentStorage theStorage) throws ComponentFailureException
	{
		thePermanentStorage = theStorage;
		try
		{
			// The stored value is expected to be a Vector of VariableBinding; any failure,
			// including a wrong type, starts with no triggers.
			theTriggers = (Vector)theStorage.readData(kComponentID, kTriggersEntry);
		}
		catch (Exception e)
		{
			theTriggers = new Vector();
		}
		// Kept when the local host name cannot be resolved, so the event texts still name a host.
		String theHostName = "localhost";
		try
		{
			theHostName = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
		}
		// The sequencer exists from init on, so update and stop work even if start later fails;
		// each init gives it a new ShutdownState.
		theSequencer = new ShutdownSequencer(new ShutdownState(), this, theHostName);
	}

	public void start() throws ComponentFailureException
	{
		try
		{
			// Both directory paths are asked of theDataSource, so setDataSource must have been
			// called; on any failure the manager stays unset and the start fails.
			theShutdownerletManager = new ShutdownerletManager(
				(String)theDataSource.get(ComponentDirectory.kOid).getValue(),
				(String)theDataSource.get(ExeDirectory.kOid).getValue(), thePermanentStorage);
		}
		catch (Exception e)
		{
			DEBUG.Log(kComponentName, "start:  no shutdownerlets: " + e);
			throw new ComponentFailureException(e.toString());
		}
	}

	public void start(ITemporaryStorage theStorage) throws ComponentFailureException
	{
		start();
	}

	public void stop()
	{
		// Only pending shutdowns are canceled; the shutdownerlets are not touched.
		theSequencer.cancel_all_shutdowns();
	}

	public void stop(ITemporaryStorage theStorage)
	{
		stop();
	}

	public void suspend()
	{
		// Goes to the manager that start builds, so suspend and resume rely on a successful start.
		theShutdownerletManager.suspend();
	}

	public void resume()
	{
		theShutdownerletManager.resume();
	}

	public String getComponentName()
	{
		return kComponentName;
	}

	public ComponentID getComponentID()
	{
		return kComponentID;
	}

	public String getComponentVersion()
	{
		return kComponentVersion;
	}

	/**
	 * Tells every shutdownerlet to shut down.
	 */
	public void shutdownAllDependents()
	{
		// Sets Execute to TRUE on each shutdownerlet the manager holds, so each one starts its own
		// shutdown.
		theShutdownerletManager.setAll(Execute.kOid, Boolean.TRUE);
	}

	public GetResult get(ObjectId theOid) throws InvalidObjectIdException, CommunicationException
	{
		GetResult theResult = new GetResult();
		if (theOid.equals(ShutdownTriggers.kOid))
		{
			// The clone is a new Vector sharing the same bindings, so callers cannot change the
			// live list of triggers.
			theResult.setValue(theTriggers.clone());
		}
		else if (theOid.equals(DelayBeforeExecuting.kOid) && (theShutdownerletManager != null))
		{
			// Before a successful start there is no manager, and this OID is rejected like an
			// unknown one.
			theResult.setValue(theShutdownerletManager.getAll(theOid));
		}
		else
		{
			throw new InvalidObjectIdException();
		}
		return theResult;
	}

	public GetResult get(ObjectId theOid, int theIndex) throws InvalidObjectIdException, CommunicationException
	{
		throw new InvalidObjectIdException();
	}

	public GetResult get(ObjectId theOid, Object thePredicate) throws InvalidObjectIdException, CommunicationException, InvalidValueException
	{
		throw new InvalidObjectIdException();
	}

	/**
	 * AddShutdownTrigger puts the VariableBinding (event, Integer delay) among
	 * the triggers, in place of any for the same event; RemoveShutdownTrigger
	 * removes the triggers of its event.  The triggers are stored at once.
	 */
	public SetResult set(ObjectId theOid, Object theValue) throws InvalidValueException, InvalidObjectIdException, CommunicationException
	{
		boolean isAdd = theOid.equals(AddShutdownTrigger.kOid);
		if (!isAdd && !theOid.equals(RemoveShutdownTrigger.kOid))
		{
			throw new InvalidObjectIdException();
		}
		// Removal accepts a binding with any value, since only its event OID is used; adding needs
		// an Integer delay.
		if (!(theValue instanceof VariableBinding) || (isAdd && !(((VariableBinding)theValue).getValue() instanceof Integer)))
		{
			throw new InvalidValueException();
		}
		VariableBinding theTrigger = (VariableBinding)theValue;
		SetResult theResult = new SetResult();
		// Locking the live Vector keeps concurrent adds and removes from interleaving; readers
		// work on toArray snapshots instead.
		synchronized (theTriggers)
		{
			VariableBinding theOld;
			// All bindings for the event go first, so with triggers (A,60),(B,30), adding (A,10)
			// gives (B,30),(A,10), and removing B then leaves (A,10).
			while ((theOld = findTrigger(theTrigger.getObjectId())) != null)
			{
				theTriggers.removeElement(theOld);
			}
			if (isAdd)
			{
				theTriggers.addElement(theTrigger);
			}
			try
			{
				// The whole list is written each time; if the write fails the change stays in
				// memory but the result reports failure.
				thePermanentStorage.writeData(kComponentID, kTriggersEntry, theTriggers);
				theResult.setSuccessful(true);
			}
			catch (Exception e)
			{
				theResult.setSuccessful(false);
				DEBUG.Log(kComponentName, "set:  triggers not stored: " + e);
			}
		}
		return theResult;
	}

	public Enumeration getSupportedOids()
	{
		Vector theOids = new Vector();
		theOids.addElement(ShutdownTriggers.kOid);
		theOids.addElement(AddShutdownTrigger.kOid);
		theOids.addElement(RemoveShutdownTrigger.kOid);
		theOids.addElement(DelayBeforeExecuting.kOid);
		return theOids.elements();
	}

	public void setDataSource(IDataSource theDataSource)
	{
		this.theDataSource = theDataSource;
	}

	public void registerEventProducer(IEventProducer theEventProducer) throws RegistrationException
	{
		// The producer is remembered before this component subscribes to it, so
		// unRegisterEventProducer can clear it later.
		this.theEventProducer = theEventProducer;
		theEventProducer.registerEventConsumer(this);
	}

	public void unRegisterEventProducer(IEventProducer theEventProducer) throws RegistrationException
	{
		theEventProducer.unRegisterEventConsumer(this);
		this.theEventProducer = null;
	}

	/**
	 * The trigger events.
	 */
	public Enumeration getConsumedEvents()
	{
		Vector theEvents = new Vector();
		// A snapshot of the triggers, so a set running at the same time cannot disturb the loop.
		Object[] theBindings = theTriggers.toArray();
		for (int i = 0; i < theBindings.length; i++)
		{
			theEvents.addElement(((VariableBinding)theBindings[i]).getObjectId());
		}
		return theEvents.elements();
	}

	/**
	 * A trigger event that begins starts a shutdown after the trigger's delay;
	 * one that ends cancels it.
	 */
	public void update(Event theEvent)
	{
		// Events without a trigger are ignored, which covers events still arriving after their
		// trigger was removed.
		VariableBinding theTrigger = findTrigger(theEvent.getObjectId());
		if (theTrigger == null)
		{
			return;
		}
		// An active event starts a countdown of the trigger's seconds; an inactive one cancels
		// what that event began.
		if (theEvent.isActive())
		{
			theSequencer.triggerOccurred(theEvent, ((Integer)theTrigger.getValue()).intValue());
		}
		else
		{
			theSequencer.triggerCanceled(theEvent);
		}
	}

	private VariableBinding findTrigger(ObjectId theEventOid)
	{
		// Returns the first binding for the event, or null; set keeps at most one per event.
		Object[] theBindings = theTriggers.toArray();
		for (int i = 0; i < theBindings.length; i++)
		{
			if (((VariableBinding)theBindings[i]).getObjectId().equals(theEventOid))
			{
				return (VariableBinding)theBindings[i];
			}
		}
		return null;
	}

	private static final String kComponentName = "Shutdowner";
	private static final ComponentID kComponentID = new ComponentID(kComponentName);
	private static final String kComponentVersion = "1.0.0";
	/**
	 * The storage entry read in init and rewritten by each set.
	 */
	private static final String kTriggersEntry = "ShutdownTriggers";

	private IPermanentStorage thePermanentStorage;
	private IDataSource theDataSource;
	private IEventProducer theEventProducer;
	private ShutdownSequencer theSequencer;
	private ShutdownerletManager theShutdownerletManager;
	private Vector theTriggers;
}
