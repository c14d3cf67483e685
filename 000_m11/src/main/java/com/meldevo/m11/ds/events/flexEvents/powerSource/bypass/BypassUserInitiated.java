/*
 * Event ObjectId that reaches consumers listing the bypass, powerSource, flexEvents or events
 * group.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.bypass;

import com.meldevo.m11.arch.ObjectId;

/** BypassUserInitiated */
public class BypassUserInitiated
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.bypass.BypassUserInitiated");
}
