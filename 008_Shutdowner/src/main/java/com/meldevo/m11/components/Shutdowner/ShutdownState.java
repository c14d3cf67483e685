package com.meldevo.m11.components.Shutdowner;

/**
 * The state of the shutdown process that the ShutdownSequencer reads and sets:
 * whether a shutdown is in progress, whether the final shutdown has begun, and
 * whether the Shutdowner may shut down at all (it may).
 */
public class ShutdownState
{
	public synchronized boolean isShutdownerEnabled()
	{
		return theShutdownerEnabled;
	}

	public synchronized void setShutdownInProgress()
	{
		theShutdownInProgress = true;
	}

	public synchronized void clearShutdownInProgress()
	{
		theShutdownInProgress = false;
	}

	public synchronized boolean isFinalShutdown()
	{
		return theFinalShutdown;
	}

	public synchronized void setFinalShutdown()
	{
		theFinalShutdown = true;
	}

	private boolean theShutdownerEnabled = true;
	private boolean theShutdownInProgress = false;
	private boolean theFinalShutdown = false;
}
