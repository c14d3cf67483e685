/*
 * Gives the class one shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.fan;

import com.meldevo.m11.arch.ObjectId;

/** SystemLevelFanFault */
public class SystemLevelFanFault
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.fan.SystemLevelFanFault");
}
