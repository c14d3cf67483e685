/*
 * Event ObjectId; the default formatter takes the text after its last dot.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** HumidityInRangeProbe1 */
public class HumidityInRangeProbe1
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.HumidityInRangeProbe1");
}
