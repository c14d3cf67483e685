/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.Security.http;

import com.meldevo.m11.arch.ObjectId;

/** Authenticate */
public class Authenticate
{
    public static final ObjectId kOid = new ObjectId("services.Security.http.Authenticate");
}
