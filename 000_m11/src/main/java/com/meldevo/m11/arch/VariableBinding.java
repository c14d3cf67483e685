/*
 * Pairs an ObjectId with a value in two final fields; it is Serializable, so the value must itself
 * be serializable for serialization to succeed.
 */
package com.meldevo.m11.arch;

import java.io.Serializable;

/**
 *  VariableBinding
 *  An ObjectId together with a value.
 */
public class VariableBinding implements Serializable
{
    public VariableBinding(ObjectId anObjectId, Object aValue)
    {
        theObjectId = anObjectId;
        theValue = aValue;
    }

    public ObjectId getObjectId()
    {
        return theObjectId;
    }

    public Object getValue()
    {
        return theValue;
    }

    public String toString()
    {
        // For example arch.application.Name=x; a null part prints as null.
        return theObjectId + "=" + theValue;
    }

    private static final long serialVersionUID = 1L;
    private final ObjectId theObjectId;
    private final Object theValue;
}
