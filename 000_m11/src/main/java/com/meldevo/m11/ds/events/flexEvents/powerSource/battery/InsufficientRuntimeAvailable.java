/*
 * Event ObjectId under events.flexEvents.powerSource.battery; its default Event text is
 * InsufficientRuntimeAvailable.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.battery;

import com.meldevo.m11.arch.ObjectId;

/** InsufficientRuntimeAvailable */
public class InsufficientRuntimeAvailable
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.battery.InsufficientRuntimeAvailable");
}
