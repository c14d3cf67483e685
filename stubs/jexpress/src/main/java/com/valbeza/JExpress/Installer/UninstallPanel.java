/*
 * Stand-in for the JExpress installer engine: one of its own wizard pages,
 * written plainly from what the install flow needs. Not the vendor's code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.Uninstaller.JUninstall;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes the uninstall manifest, applicationDirectory/JExpress/uninstall: a
 * delfile line for each installed file and for the uninstaller's jar, then the
 * delmanifest line, before which the product inserts its own remove commands.
 * The uninstaller's jar goes into applicationDirectory as
 * JExpressUninstaller.jar, where the product's uninstall script runs it.
 */
public class UninstallPanel extends WizardPanel {

    public void setActive(boolean active) {
        if (active) {
            JExpressInstaller installer = JExpressInstaller.getInstaller();
            File directory = new File(getPropertyList().getProperty("applicationDirectory", ""));
            File manifest = new File(directory, "JExpress" + File.separator + "uninstall");
            File uninstaller = new File(directory, "JExpressUninstaller.jar");
            try {
                manifest.getParentFile().mkdirs();
                PrintWriter writer = new PrintWriter(manifest);
                for (int i = 0; i < installer.installedFiles.size(); i++) {
                    writer.println("delfile\t" + installer.installedFiles.elementAt(i));
                }
                writer.println("delfile\t" + uninstaller);
                writer.println("delmanifest");
                writer.close();

                File jar = new File(JUninstall.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                if (jar.isFile()) {
                    FileSystem.copyFile(jar, uninstaller);
                }
                showNextPanel();
            } catch (Exception e) {
                installer.logException(this, "Unable to write " + manifest, e);
                installer.logError(e.toString());
            }
        }
    }

    public boolean isNextButtonEnabled() {
        return false;
    }

    public boolean isPreviousButtonEnabled() {
        return false;
    }

    public UninstallPanel(PropertyList propertyList, Log log) {
        super(propertyList, log);
        JExpressInstaller.layoutText(this, JExpressInstaller.getInstaller().getLocalizedString("WritingUninstall"), "");
    }
}
