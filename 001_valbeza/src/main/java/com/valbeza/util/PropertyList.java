/*
 * A Properties table that also records errors, writes a log, and maps entries to and from AWT and
 * Swing components. File load and save catch their exceptions, store them in lastError and return
 * a success flag. Components go into the table by field name through setProperties(Container,
 * FieldAccess), and come back out through setContainer, which runs run on the Swing event thread
 * to push each value into the field with the same name. A whole table can be flattened to one
 * string of name=value items with toString and rebuilt with fromString, which lets a list be
 * nested inside another list as a single value.
 */
package com.valbeza.util;

import com.valbeza.io.LineEndingInputFilter;
import com.valbeza.io.Log;
import com.valbeza.lang.FieldAccess;
import com.valbeza.ui.UiUtilities;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PropertyList extends Properties implements Runnable {

    final static boolean debugging = false;
    /**
     * Shared by all instances and created on first use by startLog.
     */
    static Log propLog;
    /**
     * Set by load, save and the component methods when they fail; load(File) clears it first so
     * its result reflects only that call.
     */
    Exception lastError;
    /**
     * Handed from setContainer to run, since run takes no arguments.
     */
    FieldAccess setContainerFieldAccess;
    boolean setContainerOk;
    String title = "Property List";

    synchronized public boolean load(String filename) {
        return load(new File(filename));
    }

    /**
     * The result is true only if the stream load recorded no error, because load(InputStream)
     * catches its own exceptions into lastError and does not rethrow them.
     */
    synchronized public boolean load(File file) {
        boolean result = false;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                clearLastError();
                load(new LineEndingInputFilter(file.getName(), in));
                result = lastError == null;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            log(e);
            lastError = e;
        }
        return result;
    }

    @Override
    synchronized public void load(InputStream in) throws IOException {
        try {
            log("removing old properties");
            Enumeration names = propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                remove(name);
            }
            log("loading new properties");
            super.load(in);
            log("properties loaded");
        } catch (Exception e) {
            lastError = e;
            log(e);
        }
    }

    synchronized public boolean save(String filename) {
        return save(new File(filename));
    }

    synchronized public boolean save(File file) {
        boolean result = false;
        try {
            log("Saving properties to " + file.getPath());
            FileOutputStream out = new FileOutputStream(file);
            // The stream save catches its own errors, so this can return true even when that write
            // recorded one in lastError.
            save(out, title);
            out.close();
            result = true;
        } catch (Exception e) {
            log(e);
            lastError = e;
        }
        return result;
    }

    @Override
    synchronized public void save(OutputStream out, String header) {
        try {
            log("saving properties");
            super.save(out, header);
            log("saved properties");
        } catch (Exception e) {
            log(e);
            lastError = e;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object setProperty(String key, String value) {
        return put(key, value);
    }

    public Object setProperty(String key, Properties value) {
        // Wraps the source as the defaults of a new list, whose toString walks propertyNames and
        // so includes those defaults in the nested string.
        return put(key, new PropertyList(value).toString());
    }

    /**
     * Reads the current value of a supported component: text for text fields and areas, "true" or
     * "false" for check boxes and radio buttons, a StringArrayString for lists, and the selected
     * item for a combo box. Nothing is stored and null is returned when the type is not handled or
     * the combo selection is not a String.
     */
    public Object setProperty(String key, Component value) {
        String propVal = null;

        // Text...
        log("setProperty for ");
        if (value instanceof TextField) {
            propVal = ((TextField) value).getText();
        } else if (value instanceof JTextField) {
            propVal = ((JTextField) value).getText();
            log(" a JTextField");
        } else if (value instanceof TextArea) {
            propVal = ((TextArea) value).getText();
        } else if (value instanceof JTextArea) {
            propVal = ((JTextArea) value).getText();
            log(" a JTextArea");
        } // Others...    
        // To do: handle choice and scrollbar
        else if (value instanceof Checkbox) {
            boolean bVal = ((Checkbox) value).getState();
            propVal = new Boolean(bVal).toString();
        } else if (value instanceof JCheckBox) {
            boolean bVal = ((JCheckBox) value).isSelected();
            propVal = new Boolean(bVal).toString();
        } else if (value instanceof List) {
            StringArrayString strings = new StringArrayString();
            strings.setItems((List) value);
            propVal = strings.toString();
        } else if (value instanceof JList) {
            StringArrayString strings = new StringArrayString();
            strings.setItems((JList) value);
            propVal = strings.toString();
        } else if (value instanceof JRadioButton) {
            boolean bVal = ((JRadioButton) value).isSelected();
            propVal = new Boolean(bVal).toString();
        } else if (value instanceof JComboBox) {
            Object oVal = ((JComboBox) value).getSelectedItem();
            if (oVal != null && oVal instanceof String) {
                propVal = (String) oVal;
            }
        }

        log(" named: " + key);
        log(" value: " + propVal);

        Object returnVal = null;
        if (propVal != null) {
            returnVal = setProperty(key, propVal);
        }
        return returnVal;
    }

    public Object setProperty(String key, int value) {
        return setProperty(key, new Integer(value).toString());
    }

    public Object setProperty(String key, long value) {
        return setProperty(key, new Long(value).toString());
    }

    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, new Boolean(value).toString());
    }

    /**
     * A missing key reads as "0" and gives 0, while a value that does not parse gives -1, e.g.
     * "abc" gives -1.
     */
    public int getIntProperty(String key) {
        int returnVal = -1;
        try {
            returnVal = new Integer(getProperty(key, "0")).intValue();
        } catch (Exception e) {
        }
        return returnVal;
    }

    public long getLongProperty(String key) {
        long returnVal = -1;
        try {
            returnVal = new Long(getProperty(key, "0")).longValue();
        } catch (Exception e) {
        }
        return returnVal;
    }

    public boolean getBooleanProperty(String key) {
        // Default to false.
        return getBooleanProperty(key, false);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        // Only a value equal to "true" ignoring case reads as true; anything else, such as "yes",
        // reads as false.
        return new Boolean(getProperty(key, new Boolean(defaultValue).toString())).booleanValue();
    }

    public PropertyList getPropertyListProperty(String key) {
        return getPropertyListProperty(key, new PropertyList());
    }

    /**
     * The default is returned as is, only when the key is absent; a present value is parsed with
     * fromString.
     */
    public PropertyList getPropertyListProperty(String key, PropertyList defaultValue) {
        String serialized = getProperty(key);
        PropertyList propertyList;
        if (serialized == null) {
            propertyList = defaultValue;
        } else {
            propertyList = new PropertyList();
            propertyList.fromString(serialized);
        }
        return propertyList;
    }

    public void setPropertyListProperty(String key, PropertyList value) {
        setProperty(key, value.toString());
    }

    public Object removeProperty(String key) {
        return remove(key);
    }

    public void removeAll() {
        Enumeration names = propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            removeProperty(name);
        }
    }

    public void setPropertyList(PropertyList source) {
        setProperties(source);
    }

    /**
     * Replaces the contents with the source's entries; names the source takes from its own
     * defaults are copied too, because addProperties walks propertyNames.
     */
    public void setProperties(Properties source) {
        removeAll();
        addProperties(source);
    }

    /**
     * The container is used only to log its class name; the fields come from fieldAccess. Each
     * field whose value is a Component is stored under the field's name, and other fields are
     * skipped. The table is cleared before the walk, so a failure part way leaves only the entries
     * read so far.
     */
    public boolean setProperties(Container container, FieldAccess fieldAccess) {
        boolean result = false;
        removeAll();
        try {
            Class containerClass = container.getClass();
            log("class name is " + containerClass.getName());
            Field fields[] = fieldAccess.getDeclaredFields();
            int numberOfFields = fields.length;
            log("# of fields is " + numberOfFields);
            for (int i = 0; i < numberOfFields; i++) {
                Field field = fields[i];
                Object object = fieldAccess.getFieldObject(field);
                if (object instanceof Component) {
                    log("  field " + field.getName());
                    setProperty(field.getName(), (Component) object);
                    Thread.yield();
                }
            }
            result = true;
        } catch (Exception e) {
            log(e);
            lastError = e;
        }
        return result;
    }

    public boolean setContainer(FieldAccess fieldAccess) {
        setContainerFieldAccess = fieldAccess;
        
        // Component updates must happen on the event thread, so a call from any other thread waits
        // in invokeAndWait until run has finished.
        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            try {
                SwingUtilities.invokeAndWait(this);
            } catch (Exception e) {
                log(e);
            }
        }
        // Holds the outcome that run stored.
        return setContainerOk;
    }

    public void addPropertyList(PropertyList source) {
        addProperties(source);
    }

    public void addProperties(Properties source) {
        Enumeration names = source.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            setProperty(name, source.getProperty(name));
            Thread.yield();
        }
    }

    public Properties getPropertyList() {
        return this;
    }

    @SuppressWarnings(value = "CallToThreadYield")
    public Properties getProperties() {
        return this;
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            Properties props = getProperties();
            Enumeration names = props.propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                try {
                    Field field = setContainerFieldAccess.getDeclaredField(name);
                    Object object = setContainerFieldAccess.getFieldObject(field);
                    String data = getProperty(name);
                    if (object instanceof TextField) {
                        TextField textField = (TextField) object;
                        textField.setText(getProperty(name, ""));
                    } else if (object instanceof JTextField) {
                        JTextField textField = (JTextField) object;
                        UiUtilities.update(textField, getProperty(name, ""));
                    } else if (object instanceof TextArea) {
                        TextArea textArea = (TextArea) object;
                        textArea.setText(getProperty(name, ""));
                    } else if (object instanceof JTextArea) {
                        JTextArea textArea = (JTextArea) object;
                        UiUtilities.update(textArea, getProperty(name, ""));
                    } // Others...    
                    // To do: handle choice and scrollbar
                    else if (object instanceof Checkbox) {
                        Checkbox cb = (Checkbox) object;
                        cb.setState(getBooleanProperty(name));
                    } else if (object instanceof JCheckBox) {
                        JCheckBox cb = (JCheckBox) object;
                        UiUtilities.update(cb, getBooleanProperty(name));
                    } else if (object instanceof List) {
                        List list = (List) object;
                        StringArrayString strings = new StringArrayString();
                        strings.fromString(getProperty(name, ""));
                        strings.showList(list);
                    } else if (object instanceof JList) {
                        JList list = (JList) object;
                        StringArrayString strings = new StringArrayString();
                        strings.fromString(getProperty(name, ""));
                        strings.showList(list);
                    } else if (object instanceof JRadioButton) {
                        JRadioButton rb = (JRadioButton) object;
                        UiUtilities.update(rb, getBooleanProperty(name));
                    } else if (object instanceof javax.swing.JComboBox) {
                        javax.swing.JComboBox comboBox = (JComboBox) object;
                        comboBox.setSelectedItem(getProperty(name, ""));
                    }
                } catch (NoSuchFieldException e) {
                }
                Thread.yield();
            }
            result = true;
        } catch (Exception e) {
            log(e);
            lastError = e;
        }
        setContainerOk = result;
    }

    @SuppressWarnings(value = "CallToThreadYield")
    @Override
    public String toString() {
        // Each entry becomes one "name=value" item, and the item list is serialized by
        // StringArrayString; fromString reverses this.
        StringArrayString list = new StringArrayString();
        Enumeration names = propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String value = getProperty(name);
            list.addItem(name + "=" + value);
        }
        return list.toString();
    }

    /**
     * Clears the table, then splits each item at its first "=", so "a=b=c" gives name "a" and
     * value "b=c". An item with no "=" or starting with "=" stops the loop and returns false,
     * leaving only the entries read before it.
     */
    public boolean fromString(String listAsString) {
        boolean result = true;
        StringArrayString list = new StringArrayString();
        removeAll();
        list.fromString(listAsString);
        for (int i = 0; i < list.getCount() && result == true; i++) {
            String line = list.getItem(i);
            int index = line.indexOf("=");
            if (index > 0) {
                String name = line.substring(0, index);
                String value = line.substring(index + 1, line.length());
                setProperty(name, value);
                Thread.yield();
            } else {
                result = false;
            }
        }
        return result;
    }

    public Exception getLastError() {
        return lastError;
    }

    public void clearLastError() {
        lastError = null;
    }

    private String getLine(BufferedReader in) throws IOException {
        final String AcceptLine = "\\\\";
        String line;
        if (in.ready()) {
            line = in.readLine();
        } else {
            line = null;
        }
        return line;
    }

    private static void log(String message) {
        startLog();
        propLog.write(message);
    }

    private static void log(Throwable throwable) {
        startLog();
        propLog.write(throwable);
    }

    /**
     * Lazy creation means the log is only opened once something is first logged.
     */
    private static void startLog() {
        if (propLog == null) {
            propLog = new Log("properties");
        }
    }

    public static void main(String args[]) {
        String propName = "test";
        String propVal = "test value";

        PropertyList props = new PropertyList();
        props.setProperty(propName, propVal);

        System.out.println(props.getProperty(propName));
    }

    /**
     * The source becomes this list's defaults, which getProperty and propertyNames consult but
     * which are not copied into the table.
     */
    public PropertyList(Properties source) {
        super(source);
    }

    public PropertyList() {
    }
}
