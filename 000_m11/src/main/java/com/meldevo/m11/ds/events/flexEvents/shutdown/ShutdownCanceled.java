/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

/** ShutdownCanceled */
public class ShutdownCanceled
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.shutdown.ShutdownCanceled");
}
