/*
 * Exposes a request's HTTP authorization field as a string, under one shared ObjectId named by its
 * path.
 */
package com.meldevo.m11.ds.services.Security.http;

import com.meldevo.m11.arch.ObjectId;

/** IAuthenticationPacket: a request's HTTP authorization field */
public interface IAuthenticationPacket
{
    public static final ObjectId kOid = new ObjectId("services.Security.http.IAuthenticationPacket");

    public String getAuthField();
}
