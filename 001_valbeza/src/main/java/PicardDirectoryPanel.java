/*
 * Shows an installer wizard step where the user types an install directory or picks one through a
 * directory-only file chooser opened by the browse button. When the panel becomes active,
 * setActive fills the field with a starting directory. It tries the directory of an existing
 * installation first, then a configured or stored one, then a platform default. A silent install
 * may override that choice and move straight to the next step. When the panel is left, the field's
 * text is written to the property list and the shared configuration. isOk checks the path before
 * the wizard moves on.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class PicardDirectoryPanel extends WizardPanel
    implements JExpressConstants {

    /**
     * Longest path, in characters, that isOk accepts; a path of 225 characters or more is refused.
     */
    private static final int cMaxDirLength = 224;

    private JTextField theDirectoryField;

    /**
     * Created once in layoutScreen and shared by every browse click through FileSelection.
     */
    private JFileChooser theChooser;

    private JButton theBrowseButton;

    public PicardDirectoryPanel(PropertyList thePropertyList, Log theLog) {
        super(thePropertyList, theLog);

        this.layoutScreen();

    }

    // Event driver to create browse button file chooser.
    public class FileSelection implements ActionListener {
        /**
         * Opens the chooser with no parent window. Only an approved choice replaces the field's
         * text, so cancelling or closing the dialog leaves the typed path in place.
         */
        public void actionPerformed(ActionEvent event) {
            int option = theChooser.showOpenDialog(null);
            if (option == JFileChooser.APPROVE_OPTION) {
                theDirectoryField.setText(theChooser.getSelectedFile().getPath());
            }
        }
    }

    // JFileChooser filter
    private static class DirFileFilter extends FileFilter {
        /**
         * Accepts every file; the restriction to directories comes from the DIRECTORIES_ONLY
         * selection mode set in layoutScreen.
         */
        public boolean accept(File f) {
            return true;
        }

        public String getDescription() {
            return "Directories";
        }
    }

    // Layout the WizardPanel screen
    public void layoutScreen() {

        EmptyBorder theEmpty = new EmptyBorder(20, 20, 20, 20);

        JPanel thePanel;
        GridBagControl theGrid;
        JLabel theLabel;
        JLabel theLabel2;
        JLabel theLabel3;

        // Stacks the single grid panel vertically inside the 20-pixel empty border.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(theEmpty);

        GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;

        // Constraints for the directory field: horizontal fill with weight 1.0 lets the field take
        // the row's spare width, while the browse button's constraints fill without weight.
        GridBagConstraints theDefault1 = GridBagControl.getDefaultConstraints();
        theDefault1.weightx = 1.0;
        theDefault1.fill = GridBagConstraints.HORIZONTAL;

        GridBagConstraints theDefault2 = GridBagControl.getDefaultConstraints();
        theDefault2.fill = GridBagConstraints.HORIZONTAL;

        thePanel = new JPanel();
        theGrid = new GridBagControl(thePanel);

        theLabel = new JLabel(PicardResources.DirectoryPanelTitle);
        theLabel2 = new JLabel(PicardResources.DirectoryDescriptionMsg01);
        theLabel3 = new JLabel(PicardResources.DirectoryDescriptionMsg02);

        theDirectoryField = new JTextField("");
        theDirectoryField.setToolTipText(PicardResources.DirectoryFieldHelp);
        theDirectoryField.setEditable(true);

        theChooser = new JFileChooser();
        theBrowseButton = new JButton(PicardResources.DirectoryBrowseButton);
        theBrowseButton.addActionListener(new FileSelection());
        theChooser.setDialogTitle(PicardResources.DirectoryFileChooserTitle);
        theChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
        // With only directories selectable, the path copied into the field by FileSelection is
        // always a folder.
        theChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        theChooser.setFileFilter(new DirFileFilter());

        theGrid.addCentered(theLabel);
        theGrid.addVerticalSpace();

        theGrid.addCentered(theLabel2);
        theGrid.addCentered(theLabel3);

        theGrid.addVerticalSpace();
        // Field and button share one row; the field stretches and the button keeps its own width.
        theGrid.add(theDefault1, theDirectoryField);
        theGrid.add(theDefault2, theBrowseButton);

        theGrid.addVerticalSpace();
        theGrid.addVerticalSpace();

        this.add(thePanel);

        setPreferredSize(new Dimension(300, 300));

    }

    public void setActive(boolean active) {
        if (active) {
            String myDir;

            // initialize myDir using prior installation's dir or default
            if (getPropertyList().getProperty("silentInstall", "").equalsIgnoreCase("true")) {
                // A silent install is marked by the silentInstall property equal to true in any
                // letter case. Its settings file is loaded here so that the getDirectory override
                // further down can use it.
                PicardInstaller.silentConfiguration.load(PicardInstaller.silentConfiguration.getFileName(getPropertyList()));
            }

            // A reinstall reuses the directory recorded by the existing installation. On Linux the
            // lookup gives null when the start script has no cd line.
            if (isReInstall()) {
                myDir = getPowerChuteUPSMgrDir();
            }
            else {
                // first time installation
                // if an app directory has been defined use it
                myDir = PicardInstaller.configuration.getDirectory();
                // Fallback order for a first install: the configuration's directory, then the
                // applicationDirectory property, then a platform default. Each later source is
                // read only when the earlier one is null.
                if (myDir == null) {
                    myDir = getPropertyList().getProperty("applicationDirectory");
                    if (myDir == null) {
                        if (isLinux()) {
                            myDir = "/opt/APC/" + PicardResources.DirectoryFieldDefault + "/" + PicardResources.DirectoryFieldAgentDefault;
                        }
                        else {
                            // use windows registry to find Program Files dir
                            WindowsOS theOS = new WindowsOS();
                            // Reads the Program Files location from the Windows registry. When
                            // that value can't be read, a fixed C:\Program Files path is used
                            // instead, and the vendor and default folder names are appended either
                            // way.
                            String thePath = theOS.queryWindowsRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion",
                                                                          "ProgramFilesDir");
                            if (thePath == null) {
                                thePath = "C:\\Program Files";
                            }
                            myDir = thePath + File.separator + "APC" + File.separator + PicardResources.DirectoryFieldDefault;
                        }
                    }
                }
            }

            // In silent mode the settings file may replace the directory; the value chosen above
            // is passed in as the default.
            if (PicardInstaller.silentConfiguration.isSilentInstall())
                myDir = PicardInstaller.silentConfiguration.getDirectory(myDir);

            theDirectoryField.setText(myDir);

            // A silent install shows the directory and advances at once, without waiting for user
            // input.
            if (PicardInstaller.silentConfiguration.isSilentInstall())
                showNextPanel();
        }
        else {
            // leaving panel
            getPropertyList().setProperty("applicationDirectory", theDirectoryField.getText());
            // The applicationDirectory property written just before this is also one of the
            // fallbacks read when the panel opens on a first install.
            PicardInstaller.configuration.setDirectory(theDirectoryField.getText());
        }
    }

    // Return true if the directory is ok, or false if not.
    public boolean isOk() {
        // throw invalid name message if necessary
        if (theDirectoryField.getText().compareTo("") == 0) {
            // An empty field is refused before any other check, so the File and disk-space checks
            // never see an empty path.
            note(PicardResources.MsgNeedDirectory);
            return false;
        }

        // the directory must be no more than cMaxDirLength characters
        if (theDirectoryField.getText().length() > cMaxDirLength) {
            note(PicardResources.MsgDirectoryLength);
            return false;
        }

        // network drives are not allowed
        if (NetworkDrive(theDirectoryField.getText())) {
            // The network check runs on the raw text and always passes on Linux.
            note(PicardResources.MsgNetworkDrive);
            return false;
        }

        File theDir = new File(theDirectoryField.getText());

        // A path that does not exist yet is accepted; only an existing path that is a plain file
        // is refused.
        if (theDir.exists() && !theDir.isDirectory()) {
            note(PicardResources.MsgInvalidDirectory);
            return false;
        }

        // is this a root drive? if so it is refused
        if (theDir.getParent() == null) {
            // A null parent refuses filesystem roots such as C:\ or /. It also refuses a bare
            // relative name such as apps, which has no parent either.
            note(PicardResources.MsgNotRootDirectory);
            return false;
        }

        // Must have 7000 KB free
        long theDisk = PicardInstaller.platform.getDiskSpace(theDirectoryField.getText());
        long thekDisk = theDisk / 1024;
        // The result is treated as bytes, and -1 skips the check. The KB value truncates:
        // 5,120,000 bytes gives 5000 KB, and the message then asks for 2000 more.
        if (theDisk != -1 && thekDisk < 7000) {
            note(PicardResources.MsgNoDiskSpace + " " + (7000 - thekDisk) + " " + PicardResources.MsgNoDiskSpaceUnits);
            return false;
        }
        return true;
    }

    public String getName() {
        return "PicardDirectoryPanel";
    }

    private boolean NetworkDrive(String Drive) {
        if (isLinux()) {
            return false;
        }
        // When the OS isn't Linux, the cast assumes the platform object is the Windows one.
        return ((PicardWindowsPlatform) PicardInstaller.platform).isNetworkDrive(Drive);
    }

    /**
     * A prior installation counts only if it exists on disk now: the directory recorded in the
     * registry on Windows, or the start script elsewhere.
     */
    private boolean isReInstall() {
        String myAppDir = null;
        boolean installed = false;
        if (isWindows()) {
            WindowsOS theOS = new WindowsOS();
            myAppDir = theOS.queryWindowsRegistry("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\PowerChuteUpsManager\\Parameters",
                                                  "AppDirectory");
            if (myAppDir != null) {
                File myFile = new File(myAppDir);
                if (myFile != null) {
                    installed = myFile.exists();
                }
            }
        }
        else {
            File myFile = new File("/etc/rc.d/init.d/PBEAgent");
            if (myFile != null) {
                installed = myFile.exists();
            }
        }

        return installed;
    }

    /**
     * On Windows the recorded registry directory is returned as is; elsewhere the start script is
     * scanned for it.
     */
    private String getPowerChuteUPSMgrDir() {
        // look up last app dir in system
        String myDir = null;
        if (isWindows()) {
            WindowsOS theOS = new WindowsOS();
            String myAppDir = theOS.queryWindowsRegistry("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\PowerChuteUpsManager\\Parameters",
                                                         "AppDirectory");
            if (myAppDir != null) {
                myDir = myAppDir;
            }
        }
        else {
            File myFile = new File("/etc/rc.d/init.d/PBEAgent");
            if (myFile != null) {
                try (FileReader theReader = new FileReader(myFile)) {
                    Long theSize = new Long(myFile.length());
                    if (theSize.intValue() > 0) {
                        // The whole script is read into one buffer sized from the file length,
                        // then split into lines.
                        char theBuf[] = new char[theSize.intValue()];
                        theReader.read(theBuf, 0, theSize.intValue());
                        String theString = new String(theBuf);
                        StringTokenizer theTokens =
                            new StringTokenizer(theString, "\n");
                        String theToken;
                        // Every line starting with cd is checked and the last one wins. For
                        // example, the line cd "/opt/x/agent" yields /opt/x/agent after trimming
                        // and quote removal.
                        while (theTokens.hasMoreTokens()) {
                            theToken = theTokens.nextToken().trim();
                            if (theToken.startsWith("cd ")) {
                                myDir = theToken.substring(3).replace("\"", ""); // the start script quotes it
                            }
                        }
                    }
                }
                catch (FileNotFoundException e) {
                }
                catch (IOException e) {
                }
            }
        }
        // Null when there is no cd line or the script is empty. Also null when reading fails,
        // since both I/O exceptions are ignored.
        return myDir;
    }

}
