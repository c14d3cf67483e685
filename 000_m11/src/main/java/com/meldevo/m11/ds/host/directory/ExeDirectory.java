/*
 * Gives the class a shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.host.directory;

import com.meldevo.m11.arch.ObjectId;

/** ExeDirectory */
public class ExeDirectory
{
    public static final ObjectId kOid = new ObjectId("host.directory.ExeDirectory");
}
