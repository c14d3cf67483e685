/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.SMTPMailer;

import com.meldevo.m11.arch.ObjectId;

/** AddMailRecipient */
public class AddMailRecipient
{
    public static final ObjectId kOid = new ObjectId("services.SMTPMailer.AddMailRecipient");
}
