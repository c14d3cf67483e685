/*
 * A component whose init always throws ComponentFailureException, with the message
 * AgentLifecycleIT looks for in m11.log. Its other IM11Component methods do nothing or return
 * fixed values.
 */
package com.meldevo.m11.application;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;

/** Test component whose init fails. */
public class FailingComponent implements IM11Component
{
    public void init(IPermanentStorage aStorage) throws ComponentFailureException
    {
        // AgentLifecycleIT's log check depends on this exact text.
        throw new ComponentFailureException("FailingComponent fails in init");
    }

    /**
     * getInterface returns null for any id, while getInstanceOf returns the component itself.
     */
    public Object getInterface(ObjectId anId) { return null; }
    public Object getInstanceOf(ObjectId anId) { return this; }
    public void start() { }
    public void start(ITemporaryStorage aStorage) { }
    public void stop() { }
    public void stop(ITemporaryStorage aStorage) { }
    public void suspend() { }
    public void resume() { }
    /**
     * This is the name the component list would hold if loading had succeeded, and
     * AgentLifecycleIT checks that it is absent.
     */
    public String getComponentName() { return "FailingComponent"; }
    public ComponentID getComponentID() { return new ComponentID("FailingComponent"); }
    public String getComponentVersion() { return "1"; }
}
