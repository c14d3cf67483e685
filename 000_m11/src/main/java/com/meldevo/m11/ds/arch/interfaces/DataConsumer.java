/*
 * ObjectId constant naming an interface, under the arch.interfaces group.
 */
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

/** DataConsumer */
public class DataConsumer
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.DataConsumer");
}
