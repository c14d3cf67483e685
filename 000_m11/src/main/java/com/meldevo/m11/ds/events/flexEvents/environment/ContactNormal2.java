/*
 * Event ObjectId, matched by isUnder against each consumer's consumed groups.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactNormal2 */
public class ContactNormal2
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactNormal2");
}
