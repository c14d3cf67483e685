/*
 * Event ObjectId under the battery group; an Event built from it alone defaults to active.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.battery;

import com.meldevo.m11.arch.ObjectId;

/** BatteryDischarged */
public class BatteryDischarged
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.battery.BatteryDischarged");
}
