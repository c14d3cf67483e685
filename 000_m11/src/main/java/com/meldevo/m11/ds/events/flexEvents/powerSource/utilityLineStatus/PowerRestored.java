/*
 * Gives the class one shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus;

import com.meldevo.m11.arch.ObjectId;

/** PowerRestored */
public class PowerRestored
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.utilityLineStatus.PowerRestored");
}
