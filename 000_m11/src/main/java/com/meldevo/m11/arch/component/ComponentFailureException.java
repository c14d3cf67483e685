/*
 * Checked exception for a component failure; the message is optional or built from an int reason.
 */
package com.meldevo.m11.arch.component;

public class ComponentFailureException extends Exception
{
    public ComponentFailureException()
    {
        super();
    }

    public ComponentFailureException(String aMessage)
    {
        super(aMessage);
    }

    public ComponentFailureException(int aReason)
    {
        // Reason 3 gives the message "reason 3".
        super("reason " + aReason);
    }
}
