/*
 * Wizard page that lets the user pick the directory an application installs into, and then checks
 * it. `initialize` builds a bold title, an editable path field and a browse button. `setActive`
 * runs when the page is shown: it retitles the page for multi-component installs, reads the
 * silent-install flag, may disable browsing, and fills the field through `resetDir`. `resetDir`
 * takes the first usable candidate from the shared property list or from `getDirPath`, which puts
 * a relative name under a writable platform root found by `dirNameOk`. `isOk` validates, creates
 * and write-probes the typed path before storing it as `applicationDirectory`; `resetDir` and
 * `reset` read and clear that same key. In silent mode problems are logged instead of shown, and a
 * failed check ends the installer.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileGroup;
import com.valbeza.io.Log;
import com.valbeza.runtime.JRE;
import com.valbeza.runtime.OS;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.ui.DirectorySelectionDialog;
import com.valbeza.ui.FileGroupsListEditor;
import com.valbeza.ui.FileSelectionDialog;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.ListEditor;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
    Asks user to choose the application installation directory.
*/
public class DirectoryPanel
        extends WizardPanel
        implements JExpressConstants, InstallPropertyNames, InstallerConstants {

    /**
     * Title label; `setActive` replaces its text with the install type when several components are
     * installed.
     */
    JLabel title;
    /**
     * Path the user edits; `isOk` reads its text and `resetDir` and `browse` overwrite it.
     */
    JTextField dirname;
    JButton browseButton;
    /**
     * Queried by `getDirPath` for the Windows programs root when a relative name must be placed.
     */
    WindowsOS winOS;
    /**
     * Starting folder for the browse dialog, set by `resetDir` to the computed default and by
     * `browse` to the last selection.
     */
    File defaultDirectory;
    /**
     * Component name shown in the title; in servlet mode it suffixes property keys and the panel
     * name, and in servlet or multi-component mode it is appended to the default path.
     */
    String name;
    /**
     * Read from the property list on each activation; decides whether `isOk` reports through
     * dialogs or through the error log.
     */
    boolean silentInstall;

    /**
     * Null arguments are replaced with localized defaults, so `name` holds whatever that lookup
     * returns before it is used in property keys.
     */
    void initialize(String name, String toolTip) {
        if (name == null) {
            name = getLocalizedString("InstallDir");
        }
        if (toolTip == null) {
            toolTip = getLocalizedString("DirToolTip");
        }
        this.name = name;

        int margin = 12;
        EmptyBorder emptyBorder = new EmptyBorder(margin, margin, margin, margin);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(emptyBorder);

        GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.EAST;
        GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;

        GridBagConstraints growGbc = GridBagControl.getDefaultConstraints();
        growGbc.weightx = 1.0;
        growGbc.fill = GridBagConstraints.HORIZONTAL;

        GridBagConstraints fixedBtnGbc = GridBagControl.getDefaultConstraints();
        fixedBtnGbc.fill = GridBagConstraints.HORIZONTAL;

        JPanel form = new JPanel();
        GridBagControl gbc = new GridBagControl(form);

        gbc.addVerticalSpace();

        String titlePrompt = null;
        // In servlet mode the tool tip becomes the title text; an empty or null prompt falls back
        // to the name.
        if (JExpressInstaller.getInstaller().isServlet()) {
            titlePrompt = toolTip;
        }
        if (titlePrompt == null || titlePrompt.length() <= 0) {
            titlePrompt = name;
        }

        title = new JLabel(titlePrompt);
        LocaleTranslator.setFont(title, new Font("Bold", Font.BOLD, 12));
        gbc.addCentered(title);
        gbc.endRow();

        gbc.addVerticalSpace();

        dirname = new JTextField();
        dirname.setToolTipText(toolTip);
        dirname.setEditable(true);
        gbc.add(growGbc, dirname);

        browseButton = new JButton(getLocalizedString("BrowseButton"));
        gbc.endRow(fixedBtnGbc, browseButton);

        gbc.addVerticalSpace();

        this.add(form);

        // The inner listener forwards browse-button clicks to `browse`.
        Action action = new Action();
        browseButton.addActionListener(action);

        // `winOS` is created once here and reused whenever `getDirPath` needs the programs
        // directory.
        winOS = new WindowsOS();
        WindowsOS.clearError();
    }

    /**
     * Does nothing when the page is deactivated. Next stays disabled until `resetDir` re-enables
     * it at the end of activation.
     */
    public void setActive(boolean b) {
        if (b) {
            getNextButton().setEnabled(false);
            if (JExpressInstaller.getInstaller().multipleComponents()) {
                // Example: with `installType` "Server", the title becomes "Server " plus the
                // localized install-dir text and `name` becomes "Server", which `resetDir` then
                // appends to the default path.
                String key = "installType";
                String installType = getPropertyList().getProperty(key, "");
                if (installType != null && installType.length() > 0) {
                    String prompt = getLocalizedString("InstallDir");
                    UiUtilities.update(title, installType + " " + prompt);
                    name = installType;
                }
            }

            silentInstall = getPropertyList().getBooleanProperty("silentInstall", false);

            // Kludge: Disable browse button if there is a problem with the Japanese font
            boolean fontOk = true;
            if (CustomInstaller.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                File fontProperties = new File(JRE.getActiveJavaHome() + "lib",
                        "font.properties." + Locale.JAPANESE.getLanguage());
                fontOk = fontProperties.exists();
            }

            // The version test is a plain string comparison against "1.1.6". Browsing is also
            // turned off on Netware, or when the Japanese font properties file is absent from the
            // active JRE's lib directory.
            if ((System.getProperty("java.version").compareTo("1.1.6") < 0) ||
                    (OS.isNetware()) || !fontOk) {
                browseButton.setEnabled(false);
            }

            // Recomputes the default path on every activation, so an edit typed earlier but never
            // accepted by `isOk` is replaced.
            resetDir();
        }
    }

    /**
     * Returns true only if the path passes the Windows drive check, then exists (and, when
     * interactive, the user agrees to reuse it) or can be created, and then passes a write probe.
     * On success the path is stored for later pages; in silent mode any failure exits the
     * installer.
     */
    public boolean isOk() {
        boolean isOk = false;
        boolean winDriveOk = true;

        // Create the file object from the dir name
        File installDirectory = new File(dirname.getText());

        // Make sure windows dir names are legal
        if (OS.isWindows()) {
            // The path must start with a drive letter, a colon and a separator: "C:\Apps" passes,
            // "C:Apps" fails on the third character, and "D:" fails for being shorter than three
            // characters.
            String winAbsDir = dirname.getText();
            if (winAbsDir == null || winAbsDir.length() < 3) {
                winDriveOk = false;
            } else {
                String s = ":";
                String fs = File.separator;
                if (!s.equals(winAbsDir.substring(1, 2)) || !fs.equals(winAbsDir.substring(2, 3))) {
                    winDriveOk = false;
                }
            }

            if (!winDriveOk) {
                if (silentInstall) {
                    String log = getLocalizedString("InvalidWinDirName") + " " + getLocalizedString(
                        "NeedValidWinDirName");
                    JExpressInstaller.getInstaller().logError(log);
                } else {
                    String title = getLocalizedString("InvalidWinDirName");
                    String message = getLocalizedString("NeedValidWinDirName");
                    Object[] content = new Object[]{title, message};
                    String ok = getLocalizedString("Ok");
                    UiUtilities.note(content, ok);
                }
            }
        }

        if (winDriveOk) {
            // An existing directory is accepted silently, or after a yes/no question when
            // interactive.
            if (installDirectory.exists()) {
                if (silentInstall) {
                    isOk = true;
                } else {
                    String question = installDirectory.getPath() + " " +
                            getLocalizedString("DirectoryExists");
                    String title = getLocalizedString("Question");
                    String yes = getLocalizedString("Yes");
                    String no = getLocalizedString("No");
                    isOk = UiUtilities.ask(new Object[]{question}, title, yes, no);
                }
            } else {
                // The result of `mkdirs` is not used; success is judged by checking a fresh `File`
                // for the same path.
                installDirectory.mkdirs();
                File test = new File(installDirectory.getPath());
                if (!test.exists()) {
                    isOk = false;
                    if (!silentInstall) {
                        String title = getLocalizedString("UnableToCreate");
                        String text = title + " " + installDirectory.getPath();
                        UiUtilities.note(new Object[]{text}, getLocalizedString("Ok"));
                    } else {
                        getErrorLog().write(
                            getLocalizedString("UnableToCreate") + " " + installDirectory.getPath());
                    }
                } else {
                    isOk = true;
                }
            }
        }

        // We shouldn't be able to change the install directory on read-only media
        if (isOk) {
            // Write probe: make a subdirectory named zosJexTemp and delete it, then write one byte
            // to a file of the same name and require that it appears and can be removed. Any
            // missing step or any exception counts as write-protected.
            File iRWDTempDir = new File(installDirectory, "zosJexTemp");
            iRWDTempDir.mkdirs();
            File iRWDTemptest = new File(iRWDTempDir.getPath());
            if (iRWDTemptest.exists()) {
                iRWDTemptest.delete();
                File iRWDTempFile = new File(installDirectory, "zosJexTemp");
                try {
                    iRWDTempFile.delete();
                    isOk = !iRWDTempFile.exists();
                    if (isOk) {
                        FileOutputStream fos = new FileOutputStream(iRWDTempFile);
                        try {
                            fos.write(0xbe);
                        } finally {
                            fos.close();
                        }
                        isOk = iRWDTempFile.exists();
                        if (isOk) {
                            iRWDTempFile.delete();
                            isOk = !iRWDTempFile.exists();
                        }
                    }
                } catch (Exception ex) {
                    isOk = false;
                }
            } else {
                isOk = false;
            }
            if (!isOk) {
                if (!silentInstall) {
                    UiUtilities.note(getLocalizedString("WriteProtected"), getLocalizedString("Ok"));
                } else {
                    JExpressInstaller.getInstaller().logError(getLocalizedString("WriteProtected"));
                }
            }
        }

        if (isOk) {
            // In servlet mode the path is also stored under a key suffixed with `name`, which
            // `resetDir` reads back first for that component.
            getPropertyList().setProperty("applicationDirectory", installDirectory.getPath());
            if (JExpressInstaller.getInstaller().isServlet()) {
                getPropertyList().setProperty("applicationDirectory" + name, installDirectory.getPath());
            }

            // If the JVM is being installed locally, we need to install relative to the new directory
            boolean simultaneousInstall = getPropertyList().getBooleanProperty("nativeJvmInstalledInTemp", false);
            // Example: path "/opt/App/Server" with name "Server" gives a root of "/opt/App". A
            // `predefinedJvmInstallDir` of "[$AppDir]/jre" then keeps "/jre" and becomes
            // "/opt/App/jre". If the separator plus name is not in the path, or the marker is
            // absent, the property is left alone.
            if (simultaneousInstall && JExpressInstaller.getInstaller().multipleComponents()) {
                String pkgDirStr = installDirectory.getPath();
                String key = File.separator + name;
                int jvmIdx = pkgDirStr.lastIndexOf(key);
                if (jvmIdx != -1) {
                    String rootDir = pkgDirStr.substring(0, jvmIdx);
                    String jvmDefaultPathStr = getPropertyList().getProperty(
                        "predefinedJvmInstallDir", "");
                    String predefinedJvmDir = "[$AppDir]";
                    int index = jvmDefaultPathStr.indexOf(predefinedJvmDir);
                    if (index >= 0) {
                        String relativeJvmDir = jvmDefaultPathStr.substring(index +
                            predefinedJvmDir.length());
                        File jvmDefaultDir = new File(rootDir, relativeJvmDir);
                        getPropertyList().setProperty("predefinedJvmInstallDir", jvmDefaultDir.getPath());
                    }
                }
            }
        } else {
            // A silent install has no one to correct the path, so failure stops the installer
            // here.
            if (silentInstall) {
                JExpressInstaller.getInstaller().exit();
            }
        }
        return isOk;
    }

    /**
     * Starts with Install or Next depending on the installer setting. In servlet mode Install is
     * kept only when this panel's name equals the name of the last file group in
     * `fileGroupsTypes`, because the loop overwrites `fileGroupName` on each pass and ends with
     * the final group.
     */
    public String getNextButtonLabel() {
        String nextButtonLabel = null;
        if (JExpressInstaller.getInstaller().showInstallButton()) {
            nextButtonLabel = getLocalizedString("InstallButton");
        } else {
            nextButtonLabel = getLocalizedString("NextButton");
        }
        if (JExpressInstaller.getInstaller().isServlet() && name != null) {
            FileGroupsListEditor lstEditor = new FileGroupsListEditor(new ListEditor());
            lstEditor.fromString(getPropertyList().getProperty("fileGroupsTypes", ""));
            String fileGroupName = "";
            for (Enumeration e = lstEditor.getItems().elements(); e.hasMoreElements(); ) {
                FileGroup fileGroup = (FileGroup)e.nextElement();
                fileGroupName = fileGroup.getName();
            }
            if (name.equals(fileGroupName) && JExpressInstaller.getInstaller().showInstallButton()) {
                nextButtonLabel = getLocalizedString("InstallButton");
            } else {
                nextButtonLabel = getLocalizedString("NextButton");
            }
        }
        return nextButtonLabel;
    }

    void browseButton_Clicked(ActionEvent e) {
        browse();
    }

    /**
     * Candidates are tried in this order: stored application directory (per name in servlet mode),
     * `oldApplicationDirectory`, `defaultApplicationDirectory` and then `safePackageName` resolved
     * through `getDirPath`, and finally "lib" under the user's home or working directory.
     */
    void resetDir() {
        String defaultDirPath = null;
        if (JExpressInstaller.getInstaller().isServlet()) {
            defaultDirPath = getPropertyList().getProperty("applicationDirectory" + name);
        } else {
            defaultDirPath = getPropertyList().getProperty("applicationDirectory");
        }
        if (defaultDirPath == null) {
            defaultDirPath = getPropertyList().getProperty("oldApplicationDirectory");
        }
        if (defaultDirPath == null) {
            String dir = getPropertyList().getProperty("defaultApplicationDirectory");
            defaultDirPath = getDirPath(dir);
        }
        if (defaultDirPath == null) {
            String appName = getPropertyList().getProperty("safePackageName");
            defaultDirPath = getDirPath(appName);
        }
        if (defaultDirPath == null) {
            String defaultDirName = new File(System.getProperty("user.home"), "lib").getPath();
            if (defaultDirName != null) {
                defaultDirPath = defaultDirName;
            }
        }
        if (defaultDirPath == null) {
            String defaultDirName = new File(System.getProperty("user.dir"), "lib").getPath();
            if (defaultDirName != null) {
                defaultDirPath = defaultDirName;
            }
        }
        if (defaultDirPath != null) {
            // Example: a Unix default "MyApp" resolves to "/usr/local/bin/MyApp", and for
            // component "Server" the field then shows "/usr/local/bin/MyApp/Server".
            if (JExpressInstaller.getInstaller().isServlet() || JExpressInstaller.getInstaller().multipleComponents()) {
                defaultDirPath += File.separator + name;
            }
            File defaultDir = new File(defaultDirPath);
            defaultDirectory = defaultDir;
            UiUtilities.update(dirname, defaultDir.getPath());
        }

        // Next is enabled here rather than in `setActive`, so it becomes usable only after a
        // default has been computed.
        getNextButton().setEnabled(true);
        getNextButton().requestFocus();
    }

    // This method returns an absolute directory path. It also recognizes
    // directory specs that begin with a drive letter or a separator (relative
    // to the root), even on windows. If the path is relative, this method
    // prepends the directory where the application should be installed,
    // depending on the platform (on windows, the Program Files directory).
    String getDirPath(String userDir) {
        String absolutePath = null;
        if (userDir != null && userDir.length() > 0) {
            File userFile = null;
            boolean gotDirectory = false;
            String windowsPathSeparator = ":";
            String pathSeparator = File.separator;
            // Both slash kinds are mapped to the platform separator, so "C:/Apps" and "C:\Apps"
            // are handled alike.
            String dirSpec = userDir.replace('/', File.separatorChar).replace('\\', File.separatorChar);

            // See if the path is an absolute windows path
            if (dirSpec.length() >= 2 && windowsPathSeparator.equals(dirSpec.substring(1, 2))) {
                if (isWindows()) {
                    // Examples: "C:Apps" becomes "C:\Apps", and a bare "C:" becomes "C:\".
                    if (dirSpec.length() >= 3 && !pathSeparator.equals(dirSpec.substring(2, 3))) {
                        // insert the missing separator after the drive letter
                        String driveLetter = dirSpec.substring(0, 2);
                        dirSpec = driveLetter + File.separator + dirSpec.substring(2);
                    } else if (dirSpec.length() == 2) {
                        dirSpec += File.separator;
                    }

                    // absolute path spec on windows
                    gotDirectory = true;
                    userFile = new File(dirSpec);
                } else {
                    // Off Windows the drive prefix is dropped, so "C:/opt/app" becomes "/opt/app"
                    // and goes on to the separator branch. Specs of three characters or fewer
                    // become empty and are then placed as a relative name.
                    if (dirSpec.length() > 3) {
                        // drop the drive letter
                        dirSpec = dirSpec.substring(2);
                    } else {
                        dirSpec = "";
                    }
                }
            }

            if (!gotDirectory) {
                if (dirSpec.startsWith(File.separator)) {
                    // On windows a path spec that starts with a separator is relative to
                    // the current drive, so prepend the drive letter from the CWD.
                    // For other platforms, this is the root dir.
                    if (OS.isWindows()) {
                        File cwdFile = null;
                        cwdFile = new File(System.getProperty("user.dir"));

                        // See if the working directory path is an absolute windows path
                        String cwdPathSpec = null;
                        try {
                            cwdPathSpec = cwdFile.getCanonicalPath();
                        } catch (Exception ex) {
                            cwdPathSpec = cwdFile.getAbsolutePath();
                        }
                        // Example: with working directory "D:\work", the spec "\Apps" becomes
                        // "D:\Apps"; a working directory without a drive leaves the spec
                        // unchanged.
                        if (cwdPathSpec.length() >= 2 && windowsPathSeparator.equals(
                                cwdPathSpec.substring(1, 2))) {
                            String driveLetter = cwdPathSpec.substring(0, 2);
                            dirSpec = driveLetter + dirSpec;
                        }

                        userFile = new File(dirSpec);
                    } else {
                        userFile = new File(dirSpec);
                    }
                } else {
                    // A relative name goes under the platform's usual install root
                    File userParentDirectory = null;
                    // The programs root comes from `winOS`; a null result, an empty result or an
                    // exception falls back to the literal standard path. `dirNameOk` returns that
                    // root only if the named subdirectory can be made and written there; otherwise
                    // the home directory is used.
                    if (OS.isWindows() || OS.isWindowsNT()) {
                        String pfRoot = null;
                        try {
                            pfRoot = winOS.programManagerDirectory();
                        } catch (Exception ex) {
                        }
                        if (pfRoot == null || pfRoot.length() <= 0) {
                            pfRoot = "C:\\Program Files";
                            JExpressInstaller.getInstaller().logToInstaller(
                                "trying standard program files directory " + pfRoot);
                        }

                        String pfDir = dirNameOk(pfRoot, dirSpec);
                        if (pfDir == null) {
                            pfDir = System.getProperty("user.home", File.separator);
                        }
                        if (pfDir == null) {
                            pfDir = System.getProperty("user.dir", File.separator);
                        }

                        // Finally create the install path
                        userParentDirectory = new File(pfDir);
                    } else if (OS.isUnix()) {
                        // On Unix `getUnixInstallDir` returns only a writable parent; the name
                        // itself is joined below.
                        String unixDirName = getUnixInstallDir(dirSpec);
                        // Finally create the install path
                        if (unixDirName == null) {
                            unixDirName = System.getProperty("user.home", File.separator);
                        }
                        if (unixDirName == null) {
                            unixDirName = System.getProperty("user.dir", File.separator);
                        }
                        userParentDirectory = new File(unixDirName);
                    } else {
                        String unixDirName = System.getProperty("user.dir", File.separator);
                        userParentDirectory = new File(unixDirName);
                    }
                    // Example: "MyApp" under "C:\Program Files" yields "C:\Program Files\MyApp".
                    userFile = new File(userParentDirectory, dirSpec);
                }
            }

            // If we found a file, make sure it is an acceptable value
            if (userFile != null) {
                // An existing plain file yields null, so `resetDir` moves on to its next
                // candidate. A path that does not exist yet is still returned, because `isOk` will
                // create it.
                if (userFile.exists()) {
                    // Make sure the file refers to a directory; otherwise no path is returned
                    if (userFile.isDirectory()) {
                        absolutePath = userFile.getPath();
                    }
                } else {
                    absolutePath = userFile.getPath();
                }
            }
        }

        return absolutePath;
    }

    /**
     * Tries /usr/local/bin, then /usr/local, then /opt (only if it exists), then the user's home.
     * It returns the first parent under which `dirNameOk` could create and write the named
     * directory, or null if none works.
     */
    String getUnixInstallDir(String dirName) {
        String defaultDirStr = "/usr/local/bin";
        String fallbackDirStr = "/usr/local";
        String optDirStr = "/opt";
        String dirStr = null;
        if (dirStr == null) {
            dirStr = dirNameOk(defaultDirStr, dirName);
        }
        if (dirStr == null) {
            dirStr = dirNameOk(fallbackDirStr, dirName);
        }
        if (dirStr == null && new File(optDirStr).exists()) {
            dirStr = dirNameOk(optDirStr, dirName);
        }
        if (dirStr == null) {
            String dirStrProp = System.getProperty("user.home");
            if (dirStrProp != null && dirStrProp.length() > 0) {
                dirStr = dirNameOk(dirStrProp, dirName);
            }
        }
        return dirStr;
    }

    /**
     * Normalizes the parent to its canonical path, or its absolute path if that fails, before
     * delegating to the string form.
     */
    String dirNameOk(File parentFile, String dirName) {
        String parentDir = null;
        try {
            parentDir = parentFile.getCanonicalPath();
        } catch (Exception ex) {
            parentDir = parentFile.getAbsolutePath();
        }
        return dirNameOk(parentDir, dirName);
    }

    /**
     * Probes a parent by creating parent/dirName and writing and removing an empty zosJexTest file
     * inside it. On success it returns the parent, not the joined path. The leaf directory is
     * deleted again only when this call created it, so an existing directory is kept. An existing
     * but unwritable directory yields null.
     */
    String dirNameOk(String parentDir, String dirName) {
        String dirOk = null;
        boolean created = new File(parentDir, dirName).mkdirs();
        File dirFile = new File(parentDir, dirName);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File testFile = new File(dirFile, "zosJexTest");
            try {
                FileOutputStream fos = new FileOutputStream(testFile);
                fos.close();
                testFile.delete();
                dirOk = parentDir;
            } catch (Exception ex) {
            }
            if (created) {
                dirFile.delete();
            }
        }
        return dirOk;
    }

    /**
     * The default folder is set on the shared file dialog setting before the dialog is shown. A
     * null selection leaves both the field and `defaultDirectory` unchanged.
     */
    void browse() {
        DirectorySelectionDialog dialog =
                new DirectorySelectionDialog(this);
        FileSelectionDialog.setDefaultDirectory(defaultDirectory);
        dialog.setPrompt(getLocalizedString("SelectDir"));
        dialog.show();
        File selection = dialog.getSelection();

        if (selection != null) {
            UiUtilities.update(dirname, selection.getPath());
            defaultDirectory = selection;
        }
    }

    private String getLocalizedString(String s) {
        return JExpressInstaller.getInstaller().getLocalizedString(s);
    }

    /**
     * Clears the keys `resetDir` checks first, so the next activation falls back to the configured
     * or platform defaults.
     */
    public void reset() {
        if (JExpressInstaller.getInstaller().isServlet()) {
            getPropertyList().removeProperty("applicationDirectory" + name);
        } else {
            getPropertyList().removeProperty("applicationDirectory");
        }
        getPropertyList().removeProperty("oldApplicationDirectory");
    }

    /**
     * In servlet mode each component's panel gets a distinct name, for example
     * "DirectoryPanelServer".
     */
    public String getName() {
        String directoryPanel = "DirectoryPanel";
        if (name != null) {
            if (JExpressInstaller.getInstaller().isServlet()) {
                directoryPanel += name;
            }
        }
        return directoryPanel;
    }

    /**
     * Passes the localized defaults, giving the same result as passing nulls to the other
     * constructor.
     */
    public DirectoryPanel(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
        initialize(getLocalizedString("InstallDir"), getLocalizedString("DirToolTip"));
    }

    /**
     * Null name or tool tip is replaced with a localized default by `initialize`.
     */
    public DirectoryPanel(PropertyList properties, Log errorLog, String inName, String inToolTip) {
        super(properties, errorLog);
        initialize(inName, inToolTip);
    }

    /**
     * Ignores events from any source other than the browse button.
     */
    class Action
            implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == browseButton) {
                browseButton_Clicked(e);
            }
        }
    }
}
