/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.events.internalEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

/** ShutdownInProgress */
public class ShutdownInProgress
{
    public static final ObjectId kOid = new ObjectId("events.internalEvents.shutdown.ShutdownInProgress");
}
