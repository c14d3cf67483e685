/*
 * Gives the class a shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.SMTPMailer;

import com.meldevo.m11.arch.ObjectId;

/** MailHost */
public class MailHost
{
    public static final ObjectId kOid = new ObjectId("services.SMTPMailer.MailHost");
}
