/*
 * One shared ObjectId constant, lying under the arch and arch.application groups.
 */
package com.meldevo.m11.ds.arch.application;

import com.meldevo.m11.arch.ObjectId;

/** Debug */
public class Debug
{
    public static final ObjectId kOid = new ObjectId("arch.application.Debug");
}
