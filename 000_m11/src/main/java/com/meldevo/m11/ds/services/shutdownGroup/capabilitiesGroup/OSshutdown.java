/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.services.shutdownGroup.capabilitiesGroup;

import com.meldevo.m11.arch.ObjectId;

/** OSshutdown */
public class OSshutdown
{
    public static final ObjectId kOid = new ObjectId("services.shutdownGroup.capabilitiesGroup.OSshutdown");
}
