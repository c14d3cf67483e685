/*
 * Event ObjectId; consumers listing events.flexEvents.environment receive it once per update.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactNormal3 */
public class ContactNormal3
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactNormal3");
}
