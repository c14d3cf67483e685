package com.meldevo.m11.arch.event;

import com.meldevo.m11.arch.RegistrationException;

/**
 *  IEventProducer
 *  Sends its events to the consumers registered with it.
 */
public interface IEventProducer
{
    public void registerEventConsumer(IEventConsumer aConsumer) throws RegistrationException;

    public void unRegisterEventConsumer(IEventConsumer aConsumer) throws RegistrationException;
}
