package com.meldevo.m11.arch;

import java.io.Serializable;

/**
 *  ObjectId
 *  Names a datum, an event or an interface by a dotted string.
 *  An ObjectId lies under every ObjectId whose string is one of its
 *  dotted prefixes (its groups).
 */
public class ObjectId implements Serializable
{
    public ObjectId(String anId)
    {
        theId = anId;
    }

    /**
    *   isUnder
    *   @return true when this ObjectId is aGroup or lies below it
    */
    public boolean isUnder(ObjectId aGroup)
    {
        return theId.equals(aGroup.theId) || theId.startsWith(aGroup.theId + ".");
    }

    public boolean equals(Object anObject)
    {
        return (anObject instanceof ObjectId) && theId.equals(((ObjectId)anObject).theId);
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
