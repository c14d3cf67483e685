/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.device;

import com.meldevo.m11.arch.ObjectId;

/** SiteWiringNormal */
public class SiteWiringNormal
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.device.SiteWiringNormal");
}
