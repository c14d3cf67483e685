/*
 * Event ObjectId constant shared by all code raising or consuming this battery event.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.battery;

import com.meldevo.m11.arch.ObjectId;

/** BatteryNeedsReplacing */
public class BatteryNeedsReplacing
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.battery.BatteryNeedsReplacing");
}
