package com.meldevo.m11.arch.storage;

/**
 *  ITemporaryStorage
 *  Storage handed to a component for the time it runs.
 */
public interface ITemporaryStorage
{
}
