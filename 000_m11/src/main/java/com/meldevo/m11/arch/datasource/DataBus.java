/*
 * Routes every get and set to one registered data source chosen by sourceOf, which walks the
 * sources in registration order and the ObjectIds each supports. An exact match wins at once.
 * Otherwise the first source met that supports a group above the ObjectId answers, so registration
 * order settles ties between group supporters. getSupportedOids concatenates every source's list,
 * keeping duplicates. A request for an ObjectId that no registered source covers throws
 * InvalidObjectIdException.
 */
package com.meldevo.m11.arch.datasource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  DataBus
 *  A data source over the data sources registered on it: each request goes
 *  to the source that supports its ObjectId, or else a group above it.
 */
public class DataBus implements IDataSource
{
    public void registerDataSource(IDataSource aDataSource)
    {
        // contains uses equals, so a source registered twice is kept once, and a single unregister
        // removes it.
        if (!theDataSources.contains(aDataSource))
        {
            theDataSources.addElement(aDataSource);
        }
    }

    public void unRegisterDataSource(IDataSource aDataSource)
    {
        theDataSources.removeElement(aDataSource);
    }

    public GetResult get(ObjectId anOid)
                throws InvalidObjectIdException, CommunicationException
    {
        return sourceOf(anOid).get(anOid);
    }

    public GetResult get(ObjectId anOid, int anIndex)
                throws InvalidObjectIdException, CommunicationException
    {
        return sourceOf(anOid).get(anOid, anIndex);
    }

    public GetResult get(ObjectId anOid, Object aPredicate)
                throws InvalidObjectIdException, CommunicationException, InvalidValueException
    {
        return sourceOf(anOid).get(anOid, aPredicate);
    }

    public SetResult set(ObjectId anOid, Object aValue)
                throws InvalidValueException, InvalidObjectIdException, CommunicationException
    {
        return sourceOf(anOid).set(anOid, aValue);
    }

    public Enumeration getSupportedOids()
    {
        Vector oids = new Vector();
        // Copying to an array lets sources register or unregister during the walk without
        // disturbing it.
        Object[] sources = theDataSources.toArray();
        for (int i = 0; i < sources.length; i++)
        {
            for (Enumeration e = ((IDataSource)sources[i]).getSupportedOids(); e.hasMoreElements(); )
            {
                oids.addElement(e.nextElement());
            }
        }
        return oids.elements();
    }

    // the source supporting anOid itself, else one supporting a group above it
    private IDataSource sourceOf(ObjectId anOid) throws InvalidObjectIdException
    {
        if (null == anOid)
        {
            throw new InvalidObjectIdException("null ObjectId");
        }
        Object[] sources = theDataSources.toArray();
        IDataSource group_source = null;
        for (int i = 0; i < sources.length; i++)
        {
            for (Enumeration e = ((IDataSource)sources[i]).getSupportedOids(); e.hasMoreElements(); )
            {
                ObjectId supported = (ObjectId)e.nextElement();
                // An exact match returns at once, even when an earlier source matched only a
                // group.
                if (supported.equals(anOid))
                {
                    return (IDataSource)sources[i];
                }
                // Only the first group match is kept. Take sources for events and for
                // events.flexEvents, with neither listing
                // events.flexEvents.environment.ContactFault1 exactly: whichever is met first
                // answers for ContactFault1.
                if ((null == group_source) && anOid.isUnder(supported))
                {
                    group_source = (IDataSource)sources[i];
                }
            }
        }
        if (null == group_source)
        {
            throw new InvalidObjectIdException(anOid + " is not supported");
        }
        return group_source;
    }

    private final Vector theDataSources = new Vector();
}
