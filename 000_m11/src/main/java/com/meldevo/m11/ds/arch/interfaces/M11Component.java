/*
 * ObjectId constant whose dotted prefixes, arch and arch.interfaces, are its groups.
 */
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

/** M11Component */
public class M11Component
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.M11Component");
}
