/*
 * Checked exception carrying a message about a storage entry.
 */
package com.meldevo.m11.arch.storage;

public class StorageEntryException extends Exception
{
    public StorageEntryException(String aMessage)
    {
        super(aMessage);
    }
}
