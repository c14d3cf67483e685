/*
 * Reuses the inherited chooser, switched to directories only, so show and getSelection yield a
 * directory.
 */
package com.valbeza.ui;

import java.awt.Component;

import javax.swing.JFileChooser;

/**
 * Lets the user choose a directory.
 */
public class DirectorySelectionDialog extends FileSelectionDialog {

    public DirectorySelectionDialog(Component parent) {
        super(parent);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }
}
