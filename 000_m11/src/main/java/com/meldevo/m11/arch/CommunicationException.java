/*
 * Checked exception for failed communication, built with or without a message.
 */
package com.meldevo.m11.arch;

public class CommunicationException extends Exception
{
    public CommunicationException()
    {
        super();
    }

    public CommunicationException(String aMessage)
    {
        super(aMessage);
    }
}
