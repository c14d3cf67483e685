/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.services.shutdownGroup;

import com.meldevo.m11.arch.ObjectId;

/** RemoveShutdownTrigger */
public class RemoveShutdownTrigger
{
    public static final ObjectId kOid = new ObjectId("services.shutdownGroup.RemoveShutdownTrigger");
}
