package com.meldevo.m11.components.Shutdowner.Formatters;

import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventFormatter;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The text of a Shutdowner event: the pattern under the formatter's key in the
 * resource bundle named, where there is one, else the default pattern;
 * {0} is the host name, {1} the seconds left.
 */
abstract class ShutdownFormatter implements IEventFormatter
{
	ShutdownFormatter(String theResourceBundle, String theKey, String theDefaultPattern, Object[] theArguments)
	{
		this.theResourceBundle = theResourceBundle;
		this.theKey = theKey;
		this.theDefaultPattern = theDefaultPattern;
		this.theArguments = theArguments;
	}

	public String format(Event theEvent)
	{
		String thePattern = theDefaultPattern;
		if (theResourceBundle != null)
		{
			try
			{
				thePattern = ResourceBundle.getBundle(theResourceBundle).getString(theKey);
			}
			catch (MissingResourceException e)
			{
			}
		}
		return MessageFormat.format(thePattern, theArguments);
	}

	private final String theResourceBundle;
	private final String theKey;
	private final String theDefaultPattern;
	private final Object[] theArguments;
}
