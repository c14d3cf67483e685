/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.host.directory;

import com.meldevo.m11.arch.ObjectId;

/** ComponentDirectory */
public class ComponentDirectory
{
    public static final ObjectId kOid = new ObjectId("host.directory.ComponentDirectory");
}
