/*
 * Event ObjectId constant shared by producers and consumers of this environment event.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactNormal4 */
public class ContactNormal4
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactNormal4");
}
