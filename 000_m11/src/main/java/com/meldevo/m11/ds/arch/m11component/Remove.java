/*
 * ObjectId constant lying under the arch.m11component and arch groups.
 */
package com.meldevo.m11.ds.arch.m11component;

import com.meldevo.m11.arch.ObjectId;

/** Remove */
public class Remove
{
    public static final ObjectId kOid = new ObjectId("arch.m11component.Remove");
}
