package com.meldevo.m11.arch.m11component;

/**
 *  M11ComponentSynchronizer
 *  Holds a component's run state for the threads that share it.
 */
public class M11ComponentSynchronizer
{
    public synchronized void setState(int aState)
    {
        theState = aState;
        notifyAll();
    }

    public synchronized int getState()
    {
        return theState;
    }

    private int theState = 0;
}
