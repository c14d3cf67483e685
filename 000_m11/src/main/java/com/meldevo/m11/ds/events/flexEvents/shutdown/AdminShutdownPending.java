/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

/** AdminShutdownPending */
public class AdminShutdownPending
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.shutdown.AdminShutdownPending");
}
