package com.valbeza.ui;

import java.awt.Component;

import javax.swing.SwingUtilities;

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
        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            try {
                SwingUtilities.invokeAndWait(this);
            } catch (Exception e) {
                // the component keeps its value
            }
        }
    }
}
