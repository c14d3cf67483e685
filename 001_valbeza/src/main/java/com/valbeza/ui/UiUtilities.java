package com.valbeza.ui;

import com.valbeza.runtime.OS;
import com.valbeza.ui.awt.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class is used to hold some UI common utilities.
 * 
 * 
 */
public class UiUtilities {

    static final int InitialDefaultMargin = 12;

    public static final String NeedSwingErrorMsg = "Unable to start application. If you are using JRE 1.1.x, then you need swingall.jar in the classpath." +
            " Otherwise, be sure to start app from X-Windows environment.";
    
    /** Multiplexing look and feel */
    public static final String CrossPlatformLookAndFeelName = "javax.swing.plaf.multi.MultiLookAndFeel";
    /** Microsoft Windows look and feel */
    public static final String WindowsLookAndFeelName = "javax.swing.plaf.windows.WindowsLookAndFeel";
    /** Motif look and feel used for Unix */
    public static final String MotifLookAndFeelName = "javax.swing.plaf.motif.MotifLookAndFeel";

    static int defaultMargin = InitialDefaultMargin;

    /**
     * Set the platform look and feel, falling back to the cross platform one.
     *
     * @return True if a look and feel was set.
     */
    public static boolean setLookAndFeel() {
        boolean haveSwing = false;
        try {
            String lafName = null;
            try {
                if (OS.isUnix()) {
                    lafName = MotifLookAndFeelName;
                } else {
                    lafName = UIManager.getSystemLookAndFeelClassName();
                }
                UIManager.setLookAndFeel(lafName);
                haveSwing = true;
            } catch (Throwable t) {
                try {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                    haveSwing = true;
                } catch (Throwable x) {
                    awtNoteError(NeedSwingErrorMsg);
                }
            }
        } catch (Throwable t) {
            awtNoteError(NeedSwingErrorMsg);
        }
        return haveSwing;
    }

    /**
     * Update and repaint a component.
     *
     * @param component The component to be updated.
     * @param newValue The component's new value.
     */
    public static void update(Component component, int newValue) {
        update((Object) component, new Integer(newValue));
    }

    /**
     * Update and repaint a component.
     *
     * @param component The component to be updated.
     * @param newValue The component's new value.
     */
    public static void update(Object component, int newValue) {
        update(component, new Integer(newValue));
    }

    /**
     * Update and repaint a component.
     *
     * @param component The component to be updated.
     * @param newValue The component's new value.
     */
    public static void update(Component component, boolean newValue) {
        update((Object) component, new Boolean(newValue));
    }

    /**
     * Update and repaint a component.
     *
     * @param component The component to be updated.
     * @param newValue The component's new value.
     */
    public static void update(Object component, boolean newValue) {
        update(component, new Boolean(newValue));
    }

    /**
     * Update and repaint a component.
     *
     * @param component The component to be updated.
     * @param newValue The component's new value.
     */
    public static void update(Component component, Object newValue) {
        update((Object) component, newValue);
    }

    /**
     * Update and repaint a component.
     *
     * @param component The component to be updated.
     * @param newValue The component's new value.
     */
    public static void update(Object component, Object newValue) {
        new UpdateComponent(component, newValue);
    }

    /**
     * Center the component on its parent component.
     *
     * @param component The component to be centered.
     */
    public static void centerComponent(Component component) {
        Rectangle rp = getParentBounds(component);

        Rectangle rc = component.getBounds();

        component.setLocation(rp.x + (rp.width - rc.width) / 2, rp.y
                + (rp.height - rc.height) / 2);

        if (component.isVisible()) {
            component.paintAll(component.getGraphics());
            forceRepaint(component);
        }
    }

    /**
     * Center container on screen.
     */
    public static void centerOnScreen(Container container) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle r = container.getBounds();
        container.setLocation((d.width - r.width) / 2,
                (d.height - r.height) / 2);
        if (container.isVisible()) {
            container.paintAll(container.getGraphics());
            forceRepaint(container);
        }
    }

    public static void maximizeComponent(Component component) {
        Rectangle r = getParentBounds(component);
        component.setSize(new Dimension(r.width, r.height));

        if (component.isVisible()) {
            component.paintAll(component.getGraphics());
            forceRepaint(component);
        }
    }

    public static JPanel centerLabel(JLabel label) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.add(label);

        return panel;
    }

    /**
     * Returns the bounds of the parent component. If the component has no
     * parent, then the screen's bounds are returned.
     *
     * @return The bounds of the parent component. May return the bounds for the
     * entire screen.
     */
    public static Rectangle getParentBounds(Component component) {
        Rectangle r;
        if (component.getParent() != null) {
            r = component.getParent().bounds();
        } else {
            r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }

        return r;
    }

    public static void paintNow(JComponent component) {
        Rectangle rec = component.getVisibleRect();
        component.paintImmediately(rec);
        if (component.isVisible()) {
            forceRepaint(component);
        }
    }

    public static void redraw(Component component) {
        new UiUtilitiesRedraw(component);
    }

    /**
     * Find the parent JFrame.
     *
     * @param child The component to use when searching for JFrame parent.
     * @return The parent JFrame.
     */
    public static JFrame findJFrameParent(Container child) {
        Container parent = child;
        while (parent != null && !(parent instanceof JFrame)) {
            parent = parent.getParent();
        }

        return (JFrame) parent;
    }

    /**
     * Find or create a parent JFrame.
     *
     * @param child The component to use when searching for JFrame parent.
     * @return The parent JFrame. If not found, then one is instantiated.
     */
    public static JFrame forceJFrameParent(Container child) {
        JFrame frame = findJFrameParent(child);
        if (frame == null) {
            frame = new JFrame();
        }

        return frame;
    }


    /**
     * Determine if a component is running in a browser, i.e. has no Frame
     * ancestor.
     *
     */
    public static boolean isRunningInBrowser(Component component) {
        Component parent = component.getParent();
        while( parent != null && !( parent instanceof Frame ) ) {
            parent = parent.getParent();
        }
        return parent == null;
    }

    public static JPanel addBorder(Component component, Border border) {
        JPanel panel = new JPanel();
        panel.setBorder(border);
        panel.setLayout(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);

        return panel;
    }

    public static JPanel addBevel(Component component, int bevelType) {
        return addBorder(component, new BevelBorder(bevelType));
    }

    public static JPanel addDoubleBevel(Component component, int bevelType) {
        JPanel panel = addBorder(component, new BevelBorder(bevelType));
        return addBorder(panel, new BevelBorder(bevelType));
    }

    public static JPanel addMargin(Component component) {
        return addBorder(component, getMarginBorder());
    }

    public static int getDefaultMargin() {
        return defaultMargin;
    }

    public static void setDefaultMargin(int margin) {
        defaultMargin = margin;
    }

    public static Border getMarginBorder() {
        return getMarginBorder(defaultMargin);
    }

    public static Border getMarginBorder(int margin) {
        return new EmptyBorder(margin, margin, margin, margin);
    }

    /**
    * Add a JScrollPane around the component.
    *
    * @param component The component to add.
    * @return The JScrollPane that the component was added to.
    */
    public static JScrollPane addScrollPane(Component component) {
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(component);

        return scrollPane;
    }


    /**
    * Set the background color for a container and its subcomponents.
    *
    * @param container The container with subcomponents.
    * @param color The new background color for the container and its subcomponents.
    */
    public static void setBackgroundColor(Container container, Color color) {
        container.setBackground(color);
        for (int x = 0; x < container.getComponentCount(); x++) {
            Component subcomponent = container.getComponent(x);
            if (subcomponent instanceof JPanel ||
                subcomponent instanceof JFrame ||
                subcomponent instanceof JLabel ||
                subcomponent instanceof JProgressBar ||
                subcomponent instanceof JScrollBar ||
                subcomponent instanceof JPopupMenu ||
                subcomponent instanceof Border) {
                setBackgroundColor((Container)subcomponent, color);
            }
        }
    }

    /**
     * Ask for permission to do something.
     *
     */
    public static boolean ask(Object msg) {
        int option = JOptionPane.showConfirmDialog(null,
                msg, "Question",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return option == JOptionPane.YES_OPTION;
    }

    /**
     * Ask for permission to do something using custom buttons.
     *
     */
    public static boolean ask(Object msg, String title, String yesButton, String noButton) {
        Object[] options = {yesButton, noButton};
        int option = JOptionPane.showOptionDialog(null,
             msg, title, JOptionPane.YES_NO_OPTION,
             JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        return option == JOptionPane.YES_OPTION;
    }

    /**
     * Display a message dialog/alert.
     *
     * @param msg The message to be displayed.
     */
    public static void note(Object msg) {
        JOptionPane.showMessageDialog(null, msg);
    }

    /**
     * Display a message dialog/alert using a custom button label.
     *
     * @param msg The message to be displayed.
     * @param button The label to be used as the one button's label.
     */
    public static void note(Object msg, String button) {
        Object[] options = {button};
        JOptionPane.showOptionDialog(null, msg,
             null, JOptionPane.YES_NO_OPTION,
             JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
    }

    /**
     * Display an error message dialog/alert.
     *
     * @param msg The message to be displayed.
     */
    public static void noteError(Object msg) {
        JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display an error message dialog/alert.
     *
     * @param msg The message to be displayed.
     * @param button The label to be used as the one button's label.
     */
    public static void noteError(Object msg, String button) {
        Object[] options = {button};
        JOptionPane.showOptionDialog(null, msg,
             null, JOptionPane.YES_NO_OPTION,
             JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }

    /**
     * Display an error message dialog/alert using AWT. This is
     * used to display Swing errors because the user may not have
     * Swing loaded.
     *
     * @param msg The message to be displayed.
     */
    public static void awtNoteError(String msg) {
        ErrorDialog.show("Error",msg);
    }

    public static void reportSwingMissing() {
        awtNoteError(NeedSwingErrorMsg);
    }


    // === Private methods ===

    private static void forceRepaint(Component component) {
        boolean enabled = component.isEnabled();
        boolean visible = component.isVisible();

        component.setVisible(false);
        component.setEnabled(false);

        if (visible) {
            component.setVisible(true);
        }
        if (enabled) {
            component.setEnabled(true);
        }
    }

}
