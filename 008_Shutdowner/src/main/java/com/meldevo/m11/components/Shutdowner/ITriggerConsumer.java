package com.meldevo.m11.components.Shutdowner;

import com.meldevo.m11.arch.event.Event;

/**
 * What the Shutdowner tells of its shutdown triggers: one began, with the
 * delay (seconds) before the shutdown it starts, or it ended.
 */
public interface ITriggerConsumer
{
	public void triggerOccurred(Event theEvent, int theTimeout);

	public void triggerCanceled(Event theEvent);
}
