package com.valbeza.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user choose a file, starting in the default directory.
 */
public class FileSelectionDialog {

    static File defaultDirectory;

    Component parent;
    JFileChooser chooser;
    File selection;

    public static void setDefaultDirectory(File directory) {
        defaultDirectory = directory;
    }

    public void setPrompt(String prompt) {
        chooser.setDialogTitle(prompt);
    }

    /** Show the dialog and wait for the user's choice. */
    public void show() {
        if (defaultDirectory != null) {
            chooser.setCurrentDirectory(defaultDirectory);
        }
        selection = chooser.showDialog(parent, null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** The chosen file, or null when the user canceled. */
    public File getSelection() {
        return selection;
    }

    public FileSelectionDialog(Component parent) {
        this.parent = parent;
        chooser = new JFileChooser();
    }
}
