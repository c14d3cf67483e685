/*
 * Mutable holder for one mail: the setters and addRecipient fill it in, and the getters read it
 * back. Recipients accumulate in the order added, duplicates included, and getRecipients
 * enumerates them in that order. Subject and text default to empty strings, and the sender is null
 * until setFrom is called.
 */
package com.meldevo.m11.components.SMTPMailer;

import java.util.Enumeration;
import java.util.Vector;

//---------------------------------------------------------------------------
// MailMessage
// A mail to send: originating address, recipients, subject and text.
public class MailMessage
{
    public void setFrom(String fromAddress)
    {
        theFrom = fromAddress;
    }

    public String getFrom()
    {
        return(theFrom);
    }

    public void addRecipient(String recipient)
    {
        theRecipients.addElement(recipient);
    }

    public Enumeration getRecipients()
    {
        return(theRecipients.elements());
    }

    public void setSubject(String subject)
    {
        theSubject = subject;
    }

    public String getSubject()
    {
        return(theSubject);
    }

    public void setMessageText(String text)
    {
        theMessageText = text;
    }

    public String getMessageText()
    {
        return(theMessageText);
    }

    // Instance data
    private String theFrom        = null;
    private Vector theRecipients  = new Vector();
    private String theSubject     = "";
    private String theMessageText = "";
}
