package com.meldevo.m11.arch.event;

import com.meldevo.m11.arch.ObjectId;

import java.io.Serializable;

/**
 *  Event
 *  An event of the ObjectId's kind, active (it began) or inactive (it ended),
 *  with the formatter that gives its text.
 */
public class Event implements Serializable
{
    public Event(ObjectId anOid)
    {
        this(anOid, true);
    }

    public Event(ObjectId anOid, boolean anActive)
    {
        theObjectId = anOid;
        theActive = anActive;
    }

    public Event(ObjectId anOid, IEventFormatter aFormatter)
    {
        this(anOid, true);
        theFormatter = aFormatter;
    }

    public ObjectId getObjectId()
    {
        return theObjectId;
    }

    public boolean isActive()
    {
        return theActive;
    }

    /**
    *   @return the event's formatter; one that gives the event's name when
    *           it was built without one
    */
    public IEventFormatter getFormatter()
    {
        if (null == theFormatter)
        {
            return new IEventFormatter()
            {
                public String format(Event anEvent)
                {
                    String oid = anEvent.getObjectId().toString();
                    return oid.substring(oid.lastIndexOf('.') + 1);
                }
            };
        }
        return theFormatter;
    }

    public String toString()
    {
        return getFormatter().format(this);
    }

    private final ObjectId theObjectId;
    private final boolean theActive;
    private IEventFormatter theFormatter = null;
}
