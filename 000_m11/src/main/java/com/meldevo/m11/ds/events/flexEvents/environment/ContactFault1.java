/*
 * Event ObjectId under events.flexEvents.environment; a consumer of events receives it.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactFault1 */
public class ContactFault1
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactFault1");
}
