/*
 * Gives the class a shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.host.directory;

import com.meldevo.m11.arch.ObjectId;

/** CurrentDirectory */
public class CurrentDirectory
{
    public static final ObjectId kOid = new ObjectId("host.directory.CurrentDirectory");
}
