/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.fan;

import com.meldevo.m11.arch.ObjectId;

/** FanFailure */
public class FanFailure
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.fan.FanFailure");
}
