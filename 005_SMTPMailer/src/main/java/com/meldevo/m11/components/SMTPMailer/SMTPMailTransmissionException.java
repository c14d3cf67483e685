package com.meldevo.m11.components.SMTPMailer;

//---------------------------------------------------------------------------
// SMTPMailTransmissionException
// A mail could not be sent.
public class SMTPMailTransmissionException extends Exception
{
    public SMTPMailTransmissionException(String message)
    {
        super(message);
    }
}
