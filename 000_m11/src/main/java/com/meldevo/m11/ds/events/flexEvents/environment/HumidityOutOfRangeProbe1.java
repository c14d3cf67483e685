/*
 * Event ObjectId; EventBus traces an inactive Event of it with "(inactive)" appended.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** HumidityOutOfRangeProbe1 */
public class HumidityOutOfRangeProbe1
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.HumidityOutOfRangeProbe1");
}
