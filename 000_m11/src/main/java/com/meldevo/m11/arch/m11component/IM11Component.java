package com.meldevo.m11.arch.m11component;

import com.meldevo.m11.arch.component.IComponent;

/**
 *  IM11Component
 *  A component as the M11ComponentManager runs it.
 */
public interface IM11Component extends IComponent
{
}
