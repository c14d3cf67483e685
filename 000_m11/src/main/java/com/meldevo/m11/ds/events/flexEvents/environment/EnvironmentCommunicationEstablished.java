/*
 * Event ObjectId under events.flexEvents.environment; an Event built without a formatter prints
 * EnvironmentCommunicationEstablished.
 */
package com.meldevo.m11.ds.events.flexEvents.environment;

import com.meldevo.m11.arch.ObjectId;

/** EnvironmentCommunicationEstablished */
public class EnvironmentCommunicationEstablished
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.environment.EnvironmentCommunicationEstablished");
}
