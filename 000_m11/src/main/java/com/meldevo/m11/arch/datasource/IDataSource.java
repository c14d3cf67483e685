package com.meldevo.m11.arch.datasource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;

import java.util.Enumeration;

/**
 *  IDataSource
 *  Answers get and set for the ObjectIds it supports.
 */
public interface IDataSource
{
    public GetResult get(ObjectId anOid)
                throws InvalidObjectIdException, CommunicationException;

    public GetResult get(ObjectId anOid, int anIndex)
                throws InvalidObjectIdException, CommunicationException;

    public GetResult get(ObjectId anOid, Object aPredicate)
                throws InvalidObjectIdException, CommunicationException, InvalidValueException;

    public SetResult set(ObjectId anOid, Object aValue)
                throws InvalidValueException, InvalidObjectIdException, CommunicationException;

    /**
    *   @return the ObjectIds (or groups of them) this source answers
    */
    public Enumeration getSupportedOids();
}
