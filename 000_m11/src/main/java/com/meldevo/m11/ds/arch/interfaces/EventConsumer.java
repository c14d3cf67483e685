/*
 * ObjectId constant in arch.interfaces, compared by string, not by identity.
 */
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

/** EventConsumer */
public class EventConsumer
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.EventConsumer");
}
