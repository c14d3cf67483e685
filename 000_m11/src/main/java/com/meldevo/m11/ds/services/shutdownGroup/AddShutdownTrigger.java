/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.shutdownGroup;

import com.meldevo.m11.arch.ObjectId;

/** AddShutdownTrigger */
public class AddShutdownTrigger
{
    public static final ObjectId kOid = new ObjectId("services.shutdownGroup.AddShutdownTrigger");
}
