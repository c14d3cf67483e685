package com.meldevo.m11.components.Shutdowner;

import com.meldevo.m11.arch.ObjectId;

/**
 * The countdown that one shutdown trigger starts: when its timeout (seconds)
 * has passed it has the sequencer shut down now, unless it was canceled first.
 */
public class ShutdownTimer extends Thread
{
	public ShutdownTimer(ObjectId theTriggerId, ShutdownSequencer theSequencer, int theTimeout)
	{
		super("ShutdownTimer " + theTriggerId);
		this.theTriggerId = theTriggerId;
		this.theSequencer = theSequencer;
		this.theTimeout = theTimeout;
	}

	public ObjectId getTriggerId()
	{
		return theTriggerId;
	}

	public void run()
	{
		try
		{
			Thread.sleep(theTimeout * 1000L);
		}
		catch (InterruptedException e)
		{
		}
		if (!isCanceled())
		{
			theSequencer.shutdown_now();
		}
	}

	public synchronized void cancel_shutdown()
	{
		theCanceled = true;
		// the sequencer cancels all timers from the one that shuts down: it goes on
		if (Thread.currentThread() != this)
		{
			interrupt();
		}
	}

	private synchronized boolean isCanceled()
	{
		return theCanceled;
	}

	private final ObjectId theTriggerId;
	private final ShutdownSequencer theSequencer;
	private final int theTimeout;
	private boolean theCanceled = false;
}
