package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.ui.LocaleTranslator;

import java.awt.Color;
import java.io.InputStream;

import javax.swing.JPanel;

/**
 * This class has a number of static methods that can be called by
 * custom installation panels.
 */
public class CustomInstaller
    implements JExpressConstants, InstallPropertyNames
{

    public static boolean multipleDirInstall()
    {
        return JExpressInstaller.getInstaller().isServlet();
    }


    public static boolean multipleFileGroups()
    {
        return JExpressInstaller.getInstaller().multipleFileGroups();
    }

    
    public static boolean isAppletVersion()
    {
        return JExpressInstaller.getInstaller().isAppletVersion();
    }

    
    public static String getUserClasspath()
    {
        return JExpressInstaller.getInstaller().getUserClasspath();
    }

    
    public static JPanel getLogoPanel()
    {
        return JExpressInstaller.getInstaller().getLogoPanel();
    }
    
    
    public static void setPanelsBackground(Color color)
    {
        JExpressInstaller.getInstaller().setBackgroundColor(color);
    }
    
    
    /** Create a resource file. */
    public static boolean getResourceAsFile(String resourceName)
    {
        return JExpressInstaller.getInstaller().getResourceAsFile(resourceName);
    }


    /** Create a resource file using the given tempFileName. */
    public static boolean getResourceAsFile(String resourceName, String tempFileName)
    {
        return JExpressInstaller.getInstaller().getResourceAsFile(resourceName, tempFileName);
    }

    /** Open an input stream to a resource named by resourceName. */
    public static InputStream getResourceAsStream(String resourceName)
    {
        return JExpressInstaller.getInstaller().getResourceAsStream(resourceName);
    }

    /** Extract the given file, so it can be used by this install script. */
    public static boolean extractFile(String filename)
    {
        return JExpressInstaller.getInstaller().extractFile(filename);
    }
    
    /** Write the message string in the log. */
    public static void logToInstaller(String message)
    {
        JExpressInstaller.getInstaller().logToInstaller(message);
    }

    /** Write the exception to the log. */
    public static void logException(String message, Throwable ex)
    {
        JExpressInstaller.getInstaller().logException(null, message, ex);
    }
    
    
    /**
     * Return the directory where the installer was launched.
     */
    public static String getStartDirectory()
    {
        return JExpressInstaller.getInstaller().getStartDirectory();
    }
    
    
    
    /**
     * The location of a temporary directory.
     * @return Temp directory
     */
    public static String getTempDirectory()
    {
        return JExpressInstaller.getInstaller().getTempDirectory();
    }
    
    
    /**
     * Get a translator for the currently selected locale.
     * @return LocaleTranslator
     */
    public static LocaleTranslator getCurrentLocale()
    {
        return JExpressInstaller.getInstaller().getCurrentLocale();
    }
    
    
    public static String getLanguage()
    {
        return JExpressInstaller.getInstaller().getLanguage();
    }
    
    public static String getLocalizedString(String name)
    {
        return JExpressInstaller.getInstaller().getLocalizedString(name);
    }
    
}
