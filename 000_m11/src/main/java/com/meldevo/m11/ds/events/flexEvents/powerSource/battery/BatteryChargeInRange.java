/*
 * Event ObjectId; consumers of events.flexEvents.powerSource receive it along with the bypass
 * events.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.battery;

import com.meldevo.m11.arch.ObjectId;

/** BatteryChargeInRange */
public class BatteryChargeInRange
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.battery.BatteryChargeInRange");
}
