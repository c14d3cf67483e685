/*
 * Event ObjectId under events.flexEvents.powerSource.battery; its default event text is
 * BatteryAdded.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.battery;

import com.meldevo.m11.arch.ObjectId;

/** BatteryAdded */
public class BatteryAdded
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.battery.BatteryAdded");
}
