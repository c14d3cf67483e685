/*
 * Backs up each platform's platform.properties file under the application's platforms directory as
 * soon as this panel is shown, then moves the wizard on by itself. setActive(true) works out the
 * platforms directory and passes it to backupAllPlatforms, which copies each file to
 * platform.properties.bak. If any copy throws, eraseBackups removes every .bak so that no partial
 * set of backups is left behind. The panel only shows a status label, and both navigation buttons
 * are disabled because the wizard advances from code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 *  A panel that explains to the user what's happening to the
   platform.properties files.

 */
public class BackupProperties 
    extends WizardPanel
    implements JExpressConstants, InstallPropertyNames, InstallerConstants		
{

    /** 
     * All auto-run routines should be here. If it's 
     * not an auto-run panel, don't put anything 
     * in this method.
     */
    public void setActive(boolean active)
    {
        if (active)
        {
            // Back up the properties file of every platform
            // in the platforms directory.
            //
            File platformsDir = null;
            // The "" default and the length check below leave platformsDir null when the
            // application directory is unset, so no backup is attempted.
            String installDirectory = getPropertyList().getProperty("applicationDirectory", "");
            if ((installDirectory != null) &&
                (installDirectory.length() > 0))
                platformsDir = new File(installDirectory, "platforms");

            // A path that is missing or is a plain file skips backing up entirely, and the panel
            // still advances below.
            if ((platformsDir != null) &&
                (platformsDir.exists() && platformsDir.isDirectory()))
            {
                backupAllPlatforms(platformsDir);
            }

            // The wizard moves on whether or not backups were made; the user cannot leave this
            // panel any other way because Next and Previous are disabled.
            showNextPanel();
        }

    }
    
    
    /**
     * Visits every entry of platformsDir and treats each as a platform directory holding
     * platform.properties, tracking in one flag whether any copy threw.
     */
    void backupAllPlatforms(File platformsDir)
    {
        boolean success = true;
        // File.list returns null when the path cannot be listed; that case and an empty directory
        // both skip the loop, leaving success true.
        String [] platformNames = platformsDir.list();
        if ((platformNames != null) &&
            (platformNames.length > 0))
        {
            for (int i=0; i<platformNames.length; i++)
            {
                String name = platformNames[i];
                File platformDir = new File(platformsDir, name);
                File platformPropertiesFile = new File(platformDir, "platform.properties");
                File platformPropertiesBackup = new File(platformDir, "platform.properties.bak");

                try {
                    // A missing or zero-length properties file is not copied; any existing .bak is
                    // deleted instead. Entries that are plain files also land here, because the
                    // joined path never exists.
                    if (platformPropertiesFile.exists() && (platformPropertiesFile.length() > 0))
                    {
                        FileSystem.copyFile(platformPropertiesFile, platformPropertiesBackup);

                    } else
                    {
                        if (platformPropertiesBackup.exists())
                            platformPropertiesBackup.delete();
                    }
                }
                catch (Exception ex)
                {
                    // After a failure the loop continues with the remaining platforms unless the
                    // user chooses to stop, in which case the installer exits.
                    success = false;
                    if (UiUtilities.ask("Unable to backup all of the platform files. Stop installation?"))
                        JExpressInstaller.getInstaller().exit();
                }
            }
        }
        // Example: with platforms "a" and "b", if a's copy succeeds but b's throws and the user
        // keeps going, a's new .bak is erased as well.
        if (!success)
            eraseBackups(platformsDir);
    }
    
    
    /**
     * Deletes every platform.properties.bak under platformsDir, including those from copies that
     * succeeded; delete results are not checked.
     */
    void eraseBackups(File platformsDir)
    {
        String [] platformNames = platformsDir.list();
        if ((platformNames == null) ||
            (platformNames.length == 0))
            return;

        for (int i=0; i<platformNames.length; i++)
        {
            String name = platformNames[i];
            File platformDir = new File(platformsDir, name);
            File platformPropertiesBackup = new File(platformDir, "platform.properties.bak");
            if (platformPropertiesBackup.exists())
                platformPropertiesBackup.delete();
        }
    }
    
    
    /** 
     * Don't allow the user to push the Next button.
     */
    public boolean isNextButtonEnabled()
    {
        return false;
    }


    /** 
     * Don't allow the user to push the Previous button.
     */
    public boolean isPreviousButtonEnabled()
    {
        return false;
    }

    
    private String getLocalizedString(String string)
    {
        return JExpressInstaller.getInstaller().getLocalizedString(string);
    }

    
    public String getName() { return "BackupProperties"; }


    public BackupProperties(com.valbeza.util.PropertyList propertyList,
                    com.valbeza.io.Log log)
    {
        super(propertyList, log);
        
        setLayout(new BorderLayout());
        
        // Always some indication of what's happening
        // so the user doesn't panic.

        JComponent label = new JLabel(getLocalizedString("CopyingPlatformFiles"), JLabel.CENTER);
        // The label is the panel's only content, shown centred, and stays until the wizard moves
        // on.
        label.setFont(new Font("BoldFont", java.awt.Font.BOLD, 12));
        add(label, BorderLayout.CENTER);
    }


}
