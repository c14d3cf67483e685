/*
 * Decodes a comma-separated, backslash-escaped string into a Vector of items with
 * StringArrayString, keeps that Vector and shows it in the JList, which the constructor wraps in a
 * scroll pane.
 */
package com.valbeza.ui;

import com.valbeza.util.StringArrayString;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Shows a list of items, which are kept as one string.
 */
public class ListEditor extends JPanel {

    JList list = new JList();
    Vector items = new Vector();

    public void fromString(String s) {
        StringArrayString strings = new StringArrayString();
        strings.fromString(s);
        // Replaces the previous items rather than appending, and getItems returns this Vector.
        items = strings.getVector();
        UiUtilities.update(list, items);
    }

    public Vector getItems() {
        return items;
    }

    public ListEditor() {
        add(UiUtilities.addScrollPane(list));
    }
}
