/*
 * Event ObjectId that EventBus matches when a consumer lists it or a group above it.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** TempOutOfRangeProbe1 */
public class TempOutOfRangeProbe1
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.TempOutOfRangeProbe1");
}
