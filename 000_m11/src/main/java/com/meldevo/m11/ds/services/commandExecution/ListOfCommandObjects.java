/*
 * Gives the class one shared ObjectId, named by its dotted path after ds.
 */
package com.meldevo.m11.ds.services.commandExecution;

import com.meldevo.m11.arch.ObjectId;

/** ListOfCommandObjects */
public class ListOfCommandObjects
{
    public static final ObjectId kOid = new ObjectId("services.commandExecution.ListOfCommandObjects");
}
