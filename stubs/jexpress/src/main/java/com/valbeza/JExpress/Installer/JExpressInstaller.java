/*
 * Stand-in for the JExpress installer engine, the host program that runs the
 * install wizard. Not the vendor's engine: a plain replacement written from
 * the calls that the product's installer classes make, so that they can run.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.DataFinder;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Runs an install package: a directory holding the control file jex.control
 * (the package's properties), the texts license.txt and readme.txt, and the
 * files to install under files/, one directory per file group. The
 * installer class that the package names (installerClass, PicardInstaller
 * by default) is initialized with initSystem(PropertyList), and its
 * panelManager gives the order of the pages.
 */
public class JExpressInstaller implements ActionListener {

    static final String ControlFilename = "jex.control";

    static JExpressInstaller installer;

    PropertyList propertyList;
    File packageDirectory;
    boolean appletVersion;
    boolean silent;
    boolean finished;
    Log log = new Log("jex");
    Log errorLog = new Log("errors");
    File tempDirectory;
    LocaleTranslator translator;
    Vector installedFiles = new Vector();

    JFrame frame;
    JPanel pages = new JPanel(new CardLayout());
    JButton backButton = new JButton();
    JButton nextButton = new JButton();
    JButton cancelButton = new JButton();

    Object panelManager;
    String firstPanel;
    Hashtable panels = new Hashtable();
    WizardPanel current;
    String currentName;
    boolean entering;
    boolean advance;

    public static JExpressInstaller getInstaller() {
        return installer;
    }

    /**
     * Arguments: the control URL (the package directory, its control file,
     * or a file: URL of either), -a when started by the applet loader,
     * -q directory for a silent install into that directory, and -p
     * followed by name=value properties.
     */
    public static void main(String[] args) {
        String controlUrl = null;
        boolean applet = false;
        boolean silent = false;
        String directory = null;
        PropertyList extra = new PropertyList();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-a")) {
                applet = true;
            } else if (args[i].equals("-q")) {
                silent = true;
                if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
                    directory = args[++i];
                }
            } else if (args[i].equals("-p")) {
                while (i + 1 < args.length && args[i + 1].indexOf('=') > 0) {
                    String parameter = args[++i];
                    extra.setProperty(parameter.substring(0, parameter.indexOf('=')),
                            parameter.substring(parameter.indexOf('=') + 1));
                }
            } else {
                controlUrl = args[i];
            }
        }

        PropertyList properties = new PropertyList();
        File packageDirectory = null;
        try {
            File control = controlUrl.startsWith("file:") ? new File(new URL(controlUrl).toURI()) : new File(controlUrl);
            if (control.isDirectory()) {
                control = new File(control, ControlFilename);
            }
            packageDirectory = control.getAbsoluteFile().getParentFile();
            if (!properties.load(control)) {
                throw new Exception("no control file " + control);
            }
        } catch (Exception e) {
            fatal("No install package at " + controlUrl + ": " + e.getMessage());
        }
        properties.addProperties(extra);
        properties.setBooleanProperty("silentInstall", silent);
        if (directory != null && directory.length() > 0) {
            properties.setProperty("applicationDirectory", directory);
        }

        final JExpressInstaller engine = new JExpressInstaller(packageDirectory, properties);
        engine.appletVersion = applet;
        engine.silent = silent;
        engine.start();
    }

    /** Initialize the package's installer class and walk its pages. */
    void start() {
        try {
            Class installerClass = Class.forName(getProperty("installerClass", "PicardInstaller"));
            Method initSystem = installerClass.getMethod("initSystem", PropertyList.class);
            initSystem.setAccessible(true);
            initSystem.invoke(null, propertyList);
            Field field = installerClass.getField("panelManager");
            field.setAccessible(true);
            panelManager = field.get(null);
            Field currentField = panelManager.getClass().getDeclaredField("theCurrentPanel");
            currentField.setAccessible(true);
            firstPanel = (String) currentField.get(panelManager);
        } catch (Exception e) {
            log.write(e);
            fatal("Unable to start the installer: " + e);
        }
        log.write("starting on " + firstPanel);
        if (silent) {
            walk(firstPanel);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showWindow();
                    walk(firstPanel);
                }
            });
        }
    }

    void showWindow() {
        UiUtilities.setLookAndFeel();
        frame = new JFrame(getProperty("packageName", "") + " " + getLocalizedString("Installer"));
        backButton.setText(getLocalizedString("BackButton"));
        cancelButton.setText(getLocalizedString("CancelButton"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        cancelButton.addActionListener(this);
        frame.getContentPane().add(getLogoPanel(), BorderLayout.WEST);
        frame.getContentPane().add(pages, BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        frame.setSize(640, 480);
        UiUtilities.centerOnScreen(frame);
        frame.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == nextButton) {
            if (current.isOk()) {
                walk(leave());
            }
        } else if (e.getSource() == backButton) {
            current.setActive(false);
            walk(callPanelManager("getPreviousPanel"));
        } else if (e.getSource() == cancelButton) {
            exit();
        }
    }

    /**
     * Show the named page, and go on while pages advance themselves; a
     * silent install also goes on from each page that is ok. An empty name
     * ends the install.
     */
    void walk(String name) {
        while (name != null) {
            if (name.length() == 0) {
                finished = true;
                log.write("install finished");
                exit();
                return;
            }
            WizardPanel panel = getPanel(name);
            if (panel == null) {
                logError(getLocalizedString("NoPanel") + " " + name);
                if (silent) {
                    exit();
                }
                callPanelManager("getPreviousPanel");
                enter(currentName, current);
                advance = false;
                nextButton.setEnabled(false);
                return;
            }
            enter(name, panel);
            if (advance) {
                advance = false;
                name = leave();
            } else if (silent) {
                if (!panel.isOk()) {
                    logError(name + " is not ok");
                    exit();
                }
                name = leave();
            } else {
                name = null;
            }
        }
    }

    void enter(String name, WizardPanel panel) {
        log.write("entering " + name);
        current = panel;
        currentName = name;
        if (!silent) {
            ((CardLayout) pages.getLayout()).show(pages, name);
            backButton.setEnabled(panel.isPreviousButtonEnabled() && !name.equals(firstPanel));
            nextButton.setEnabled(panel.isNextButtonEnabled());
            cancelButton.setEnabled(panel.isCancelButtonEnabled());
            String label = panel.getNextButtonLabel();
            nextButton.setText(label != null ? label : getLocalizedString("NextButton"));
        }
        entering = true;
        advance = false;
        panel.setActive(true);
        entering = false;
    }

    String leave() {
        current.setActive(false);
        return callPanelManager("getNextPanel");
    }

    String callPanelManager(String methodName) {
        try {
            Method method = panelManager.getClass().getDeclaredMethod(methodName, PropertyList.class);
            method.setAccessible(true);
            return (String) method.invoke(panelManager, propertyList);
        } catch (Exception e) {
            log.write(e);
            return null;
        }
    }

    /** The page of that name: one of the installer's own, or the package's class of that name. */
    WizardPanel getPanel(String name) {
        WizardPanel panel = (WizardPanel) panels.get(name);
        if (panel == null) {
            String[] classNames = { JExpressInstaller.class.getPackage().getName() + "." + name, name };
            for (int i = 0; i < classNames.length && panel == null; i++) {
                try {
                    Constructor constructor = Class.forName(classNames[i])
                            .getDeclaredConstructor(PropertyList.class, Log.class);
                    constructor.setAccessible(true);
                    panel = (WizardPanel) constructor.newInstance(propertyList, errorLog);
                } catch (ClassNotFoundException e) {
                    // try the next name
                } catch (Exception e) {
                    log.write(e);
                }
            }
            if (panel != null) {
                panels.put(name, panel);
                pages.add(panel, name);
            }
        }
        return panel;
    }

    /** A page calls this to go on to the next page without isOk(). */
    public void showNextPanel(final WizardPanel panel) {
        if (panel != current) {
            return;
        }
        if (entering || silent) {
            advance = true;
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (panel == current) {
                        walk(leave());
                    }
                }
            });
        }
    }

    public JButton getNextButton() {
        return nextButton;
    }

    /** End the installer; the exit status is 0 only when the install finished. */
    public void exit() {
        log.write("exit");
        TempFiles.delete();
        FileSystem.removeDirectory(tempDirectory);
        System.exit(finished ? 0 : 1);
    }

    static void fatal(String message) {
        System.err.println(message);
        if (!GraphicsEnvironment.isHeadless()) {
            UiUtilities.noteError(message);
        }
        System.exit(1);
    }

    //
    // The package
    //

    public PropertyList getPropertyList() {
        return propertyList;
    }

    public String getProperty(String name) {
        return propertyList.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return propertyList.getProperty(name, defaultValue);
    }

    /** The file groups: the directories under the package's files/. */
    Vector getFileGroups() {
        Vector groups = new Vector();
        File[] files = new File(packageDirectory, "files").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                groups.addElement(files[i].getName());
            }
        }
        return groups;
    }

    public boolean multipleFileGroups() {
        return getFileGroups().size() > 1;
    }

    public boolean multipleComponents() {
        return propertyList.getBooleanProperty("multipleComponents");
    }

    public boolean isServlet() {
        return propertyList.getBooleanProperty("servlet");
    }

    public boolean showInstallButton() {
        return propertyList.getBooleanProperty("showInstallButton");
    }

    public boolean isAppletVersion() {
        return appletVersion;
    }

    public String getUserClasspath() {
        return getProperty("installUserClasspath", ".");
    }

    /** The package's text file, empty when it has none. */
    String getText(String filename) {
        try {
            return new String(Files.readAllBytes(new File(packageDirectory, filename).toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /** A stream of the package's file of that name, or else of the data or resource of that name. */
    public InputStream getResourceAsStream(String name) {
        File file = new File(packageDirectory, name);
        try {
            return file.isFile() ? new FileInputStream(file) : DataFinder.getStream(name);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getResourceAsFile(String name) {
        return getResourceAsFile(name, getTempDirectory());
    }

    /** Write the resource to the target file, or into the target directory. */
    public boolean getResourceAsFile(String name, String target) {
        File file = new File(target);
        if (file.isDirectory()) {
            file = new File(file, new File(name).getName());
        }
        InputStream in = getResourceAsStream(name);
        if (in == null) {
            return false;
        }
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
            return true;
        } catch (Exception e) {
            log.write(e);
            return false;
        }
    }

    /** Put the package's file of that name into the temp directory. */
    public boolean extractFile(String filename) {
        String name = new File(filename).getName();
        boolean extracted = new File(packageDirectory, name).isFile() && getResourceAsFile(name, getTempDirectory());
        if (extracted) {
            TempFiles.add(new File(tempDirectory, name));
        }
        log.write("extract " + name + ": " + extracted);
        return extracted;
    }

    public String getTempDirectory() {
        return tempDirectory.getPath();
    }

    public String getStartDirectory() {
        return System.getProperty("user.dir");
    }

    public JPanel getLogoPanel() {
        JPanel panel = new JPanel();
        File image = new File(packageDirectory, getProperty("installImageFilename", "logo.gif"));
        if (image.isFile()) {
            panel.add(new JLabel(new ImageIcon(image.getPath())));
        }
        return panel;
    }

    public void setBackgroundColor(Color color) {
        UiUtilities.setBackgroundColor(pages, color);
    }

    //
    // Texts
    //

    public LocaleTranslator getCurrentLocale() {
        if (translator == null) {
            translator = new LocaleTranslator(".jex");
        }
        return translator;
    }

    public String getLanguage() {
        return getCurrentLocale().getLanguage();
    }

    public String getLocalizedString(String name) {
        return getCurrentLocale().getString(name);
    }

    /** Lay out a page: a title above a text. */
    static void layoutText(WizardPanel panel, String title, String text) {
        panel.setLayout(new BorderLayout());
        panel.setBorder(UiUtilities.getMarginBorder());
        panel.add(new JLabel(title), BorderLayout.NORTH);
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
    }

    //
    // Logs
    //

    public void logToInstaller(String message) {
        log.write(message);
    }

    public void logError(String message) {
        log.write(message);
        errorLog.write(message);
        if (!silent && frame != null) {
            UiUtilities.noteError(message);
        }
    }

    public void logException(Object source, String message, Throwable exception) {
        log.write((source != null ? source.getClass().getName() + ": " : "") + message);
        log.write(exception);
        errorLog.write(message + ": " + exception);
    }

    public JExpressInstaller(File packageDirectory, PropertyList propertyList) {
        installer = this;
        this.packageDirectory = packageDirectory;
        this.propertyList = propertyList;
        try {
            tempDirectory = Files.createTempDirectory("jex").toFile();
        } catch (Exception e) {
            throw new IllegalStateException("No temp directory: " + e);
        }
        TempFiles.setDefaultDirectory(tempDirectory);
    }
}
