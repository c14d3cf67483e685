/*
 * ObjectId constant under arch.interfaces, usable as a getInterface argument.
 */
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

/** Component */
public class Component
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.Component");
}
