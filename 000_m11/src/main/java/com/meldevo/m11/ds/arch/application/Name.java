/*
 * Shared ObjectId constant, answerable by any data source supporting arch.
 */
package com.meldevo.m11.ds.arch.application;

import com.meldevo.m11.arch.ObjectId;

/** Name */
public class Name
{
    public static final ObjectId kOid = new ObjectId("arch.application.Name");
}
