package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Font;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Copy the theme pack, if one was included, from the temporary
 * directory to the JExpress directory of the installed application.
 */
public class CopyThemePack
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
            // The empty default means a missing property is treated as no theme pack.
            String themePackFilename = getPropertyList().getProperty("themePackFilename", "");
            File themePackFile = new File(CustomInstaller.getTempDirectory(), themePackFilename);
            // The length check is needed. With an empty name, the File refers to the temp
            // directory itself, which would pass exists().
            if (themePackFilename.length() > 0 && themePackFile.exists())
            {
                final String appInstallDir = getPropertyList().getProperty("applicationDirectory");
                File jexpressConfigDir = new File(appInstallDir, "JExpress");
                // The JExpress directory is never created here. If it is missing, the copy is
                // skipped and only a message is logged.
                if (jexpressConfigDir.exists())
                {
                    // Copy the file to the jexpress directory.
                    try {
                        FileSystem.copyFile(themePackFile, new File(jexpressConfigDir, themePackFilename));
                        CustomInstaller.logToInstaller(new StringBuffer().append("Copied theme pack: ").append(themePackFilename).toString());
                    }
                    catch(Exception e) {
                        // A failed copy is logged and the wizard still continues.
                        CustomInstaller.logException(new StringBuffer().append("Unable to install the theme pack: ").append(themePackFilename).toString(), e);
                    }
                }
                else
                    CustomInstaller.logToInstaller(new StringBuffer().append("Theme pack ").append(themePackFilename).append(" not found").toString());
            }
            else
            {
                CustomInstaller.logToInstaller("No theme pack included");
            }

            // Always advances, whether or not a theme pack was copied.
            showNextPanel();
        }

    }
    
    
    private void deleteSubdirectory(String path, String subdirName)
    {
        File subdirectory = new File(path, subdirName);
        FileSystem.removeDirectory(subdirectory);
    }


    /** 
     * Don't allow the user to push the Next button.
     */
    public boolean isNextButtonEnabled()
    {
        // The panel runs on its own, so the user can't move forward by hand.
        return false;
    }


    /** 
     * Don't allow the user to push the Previous button.
     */
    public boolean isPreviousButtonEnabled()
    {
        return false;
    }

    
    public CopyThemePack(com.valbeza.util.PropertyList propertyList,
                    com.valbeza.io.Log log)
    {
        super(propertyList, log);

        int border = 12;
        EmptyBorder emptyBorder = new EmptyBorder(border, border, border, border);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(emptyBorder);

        JPanel panel = new JPanel();
	com.valbeza.ui.GridBagControl control = new com.valbeza.ui.GridBagControl(panel);

	control.addVerticalSpace();

            // Always some indication of what's happening
            // so the user doesn't panic.

            JLabel label = new JLabel(JExpressInstaller.getInstaller().getLocalizedString("Installing"), JLabel.CENTER);
	    com.valbeza.ui.LocaleTranslator.setFont(label, new Font("BoldFont", java.awt.Font.BOLD, 12));

	    control.addCentered(label);
	    control.endRow();

	control.addVerticalSpace();

	add(panel);
    }
    

}
