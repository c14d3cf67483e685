/*
 * Constructing one invalidates, revalidates and repaints the component on the event thread,
 * waiting there when called from another thread.
 */
package com.valbeza.ui;

import java.awt.Component;

/**
 * Redraws a component on the event thread.
 */
class UiUtilitiesRedraw implements Runnable {

    Component component;

    public void run() {
        component.invalidate();
        component.validate();
        component.repaint();
    }

    UiUtilitiesRedraw(Component component) {
        this.component = component;
        UpdateComponent.runOnEventThread(this);
    }
}
