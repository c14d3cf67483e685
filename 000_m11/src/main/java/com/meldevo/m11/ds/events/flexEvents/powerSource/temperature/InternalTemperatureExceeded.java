/*
 * Gives the class a single shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.temperature;

import com.meldevo.m11.arch.ObjectId;

/** InternalTemperatureExceeded */
public class InternalTemperatureExceeded
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.temperature.InternalTemperatureExceeded");
}
