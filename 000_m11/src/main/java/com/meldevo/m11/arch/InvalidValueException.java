/*
 * Checked exception declared by the data source get and set calls; the message is optional.
 */
package com.meldevo.m11.arch;

public class InvalidValueException extends Exception
{
    public InvalidValueException()
    {
        super();
    }

    public InvalidValueException(String aMessage)
    {
        super(aMessage);
    }
}
