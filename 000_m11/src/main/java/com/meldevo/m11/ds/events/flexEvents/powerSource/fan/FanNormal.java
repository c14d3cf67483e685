/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.fan;

import com.meldevo.m11.arch.ObjectId;

/** FanNormal */
public class FanNormal
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.fan.FanNormal");
}
