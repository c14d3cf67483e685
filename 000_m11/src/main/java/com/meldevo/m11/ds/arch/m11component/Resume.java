/*
 * Shared ObjectId for this datum under the arch.m11component group.
 */
package com.meldevo.m11.ds.arch.m11component;

import com.meldevo.m11.arch.ObjectId;

/** Resume */
public class Resume
{
    public static final ObjectId kOid = new ObjectId("arch.m11component.Resume");
}
