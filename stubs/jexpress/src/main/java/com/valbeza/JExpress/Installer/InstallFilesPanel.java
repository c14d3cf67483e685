/*
 * Stand-in for the JExpress installer engine: one of its own wizard pages,
 * written plainly from what the install flow needs. Not the vendor's code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.io.File;

/**
 * Copies the package's files into applicationDirectory: the file group that
 * installType names, or all of files/ when it names none. Each file is noted
 * for the uninstaller.
 */
public class InstallFilesPanel extends WizardPanel {

    public void setActive(boolean active) {
        if (active) {
            JExpressInstaller installer = JExpressInstaller.getInstaller();
            File source = new File(installer.packageDirectory, "files");
            File target = new File(getPropertyList().getProperty("applicationDirectory", ""));
            String installType = getPropertyList().getProperty("installType", "");
            if (installType.length() > 0 && installer.getFileGroups().contains(installType)) {
                source = new File(source, installType);
                target = new File(target, installType);
            }
            try {
                copy(installer, source, target);
                showNextPanel();
            } catch (Exception e) {
                installer.logException(this, "Unable to install the files from " + source, e);
                installer.logError(e.toString());
            }
        }
    }

    void copy(JExpressInstaller installer, File source, File target) throws Exception {
        File[] files = source.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File copy = new File(target, files[i].getName());
            if (files[i].isDirectory()) {
                copy(installer, files[i], copy);
            } else {
                FileSystem.copyFile(files[i], copy);
                if (!installer.installedFiles.contains(copy.getPath())) {
                    installer.installedFiles.addElement(copy.getPath());
                }
            }
        }
    }

    public boolean isNextButtonEnabled() {
        return false;
    }

    public boolean isPreviousButtonEnabled() {
        return false;
    }

    public InstallFilesPanel(PropertyList propertyList, Log log) {
        super(propertyList, log);
        JExpressInstaller.layoutText(this, JExpressInstaller.getInstaller().getLocalizedString("InstallingFiles"), "");
    }
}
