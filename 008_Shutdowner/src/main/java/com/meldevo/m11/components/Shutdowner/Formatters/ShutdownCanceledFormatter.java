/*
 * Builds the ShutdownCanceled text, with {0} as the host name and an English default pattern.
 */
package com.meldevo.m11.components.Shutdowner.Formatters;

/**
 * The text of ShutdownCanceled.
 */
public class ShutdownCanceledFormatter extends ShutdownFormatter
{
	public ShutdownCanceledFormatter(String theResourceBundle, String theHostName)
	{
		super(theResourceBundle, "ShutdownCanceled", "The shutdown of {0} is canceled.", new Object[] { theHostName });
	}
}
