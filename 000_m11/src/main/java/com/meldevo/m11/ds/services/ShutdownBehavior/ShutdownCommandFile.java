/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.services.ShutdownBehavior;

import com.meldevo.m11.arch.ObjectId;

/** ShutdownCommandFile */
public class ShutdownCommandFile
{
    public static final ObjectId kOid = new ObjectId("services.ShutdownBehavior.ShutdownCommandFile");
}
