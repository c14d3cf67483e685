package com.meldevo.m11.arch.datasource;

/**
 *  IDataConsumer
 *  A component that reads and writes other components' data.
 */
public interface IDataConsumer
{
    public void setDataSource(IDataSource aDataSource);
}
