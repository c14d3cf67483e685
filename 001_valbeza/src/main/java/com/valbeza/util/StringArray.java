/*
 * A synchronized list of strings kept in an array with a separate count of used slots. Adding
 * grows the array by DeltaStrings slots at a time when it is full, while setItem only writes
 * within the array's current length. Getters hand out copies of the strings, and helpers move the
 * contents to and from AWT lists, Swing lists and Vectors.
 */
package com.valbeza.util;

import com.valbeza.ui.UiUtilities;

import java.awt.List;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A growable array of strings backed by an array.
 */
public class StringArray {

    /**
     * Both the starting capacity and the growth step.
     */
    protected final int DeltaStrings = 2000;
    protected String[] strings;
    /**
     * Slots at and past count are unused, and getters ignore them.
     */
    protected int count;

    /**
     * Also discards any existing contents.
     */
    void resetStrings() {
        strings = new String[DeltaStrings];
        count = 0;
    }

    /**
     * Out-of-range indexes, including a negative n, return null instead of throwing.
     */
    synchronized public String getItem(int n) {
        String s = null;
        if (n >= 0 && n < count) {
            s = new String(strings[n]);
        }
        return s;
    }

    synchronized public boolean getBooleanItem(int n) {
        String s = getItem(n);
        return (s != null && s.equals(String.valueOf(true)));
    }

    /**
     * The index may pass count as long as it is inside the array; the gap is filled with empty
     * strings. E.g. with count 2, setItem(5, "x") fills slots 2 to 4 with "" and sets count to 6.
     * An index at or past strings.length returns false and does not grow the array.
     */
    synchronized public boolean setItem(int n, String s) {
        boolean result = false;
        if (n >= 0 && n < strings.length) {
            result = true;
            strings[n] = new String(s);
            if (count <= n) {
                for (int i = count; i < n; i++) {
                    strings[i] = "";
                }
                count = n + 1;
            }
        }
        return result;
    }

    synchronized public boolean setItem(int n, boolean b) {
        return setItem(n, String.valueOf(b));
    }

    /**
     * checkArraySpace runs first, so the space test after it always passes and the item is
     * appended.
     */
    synchronized public boolean addItem(String s) {
        checkArraySpace();
        boolean result = false;
        if (count < strings.length) {
            result = true;
            strings[count++] = new String(s);
        }
        return result;
    }

    synchronized public boolean addItem(boolean b) {
        return addItem(String.valueOf(b));
    }

    /**
     * Shifts later items down one place; the old last slot keeps its reference but falls outside
     * count.
     */
    synchronized public boolean deleteItem(int n) {
        boolean result = false;
        if (n >= 0 && n < count) {
            result = true;
            for (int i = n; i + 1 < count; i++) {
                strings[i] = strings[i + 1];
            }
            count--;
        }
        return result;
    }

    synchronized public int getCount() {
        return count;
    }

    synchronized public void showList(java.awt.List list) {
        list.removeAll();
        for (int i = 0; i < count; i++) {
            list.addItem(strings[i]);
        }

    }

    synchronized public void showList(JList jlist) {
        UiUtilities.update(jlist, getVector());
    }

    synchronized public void setItems(java.awt.List list) {
        setStrings(list.getItems());
    }

    /**
     * Each model element is stored as its toString.
     */
    synchronized public void setItems(JList jlist) {
        ListModel listModel = jlist.getModel();
        int size = listModel.getSize();
        Vector vector = new Vector();
        for (int i = 0; i < size; i++) {
            Object element = listModel.getElementAt(i);
            String s = element.toString();
            if (s != null) {
                vector.addElement(s);
            }
        }
        setVector(vector);
    }

    /**
     * The new array is exactly the source's length, so the next addItem grows it; a null source
     * empties the list.
     */
    synchronized public void setStrings(String[] source) {
        if (source != null) {
            count = source.length;
            strings = new String[count];
            for (int i = 0; i < count; i++) {
                strings[i] = new String(source[i]);
            }
        } else {
            resetStrings();
        }
    }

    synchronized public String[] getStrings() {
        String[] copy = new String[count];
        for (int i = 0; i < count; i++) {
            copy[i] = new String(strings[i]);
        }
        return copy;
    }

    /**
     * Clears the list and appends each element's toString in the Vector's order.
     */
    synchronized public void setVector(Vector source) {
        resetStrings();
        Enumeration enumeration = source.elements();
        while (enumeration.hasMoreElements()) {
            Object object = enumeration.nextElement();
            addItem(object.toString());
        }
    }

    synchronized public Vector getVector() {
        Vector vector = new Vector();
        for (int i = 0; i < count; i++) {
            vector.addElement(strings[i]);
        }
        return vector;
    }

    /**
     * Grows to count plus DeltaStrings, e.g. 2000 full slots become 4000, and copies only the used
     * slots.
     */
    protected void checkArraySpace() {
        if (count >= strings.length) {
            String[] sa = new String[count + DeltaStrings];
            for (int i = 0; i < count; i++) {
                sa[i] = strings[i];
            }
            strings = sa;
        }
    }

    public StringArray() {
        resetStrings();
    }
}
