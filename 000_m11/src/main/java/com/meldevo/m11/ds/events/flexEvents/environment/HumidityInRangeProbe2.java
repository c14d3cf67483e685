/*
 * Event ObjectId under the environment group, delivered to consumers of any prefix.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** HumidityInRangeProbe2 */
public class HumidityInRangeProbe2
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.HumidityInRangeProbe2");
}
