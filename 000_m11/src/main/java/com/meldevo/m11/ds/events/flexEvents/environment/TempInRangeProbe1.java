/*
 * Event ObjectId under events.flexEvents.environment, reaching consumers of events as well.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** TempInRangeProbe1 */
public class TempInRangeProbe1
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.TempInRangeProbe1");
}
