/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.shutdownGroup;

import com.meldevo.m11.arch.ObjectId;

/** ShutdownTriggers */
public class ShutdownTriggers
{
    public static final ObjectId kOid = new ObjectId("services.shutdownGroup.ShutdownTriggers");
}
