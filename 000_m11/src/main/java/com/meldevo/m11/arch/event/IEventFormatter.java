package com.meldevo.m11.arch.event;

/**
 *  IEventFormatter
 *  Gives an event's text.
 */
public interface IEventFormatter
{
    public String format(Event anEvent);
}
