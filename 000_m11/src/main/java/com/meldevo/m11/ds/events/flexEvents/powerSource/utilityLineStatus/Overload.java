/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus;

import com.meldevo.m11.arch.ObjectId;

/** Overload */
public class Overload
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.utilityLineStatus.Overload");
}
