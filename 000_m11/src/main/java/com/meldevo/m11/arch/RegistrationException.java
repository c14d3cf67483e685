/*
 * Checked exception declared by the event consumer and producer registration calls; the message is
 * optional.
 */
package com.meldevo.m11.arch;

public class RegistrationException extends Exception
{
    public RegistrationException()
    {
        super();
    }

    public RegistrationException(String aMessage)
    {
        super(aMessage);
    }
}
