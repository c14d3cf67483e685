/*
 * ObjectId constant under arch.m11component, one instance shared by all users.
 */
package com.meldevo.m11.ds.arch.m11component;

import com.meldevo.m11.arch.ObjectId;

/** Add */
public class Add
{
    public static final ObjectId kOid = new ObjectId("arch.m11component.Add");
}
