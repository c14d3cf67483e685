/*
 * Event ObjectId constant; its groups are every dotted prefix of its string.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** TempOutOfRangeProbe2 */
public class TempOutOfRangeProbe2
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.TempOutOfRangeProbe2");
}
