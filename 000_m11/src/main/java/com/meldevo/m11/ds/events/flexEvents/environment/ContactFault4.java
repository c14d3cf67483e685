/*
 * Event ObjectId lying under events, events.flexEvents and events.flexEvents.environment.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactFault4 */
public class ContactFault4
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactFault4");
}
