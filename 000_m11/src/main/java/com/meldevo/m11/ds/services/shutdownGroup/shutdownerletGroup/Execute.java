/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup;

import com.meldevo.m11.arch.ObjectId;

/** Execute */
public class Execute
{
    public static final ObjectId kOid = new ObjectId("services.shutdownGroup.shutdownerletGroup.Execute");
}
