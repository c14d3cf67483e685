/*
 * Builds the ShutdownStarting text, with {0} as the host name and an English default pattern.
 */
package com.meldevo.m11.components.Shutdowner.Formatters;

/**
 * The text of ShutdownStarting.
 */
public class ShutdownStartingFormatter extends ShutdownFormatter
{
	public ShutdownStartingFormatter(String theResourceBundle, String theHostName)
	{
		super(theResourceBundle, "ShutdownStarting", "{0} is shutting down now.", new Object[] { theHostName });
	}
}
