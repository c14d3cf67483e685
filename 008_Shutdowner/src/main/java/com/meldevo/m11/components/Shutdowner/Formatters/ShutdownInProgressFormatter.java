package com.meldevo.m11.components.Shutdowner.Formatters;

/**
 * The text of ShutdownInProgress, with the seconds left before the shutdown.
 */
public class ShutdownInProgressFormatter extends ShutdownFormatter
{
	public ShutdownInProgressFormatter(String theResourceBundle, String theHostName, int theSecondsLeft)
	{
		super(theResourceBundle, "ShutdownInProgress", "{0} will shut down in {1} seconds.",
			new Object[] { theHostName, String.valueOf(theSecondsLeft) });
	}
}
