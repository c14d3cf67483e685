/*
 * Gives the class one shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.selfTest;

import com.meldevo.m11.arch.ObjectId;

/** SelfTestPassed */
public class SelfTestPassed
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.diagnostics.selfTest.SelfTestPassed");
}
