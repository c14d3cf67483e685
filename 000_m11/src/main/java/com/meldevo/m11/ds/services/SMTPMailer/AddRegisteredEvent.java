/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.SMTPMailer;

import com.meldevo.m11.arch.ObjectId;

/** AddRegisteredEvent */
public class AddRegisteredEvent
{
    public static final ObjectId kOid = new ObjectId("services.SMTPMailer.AddRegisteredEvent");
}
