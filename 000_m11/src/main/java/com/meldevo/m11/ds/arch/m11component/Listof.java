/*
 * Static final ObjectId under arch.m11component, matched by string equality.
 */
package com.meldevo.m11.ds.arch.m11component;

import com.meldevo.m11.arch.ObjectId;

/** Listof */
public class Listof
{
    public static final ObjectId kOid = new ObjectId("arch.m11component.Listof");
}
