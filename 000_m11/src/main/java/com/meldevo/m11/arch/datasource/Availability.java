/*
 * Serializable flag in a final field saying whether a datum can be had; toString prints true or
 * false.
 */
package com.meldevo.m11.arch.datasource;

import java.io.Serializable;

/**
 *  Availability
 *  Whether a datum can be had.
 */
public class Availability implements Serializable
{
    public Availability(boolean anAvailable)
    {
        theAvailable = anAvailable;
    }

    public boolean isAvailable()
    {
        return theAvailable;
    }

    public String toString()
    {
        return String.valueOf(theAvailable);
    }

    private final boolean theAvailable;
}
