package com.meldevo.m11.ds.arch.application;

import com.meldevo.m11.arch.ObjectId;

/** The group of the application's ObjectIds */
public class Group
{
    public static final ObjectId kOid = new ObjectId("arch");
}
