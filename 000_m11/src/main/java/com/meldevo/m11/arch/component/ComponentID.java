/*
 * Names a component by a string; equals and hashCode follow that string, so equal names act as one
 * key.
 */
package com.meldevo.m11.arch.component;

import java.io.Serializable;

/**
 *  ComponentID
 *  Identifies a component by its name.
 */
public class ComponentID implements Serializable
{
    public ComponentID(String anId)
    {
        theId = anId;
    }

    public String getID()
    {
        return theId;
    }

    public boolean equals(Object anObject)
    {
        // A null name would throw NullPointerException here.
        return (anObject instanceof ComponentID) && theId.equals(((ComponentID)anObject).theId);
    }

    public int hashCode()
    {
        return theId.hashCode();
    }

    public String toString()
    {
        return theId;
    }

    private static final long serialVersionUID = 1L;
    private final String theId;
}
