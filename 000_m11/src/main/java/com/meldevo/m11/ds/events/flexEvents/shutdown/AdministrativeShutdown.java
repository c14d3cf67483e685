/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.shutdown;

import com.meldevo.m11.arch.ObjectId;

/** AdministrativeShutdown */
public class AdministrativeShutdown
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.shutdown.AdministrativeShutdown");
}
