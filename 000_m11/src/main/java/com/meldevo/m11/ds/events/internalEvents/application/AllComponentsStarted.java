/*
 * Gives the class one shared ObjectId, built once from its dotted path after ds.
 */
package com.meldevo.m11.ds.events.internalEvents.application;

import com.meldevo.m11.arch.ObjectId;

/** AllComponentsStarted */
public class AllComponentsStarted
{
    public static final ObjectId kOid = new ObjectId("events.internalEvents.application.AllComponentsStarted");
}
