/*
 * Gives the class a shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.powersource.identification;

import com.meldevo.m11.arch.ObjectId;

/** Location */
public class Location
{
    public static final ObjectId kOid = new ObjectId("powersource.identification.Location");
}
