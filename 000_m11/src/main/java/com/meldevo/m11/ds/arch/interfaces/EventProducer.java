/*
 * Interface ObjectId constant; isUnder holds for both arch.interfaces and arch.
 */
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

/** EventProducer */
public class EventProducer
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.EventProducer");
}
