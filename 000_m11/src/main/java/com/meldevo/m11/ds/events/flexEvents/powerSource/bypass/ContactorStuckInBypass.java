/*
 * Event ObjectId under the bypass group, compared with consumed groups through isUnder.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.bypass;

import com.meldevo.m11.arch.ObjectId;

/** ContactorStuckInBypass */
public class ContactorStuckInBypass
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.bypass.ContactorStuckInBypass");
}
