package com.meldevo.m11.arch.datasource;

/**
 *  GetResult
 *  The value a data source answers, or an error.
 */
public class GetResult
{
    public void setValue(Object aValue)
    {
        theValue = aValue;
        theError = false;
    }

    public Object getValue()
    {
        return theValue;
    }

    public void setError()
    {
        theValue = null;
        theError = true;
    }

    public boolean isError()
    {
        return theError;
    }

    private Object theValue = null;
    private boolean theError = false;
}
