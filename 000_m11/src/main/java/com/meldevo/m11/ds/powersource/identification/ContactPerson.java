/*
 * Gives the class one shared ObjectId, named by its path after ds.
 */
package com.meldevo.m11.ds.powersource.identification;

import com.meldevo.m11.arch.ObjectId;

/** ContactPerson */
public class ContactPerson
{
    public static final ObjectId kOid = new ObjectId("powersource.identification.ContactPerson");
}
