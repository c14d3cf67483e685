/*
 * Event ObjectId under events.flexEvents.powerSource.bypass; its default event text is
 * BypassEnded.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.bypass;

import com.meldevo.m11.arch.ObjectId;

/** BypassEnded */
public class BypassEnded
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.bypass.BypassEnded");
}
