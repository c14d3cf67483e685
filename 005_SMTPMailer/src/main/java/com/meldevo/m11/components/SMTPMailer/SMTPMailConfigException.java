package com.meldevo.m11.components.SMTPMailer;

//---------------------------------------------------------------------------
// SMTPMailConfigException
// The mail settings do not allow a send.
public class SMTPMailConfigException extends Exception
{
    public SMTPMailConfigException(String message)
    {
        super(message);
    }
}
