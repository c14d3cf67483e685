/*
 * Gives the class a single shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup;

import com.meldevo.m11.arch.ObjectId;

/** ShutdownerletDirectory */
public class ShutdownerletDirectory
{
    public static final ObjectId kOid = new ObjectId("services.shutdownGroup.shutdownerletGroup.ShutdownerletDirectory");
}
