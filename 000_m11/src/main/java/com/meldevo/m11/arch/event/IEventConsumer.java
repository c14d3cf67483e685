package com.meldevo.m11.arch.event;

import com.meldevo.m11.arch.RegistrationException;

import java.util.Enumeration;

/**
 *  IEventConsumer
 *  Receives the events whose ObjectIds (or groups) it consumes.
 */
public interface IEventConsumer
{
    public void registerEventProducer(IEventProducer aProducer) throws RegistrationException;

    public void unRegisterEventProducer(IEventProducer aProducer) throws RegistrationException;

    /**
    *   @return the ObjectIds of the events, or of the groups of events, consumed
    */
    public Enumeration getConsumedEvents();

    public void update(Event anEvent);
}
