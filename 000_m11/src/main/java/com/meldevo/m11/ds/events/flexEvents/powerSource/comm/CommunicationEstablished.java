/*
 * Event ObjectId under events.flexEvents.powerSource.comm; its default event text is
 * CommunicationEstablished.
 */
package com.meldevo.m11.ds.events.flexEvents.powerSource.comm;

import com.meldevo.m11.arch.ObjectId;

/** CommunicationEstablished */
public class CommunicationEstablished
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.comm.CommunicationEstablished");
}
