package com.meldevo.m11.arch.component;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;

/**
 *  IComponent
 *  What the application asks of every component it loads.
 */
public interface IComponent
{
    public void init(IPermanentStorage aStorage) throws ComponentFailureException;

    public void start() throws ComponentFailureException;

    public void start(ITemporaryStorage aStorage) throws ComponentFailureException;

    public void stop();

    public void stop(ITemporaryStorage aStorage);

    public void suspend();

    public void resume();

    public String getComponentName();

    public ComponentID getComponentID();

    public String getComponentVersion();

    /**
    *   getInterface
    *   @return the object that offers the interface named by anInterfaceID
    *           (an ObjectId under ds.arch.interfaces)
    */
    public Object getInterface(ObjectId anInterfaceID) throws InvalidObjectIdException;

    public Object getInstanceOf(ObjectId anInterfaceID) throws InvalidObjectIdException;
}
