package com.meldevo.m11.ds.services.Security.http;

import com.meldevo.m11.arch.ObjectId;

/** IFormAuthenticationPacket: a request's login form fields */
public interface IFormAuthenticationPacket
{
    public static final ObjectId kOid = new ObjectId("services.Security.http.IFormAuthenticationPacket");

    /** @return the form's fields and values as one string */
    public String getHashString();
}
