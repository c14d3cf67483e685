/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.SMTPMailer;

import com.meldevo.m11.arch.ObjectId;

/** MailRecipients */
public class MailRecipients
{
    public static final ObjectId kOid = new ObjectId("services.SMTPMailer.MailRecipients");
}
