/*
 * One ObjectId constant that isUnder matches against arch and arch.application.
 */
package com.meldevo.m11.ds.arch.application;

import com.meldevo.m11.arch.ObjectId;

/** M11VersionNumber */
public class M11VersionNumber
{
    public static final ObjectId kOid = new ObjectId("arch.application.M11VersionNumber");
}
