/*
 * Shared ObjectId for an interface; equality follows its dotted string.
 */
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

/** DataSource */
public class DataSource
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.DataSource");
}
