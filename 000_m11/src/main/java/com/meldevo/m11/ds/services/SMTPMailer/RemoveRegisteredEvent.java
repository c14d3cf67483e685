/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.services.SMTPMailer;

import com.meldevo.m11.arch.ObjectId;

/** RemoveRegisteredEvent */
public class RemoveRegisteredEvent
{
    public static final ObjectId kOid = new ObjectId("services.SMTPMailer.RemoveRegisteredEvent");
}
