package com.meldevo.m11.components.SMTPMailer;

import com.meldevo.m11.arch.ObjectId;

import java.util.Enumeration;
import java.util.Vector;

//---------------------------------------------------------------------------
// IMailTriggerManager
// The events that trigger a mail, and who receives it.  Each change
// returns whether it was stored.
public interface IMailTriggerManager
{
    public boolean addEvent(ObjectId eventOid);

    // A Vector of event ObjectId strings
    public boolean addEventList(Vector eventOids);

    public boolean removeEvent(ObjectId eventOid);

    // A Vector of event ObjectId strings
    public boolean removeEventList(Vector eventOids);

    public boolean addMailRecipient(String recipient);

    public boolean removeMailRecipient(String recipient);

    // The registered event ObjectIds
    public Enumeration getEventRegistrationList();

    // The recipients' addresses
    public Enumeration getMailRecipientList();
}
