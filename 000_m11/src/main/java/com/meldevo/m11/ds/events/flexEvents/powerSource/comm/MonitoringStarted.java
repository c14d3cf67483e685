/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.comm;

import com.meldevo.m11.arch.ObjectId;

/** MonitoringStarted */
public class MonitoringStarted
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.comm.MonitoringStarted");
}
