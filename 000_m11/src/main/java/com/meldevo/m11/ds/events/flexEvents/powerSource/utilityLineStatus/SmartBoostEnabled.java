/*
 * Gives the class a single shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus;

import com.meldevo.m11.arch.ObjectId;

/** SmartBoostEnabled */
public class SmartBoostEnabled
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.utilityLineStatus.SmartBoostEnabled");
}
