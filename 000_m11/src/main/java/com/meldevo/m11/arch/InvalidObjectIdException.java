/*
 * Checked exception that DataBus throws for a null or unsupported ObjectId.
 */
package com.meldevo.m11.arch;

public class InvalidObjectIdException extends Exception
{
    public InvalidObjectIdException()
    {
        super();
    }

    public InvalidObjectIdException(String aMessage)
    {
        super(aMessage);
    }
}
