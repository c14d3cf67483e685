/*
 * Gives the class a shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.services.http;

import com.meldevo.m11.arch.ObjectId;

/** PortNumber */
public class PortNumber
{
    public static final ObjectId kOid = new ObjectId("services.http.PortNumber");
}
