import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.util.PropertyList;

import java.io.File;

class PicardInstaller extends CustomInstaller
{
    // used to set the product ID
    public static String getMajorVersion() {
        return "6";
    }

    public static String getMinorVersion() {
        return "0.1";
    }

    // EDIT for single rpm target
    public static boolean RPMBuild() {
        return !multipleFileGroups();
    }

    public static PicardComponentManager componentManager = null;
    public static PicardPanelManager panelManager = null;
    public static PicardConfiguration configuration = null;
    public static PicardSilent silentConfiguration = null;
    public static PicardPlatform platform = null;

    // initialize the system
    public static void initSystem(PropertyList thePropertyList) {
        if (componentManager == null) {
            // first get resources
            PicardResources.LoadResourceFile();

            // startup the component manager
            componentManager = new PicardComponentManager();

            // startup the dialog panel manager
            panelManager = new PicardPanelManager();

            // startup the ups configuration class
            configuration = new PicardConfiguration();

            // startup the silent install configuration class
            silentConfiguration = new PicardSilent();
        }
    }

    // move (rename) file
    static void moveFile(String source, String destination) {
        try {
            // ensure destination directory exist
            File splitfile = new File(destination);
            File destfile = splitfile.getParentFile();
            if (!destfile.exists()) {
                destfile.mkdirs();
            }
            // copy file
            FileSystem.copyFile(source, destination);

            // remove original
            FileSystem.removeFile(source);
        }
        catch (Exception exception) {
            PicardInstallLogger.debug("Unable to move file: " + source + " to " + destination);
        }
    }

}
