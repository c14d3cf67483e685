package com.meldevo.m11.arch.datasource;

/**
 *  SetResult
 *  Whether a data source took a value.
 */
public class SetResult
{
    public void setSuccessful(boolean aSuccessful)
    {
        theSuccessful = aSuccessful;
    }

    public boolean wasSuccessful()
    {
        return theSuccessful;
    }

    private boolean theSuccessful = true;
}
