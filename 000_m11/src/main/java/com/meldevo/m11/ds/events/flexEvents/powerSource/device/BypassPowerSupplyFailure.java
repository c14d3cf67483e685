/*
 * Gives the class one shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.device;

import com.meldevo.m11.arch.ObjectId;

/** BypassPowerSupplyFailure */
public class BypassPowerSupplyFailure
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.device.BypassPowerSupplyFailure");
}
