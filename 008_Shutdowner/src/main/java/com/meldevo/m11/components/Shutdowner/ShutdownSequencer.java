package com.meldevo.m11.components.Shutdowner;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.VariableBinding;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.components.Shutdowner.Formatters.ShutdownCanceledFormatter;
import com.meldevo.m11.components.Shutdowner.Formatters.ShutdownInProgressFormatter;
import com.meldevo.m11.components.Shutdowner.Formatters.ShutdownStartingFormatter;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownCanceled;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.events.internalEvents.shutdown.FinalShutdown;
import com.meldevo.m11.ds.events.internalEvents.shutdown.OSShutdownStarted;
import com.meldevo.m11.ds.events.internalEvents.shutdown.ShutdownInProgress;
import com.meldevo.m11.ds.services.shutdownGroup.capabilitiesGroup.OSshutdown;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.DelayBeforeExecuting;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The 'ShutdownSequencer' Object is the controller of the Shutdown Process
 * It starts all subordinate processes, theShutdownTimers, and shuts down
 */
 
public class ShutdownSequencer implements IEventProducer, ITriggerConsumer
{
	/**
	* Instantiates a new <code>ShutdownSequencer</code> object.
	*/
	
	public ShutdownSequencer(ShutdownState theState, Shutdowner theShutdowner, String theHostName)
	{
		this.theShutdowner = theShutdowner;
		this.theState = theState;
		this.theShutdownTimers = new Vector();
		this.theHostName = theHostName;
	}
	/**
	 * This method is used to set the path to the resource bundle.
	 *
	 * @param	theResourceBundle	a <code>String</code> representing the path
	 *			of the resource bundle.
	 */
	public void setResourceBundleLocation(String theResourceBundle)
	{
		this.theResourceBundle = theResourceBundle;
	}
	
	/**
	 * Register an event consumer for this event producer, replacing any
	 * previously registered consumer.
	 *
	 * @param	theEventConsumer	the event consumer that is to receive events from this
	 *			producer.
	 * @exception	com.meldevo.m11.arch.RegistrationException
	 *			Declared by the producer interface.
	 */
	public void registerEventConsumer (IEventConsumer theEventConsumer)
	throws RegistrationException
	{
		this.theEventConsumer = theEventConsumer;
	}	
	
	/**
	 * Unregister the event consumer from this event producer.  The registered
	 * consumer is cleared regardless of the argument passed.
	 *
	 * @param	consumer	the event consumer that is being unregistered from this producer.
	 * @exception	com.meldevo.m11.arch.RegistrationException
	 *			Declared by the producer interface.
	 */
	public void unRegisterEventConsumer (IEventConsumer consumer)
	throws RegistrationException
	{
		this.theEventConsumer = null;
	}
	
	public void triggerOccurred(Event theEvent, int theTimeout)
	{
		start_shutdown(theEvent.getObjectId(), theTimeout);
	}
	
	public void triggerCanceled(Event theEvent)
	{
		cancel_shutdown(theEvent.getObjectId());
	}
	
	public void cancel_shutdown(ObjectId theTriggerOid)
	{
		boolean isShutdownCanceled = false;
		// Once final shutdown has begun, cancellation requests are ignored.
		if (!theState.isFinalShutdown())
		{
			// Iterates over a copy because matching timers are removed from the live Vector inside
			// the loop, which would otherwise skip elements.
			Enumeration enm = ((Vector)theShutdownTimers.clone()).elements();
			while (enm.hasMoreElements())
			{
				ShutdownTimer theShutdownTimer = (ShutdownTimer)enm.nextElement();
				// Every timer started for this trigger is canceled, not just the first one found.
				if (theTriggerOid.equals(theShutdownTimer.getTriggerId()))
				{
					theShutdownTimer.cancel_shutdown();
					theShutdownTimers.removeElement(theShutdownTimer);
					isShutdownCanceled = true;
				}
			}
			// Shutdown stays in progress while timers from other triggers remain; the canceled
			// events go out only when this call removed the last timer.
			if (isShutdownCanceled && (theShutdownTimers.size() == 0))
			{
				theState.clearShutdownInProgress();
				Event theShutdownInProgressEvent = new Event(ShutdownInProgress.kOid, false);
				// A consumer must be registered before any shutdown event is raised.
				theEventConsumer.update(theShutdownInProgressEvent);
				ShutdownCanceledFormatter theFormatter = new ShutdownCanceledFormatter(theResourceBundle, theHostName);
				Event theShutdownCanceledEvent = new Event(ShutdownCanceled.kOid, theFormatter);
				theEventConsumer.update(theShutdownCanceledEvent);
			}
		}
	}
	
	public void start_shutdown(ObjectId theTriggerId, int theTimeout)
	{
		ShutdownInProgressFormatter theFormatter = new ShutdownInProgressFormatter(theResourceBundle, theHostName, theTimeout);
		Event theShutdownInProgressEvent = new Event(ShutdownInProgress.kOid, theFormatter);
		theEventConsumer.update(theShutdownInProgressEvent);
		// Each trigger gets its own timer, so several timers can run at once, even for the same
		// trigger id.
		ShutdownTimer theShutdownTimer = new ShutdownTimer(theTriggerId, this, theTimeout);
		theShutdownTimers.addElement(theShutdownTimer);
		theShutdownTimer.start();
		theState.setShutdownInProgress();
	}
	
	public void shutdown_now()
	{
		if (theState.isShutdownerEnabled() && !theState.isFinalShutdown())
		{
			// Set before anything else so that a second call, or a later cancel_shutdown, does
			// nothing.
			theState.setFinalShutdown();
			Event theShutdownInProgressEvent = new Event(ShutdownInProgress.kOid, false);
			theEventConsumer.update(theShutdownInProgressEvent);
			// The delay is in seconds; for example, 3 gives a 3000 ms sleep below.
			int theTimeBeforeOSShutsdown = getDelayBeforeOSWillStartShuttingdown();
				// make sure that no shutdown timers will issue an event
			cancel_all_shutdowns();
			
			ShutdownStartingFormatter theFormatter = new ShutdownStartingFormatter(theResourceBundle, theHostName);
			Event theShutdownStartingEvent = new Event(ShutdownStarting.kOid, theFormatter);
			theEventConsumer.update(theShutdownStartingEvent);
			theShutdowner.shutdownAllDependents();
			
			// sleep here for time left before OS shuts down
			int theDelay = theTimeBeforeOSShutsdown * 1000;
			// An interrupted sleep is only logged, and the sequence continues with the next event.
			try
			{
				Thread.sleep(theDelay);
			}
			catch (InterruptedException e)
			{
				DEBUG.Trace("Shutdown Sequencer:  Interrupted sleep");
				DEBUG.Log("Shutdowner", "Shutdown Sequencer:  Interrupted sleep");
			}
			Event theOSShutdownEvent = new Event(OSShutdownStarted.kOid);
			theEventConsumer.update(theOSShutdownEvent);
			
			try
			{
				// Waits a fixed 5 seconds after the OS shutdown event before the final shutdown
				// event.
				Thread.sleep(kWaitForShutdownEventToFinish);
			}
			catch (InterruptedException e)
			{
				DEBUG.Trace("Shutdown Sequencer:  Interrupted sleep");
				DEBUG.Log("Shutdowner", "Shutdown Sequencer:  Interrupted sleep");
			}
			
			Event theFinalShutdownEvent = new Event(FinalShutdown.kOid);
			theEventConsumer.update(theFinalShutdownEvent);
		}
	}
	
	public void cancel_all_shutdowns()
	{
		// Timers are only canceled, not removed, so the list keeps its entries.
		Enumeration enm = theShutdownTimers.elements();
		while (enm.hasMoreElements())
		{
			((ShutdownTimer)enm.nextElement()).cancel_shutdown();
		}
	}
	
	private int getDelayBeforeOSWillStartShuttingdown()
	{
		int theDelay = 0;
		try
		{
			Vector theDelayList = (Vector)theShutdowner.get(DelayBeforeExecuting.kOid).getValue();
			Enumeration enm = theDelayList.elements();
			while (enm.hasMoreElements())
			{
				VariableBinding theVar = (VariableBinding)enm.nextElement();
				if (theVar.getObjectId().equals(OSshutdown.kOid))
				{
					theDelay = ((Integer)theVar.getValue()).intValue();
				}
			}
		}
		catch (Exception E)
		{
			// Any failure while reading or casting the delay list falls back to 3 seconds. A list
			// with no OSshutdown entry leaves the delay at 0, and if there are several entries the
			// last one wins.
			theDelay = kBestGuessShutdownDelay;
		}
	
		return (theDelay);
	}
	
	// class members
	private Vector theShutdownTimers = null;
	private static final int kTimeToShutdownThisApplication = 60;
	private static final int kBestGuessShutdownDelay = 3;
	private static final int kWaitForShutdownEventToFinish = 5000;
	private String theResourceBundle;
	private ShutdownState theState = null;
	private IEventConsumer theEventConsumer = null;
	private Shutdowner theShutdowner = null;
	private String theHostName;
}
