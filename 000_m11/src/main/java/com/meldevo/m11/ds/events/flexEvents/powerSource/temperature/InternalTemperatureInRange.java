/*
 * Gives the class a single shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.temperature;

import com.meldevo.m11.arch.ObjectId;

/** InternalTemperatureInRange */
public class InternalTemperatureInRange
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.temperature.InternalTemperatureInRange");
}
