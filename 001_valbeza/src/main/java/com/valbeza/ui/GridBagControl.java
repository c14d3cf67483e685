package com.valbeza.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Lays out a panel in rows with a GridBagLayout: components added with add()
 * sit side by side until the row ends; centered components and vertical
 * spaces take a row of their own.
 */
public class GridBagControl {

    static final int Gap = 4;

    JPanel panel;
    int row;
    int column;

    /** A fresh copy of the usual constraints, for the caller to adjust. */
    public static GridBagConstraints getDefaultConstraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(Gap, Gap, Gap, Gap);
        return c;
    }

    /** Add the component after the others in this row. */
    public void add(GridBagConstraints constraints, Component component) {
        GridBagConstraints c = (GridBagConstraints) constraints.clone();
        c.gridx = column++;
        c.gridy = row;
        panel.add(component, c);
    }

    /** Add the component as the last of this row. */
    public void endRow(GridBagConstraints constraints, Component component) {
        GridBagConstraints c = (GridBagConstraints) constraints.clone();
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(c, component);
        endRow();
    }

    public void endRow(Component component) {
        endRow(getDefaultConstraints(), component);
    }

    public void endRow() {
        if (column > 0) {
            row++;
            column = 0;
        }
    }

    /** Add the component centered in a row of its own. */
    public void addCentered(Component component) {
        endRow();
        GridBagConstraints c = getDefaultConstraints();
        c.anchor = GridBagConstraints.CENTER;
        endRow(c, component);
    }

    public void addVerticalSpace() {
        endRow();
        endRow(getDefaultConstraints(), Box.createVerticalStrut(2 * Gap));
    }

    public GridBagControl(JPanel panel) {
        this.panel = panel;
        panel.setLayout(new GridBagLayout());
    }
}
