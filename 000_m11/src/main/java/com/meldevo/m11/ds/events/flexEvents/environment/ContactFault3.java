/*
 * Event ObjectId that EventBus delivers to consumers of events.flexEvents or any group above.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactFault3 */
public class ContactFault3
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactFault3");
}
