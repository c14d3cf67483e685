/*
 * When activated, this panel moves each .class file found directly in the application directory
 * into its com/valbeza/JExpress/Build subdirectory. It appends a delfile line to the
 * JExpress/uninstall list for each file it moves. It then appends fixed entries for the installer
 * jars, logs, control files and platform launchers, plus a deltree entry for the com tree, and
 * advances by itself. The constructor shows a centered bold notice while this runs, and all three
 * buttons stay disabled, so the step needs no user input.
 */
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
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 *  A panel that moves the installed class files into the build
 *  package directory and records the installed files for the uninstaller.
 */
public class CopyClassFiles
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
            // Move each class file into the build package directory
            // and append the files to remove to the uninstall list.
            //
            File binDirectory = new File(getPropertyList().getProperty("applicationDirectory"));
            // The dotted package name becomes a relative path, so on Unix this is
            // appDir/com/valbeza/JExpress/Build; the code does not create this directory itself.
            File newDirectory = new File(binDirectory, "com.valbeza.JExpress.Build".replace('.', java.io.File.separatorChar));

            String jexpressDirectoryName = new StringBuffer().append(binDirectory).append(java.io.File.separator).append("JExpress").toString();
            java.io.File uninstallFile = new java.io.File(jexpressDirectoryName, "uninstall");
            PrintWriter pw = null;
            try {
            // Opened in append mode, so these entries are added after whatever the uninstall list
            // already holds instead of replacing it.
            FileOutputStream fos = new FileOutputStream(uninstallFile.getPath(), true);
            pw = new PrintWriter(fos);
            
            // If the directory cannot be listed, list() returns null and the loop throws, so
            // control jumps to the outer catch and no entries are written.
            String [] jexpressFiles = binDirectory.list();
            for (int i=0; i<jexpressFiles.length; i++)
            {
                String jexpressFilename = jexpressFiles[i];
                // Only names ending in .class are moved; every other entry in the directory is
                // left in place and gets no uninstall line.
                if (jexpressFilename.endsWith(".class"))
                {
                    File jexpressFile = new File(binDirectory, jexpressFilename);
                    File newFile = new File(newDirectory, jexpressFilename);
                    // The entry is written only after copyFile returns, and the source is deleted
                    // last, so a failed copy leaves the original in place with nothing recorded
                    // for it.
                    try {
                        FileSystem.copyFile(jexpressFile, newFile);
                        pw.println(new StringBuffer().append("delfile").append("\t").append(newFile.getPath()).toString());
                        jexpressFile.delete();
                    }
                    catch (Exception ex)
                    {
                        JExpressInstaller.getInstaller().logException(this, "Unable to copy class files", ex);
                    }
                }
                // Gives other threads, such as the one painting the notice label, a chance to run
                // between files.
                Thread.yield();
            }
            // These fixed entries are written on every activation, whether or not any class file
            // moved, each in the form delfile, a tab, then the full path.
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("JExpressInstaller.jar").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("JExpressUpdater.jar").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("JExpressUninstaller.jar").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("jex.log").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("errors.log").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("files.properties").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("jex.control").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("jex.developer").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("platforms").append(File.separator).append("Windows").append(File.separator).append("jrewin.exe").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("platforms").append(File.separator).append("Linux").append(File.separator).append("jrelnx.bin").toString());
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("platforms").append(File.separator).append("Solaris").append(File.separator).append("jresol.bin").toString());
            // The platforms directory is listed after the three launcher files inside it, so those
            // entries come before it in the list.
            pw.println(new StringBuffer().append("delfile").append("\t").append(binDirectory).append(File.separator).append("platforms").toString());
            // A single deltree entry covers the whole com tree, including the Build directory the
            // class files were moved into.
            pw.println(new StringBuffer().append("deltree").append("\t").append(binDirectory).append(File.separator).append("com").toString());
            // Closing the PrintWriter also closes the stream under it, and the second close in
            // finally has no further effect once it is closed.
            pw.close();
            fos.close();
            } catch(Exception e) {
                JExpressInstaller.getInstaller().logException(this, "Unable to write the uninstall list", e);
            } finally {
                if (pw != null)
                    pw.close();
            }
            
            // Called even when copying or writing failed, so the wizard always moves past this
            // panel.
            showNextPanel();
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

    
    /**
     * Cancel is disabled too, so the user cannot stop the wizard while files are being moved.
     */
    public boolean isCancelButtonEnabled()
    {
        return false;
    }

    
    private String getLocalizedString(String string)
    {
        return JExpressInstaller.getInstaller().getLocalizedString(string);
    }

    
    public CopyClassFiles(com.valbeza.util.PropertyList propertyList,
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

	// Show a label.
            noticePanel = new JLabel(getLocalizedString("CopyingPlatformFiles"), JLabel.CENTER);
	    com.valbeza.ui.LocaleTranslator.setFont(noticePanel, new Font("BoldFont", java.awt.Font.BOLD, 12));

	    control.addCentered(noticePanel);
	    control.endRow();

	control.addVerticalSpace();

	add(panel);
        installer = JExpressInstaller.getInstaller();
    }


    /**
     * This constructor builds no user interface and leaves noticePanel and installer null.
     */
    public CopyClassFiles()
    {
    }
    


    /**
     * May be set by constructors but not modified otherwise.
     */
    JLabel noticePanel;
    JExpressInstaller installer;
}
