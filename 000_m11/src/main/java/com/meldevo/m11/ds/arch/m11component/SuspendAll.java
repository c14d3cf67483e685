/*
 * ObjectId constant; any source or consumer listing arch covers it.
 */
package com.meldevo.m11.ds.arch.m11component;

import com.meldevo.m11.arch.ObjectId;

/** SuspendAll */
public class SuspendAll
{
    public static final ObjectId kOid = new ObjectId("arch.m11component.SuspendAll");
}
