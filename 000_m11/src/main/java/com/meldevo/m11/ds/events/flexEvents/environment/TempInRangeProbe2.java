/*
 * Event ObjectId; without a formatter, an Event of it reads TempInRangeProbe2.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** TempInRangeProbe2 */
public class TempInRangeProbe2
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.TempInRangeProbe2");
}
