package com.valbeza.ui;

import com.valbeza.io.FileGroup;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of file groups, kept as the string of their names.
 */
public class FileGroupsListEditor {

    ListEditor editor;

    public void fromString(String s) {
        editor.fromString(s);
    }

    /** The file groups, as FileGroup objects. */
    public Vector getItems() {
        Vector groups = new Vector();
        Enumeration e = editor.getItems().elements();
        while (e.hasMoreElements()) {
            groups.addElement(new FileGroup((String) e.nextElement()));
        }
        return groups;
    }

    public FileGroupsListEditor(ListEditor editor) {
        this.editor = editor;
    }
}
