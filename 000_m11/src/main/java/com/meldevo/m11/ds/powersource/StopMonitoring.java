/*
 * Gives the class a shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.powersource;

import com.meldevo.m11.arch.ObjectId;

/** StopMonitoring */
public class StopMonitoring
{
    public static final ObjectId kOid = new ObjectId("powersource.StopMonitoring");
}
