package com.meldevo.m11.arch.storage;

import com.meldevo.m11.arch.component.ComponentID;

/**
 *  IPermanentStorage
 *  Values kept for each component across restarts.
 */
public interface IPermanentStorage
{
    /**
    *   @return the value stored under aKey for aComponent
    *   @throws StorageEntryException when there is none
    */
    public Object readData(ComponentID aComponent, String aKey) throws StorageEntryException;

    /**
    *   stores aValue under aKey for aComponent and saves it at once
    *   @throws StorageEntryException when it cannot be saved
    */
    public void writeData(ComponentID aComponent, String aKey, Object aValue) throws StorageEntryException;
}
