/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.EventTracker;

import com.meldevo.m11.arch.ObjectId;

/** GetAllEventStates */
public class GetAllEventStates
{
    public static final ObjectId kOid = new ObjectId("services.EventTracker.GetAllEventStates");
}
