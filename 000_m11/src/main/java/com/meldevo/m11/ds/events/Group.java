package com.meldevo.m11.ds.events;

import com.meldevo.m11.arch.ObjectId;

/** The group of every event */
public class Group
{
    public static final ObjectId kOid = new ObjectId("events");
}
