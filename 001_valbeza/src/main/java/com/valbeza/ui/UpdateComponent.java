package com.valbeza.ui;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Sets a component's value on the event thread: the text of a label or text
 * component, the state of a button, the value of a progress bar or the items
 * of a list.
 */
class UpdateComponent implements Runnable {

    Object component;
    Object value;

    public void run() {
        if (component instanceof JLabel) {
            ((JLabel) component).setText(String.valueOf(value));
        } else if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(String.valueOf(value));
        } else if (component instanceof AbstractButton && value instanceof Boolean) {
            ((AbstractButton) component).setSelected(((Boolean) value).booleanValue());
        } else if (component instanceof JProgressBar && value instanceof Integer) {
            ((JProgressBar) component).setValue(((Integer) value).intValue());
        } else if (component instanceof JList && value instanceof Vector) {
            ((JList) component).setListData((Vector) value);
        }
    }

    /** Run it on the event thread, now if this is that thread, else waiting for it there. */
    static void runOnEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                // the component stays as it was
            }
        }
    }

    UpdateComponent(Object component, Object value) {
        this.component = component;
        this.value = value;
        runOnEventThread(this);
    }
}
