/*
 * Static ObjectId constant, equal by string to any ObjectId built the same way.
 */
package com.meldevo.m11.ds.arch.application;

import com.meldevo.m11.arch.ObjectId;

/** Terminate */
public class Terminate
{
    public static final ObjectId kOid = new ObjectId("arch.application.Terminate");
}
