/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.events.internalEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

/** OSShutdownStarted */
public class OSShutdownStarted
{
    public static final ObjectId kOid = new ObjectId("events.internalEvents.shutdown.OSShutdownStarted");
}
