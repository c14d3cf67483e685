/*
 * Event ObjectId; without a formatter, an Event of it prints as ContactFault2.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactFault2 */
public class ContactFault2
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactFault2");
}
