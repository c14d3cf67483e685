/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.events.internalEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

/** FinalShutdown */
public class FinalShutdown
{
    public static final ObjectId kOid = new ObjectId("events.internalEvents.shutdown.FinalShutdown");
}
