/*
 * Event ObjectId under the environment group; its default event text is ContactNormal1.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** ContactNormal1 */
public class ContactNormal1
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.ContactNormal1");
}
