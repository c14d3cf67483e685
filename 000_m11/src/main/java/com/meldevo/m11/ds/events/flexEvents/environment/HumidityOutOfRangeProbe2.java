/*
 * Event ObjectId constant, equal to any ObjectId built from the same dotted string.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** HumidityOutOfRangeProbe2 */
public class HumidityOutOfRangeProbe2
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.HumidityOutOfRangeProbe2");
}
