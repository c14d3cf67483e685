package com.meldevo.m11.components.SMTPMailer;

//---------------------------------------------------------------------------
// IMailTransport
// Sends mail messages through the configured mail host.
public interface IMailTransport
{
    // Queue the message for sending
    public void sendMessage(MailMessage mailMessage)
                throws SMTPMailConfigException;

    public String getMailhost();

    // Returns whether the new host was stored
    public boolean setMailhost(String hostName);

    public String getOriginatingAddress();

    // Returns whether the new address was stored
    public boolean setOriginatingAddress(String origAddress);
}
