/*
 * Reads an optional silent-install settings file so an installer can take its answers from it
 * instead of prompting. getFileName chooses the path, and load reads that file into a shared
 * property list and turns on silent mode. The getters then return each configured value or the
 * caller's default. Call load before the getters; until then they read the list as it was first
 * constructed.
 */
import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.util.PropertyList;

import java.io.File;

class PicardSilent
{
	public String getFileName (PropertyList propertyList) {
		String fileName = propertyList.getProperty("silentConfigFilename", "");
		if (fileName == null)
			fileName = propertyList.getProperty ("applicationDirectory", "");
		// A name that does not exist as given is retried under the start directory, so "setup.ini"
		// becomes startDir/setup.ini; if that is still not a regular file,
		// startDir/silentInstall.ini is used instead.
		if (!(new File(fileName).exists()))
			fileName = CustomInstaller.getStartDirectory() + File.separator + fileName;
		if (!(new File(fileName).isFile()))
			fileName = CustomInstaller.getStartDirectory() + File.separator + "silentInstall.ini";
		return fileName;
	}

	public void load (String fileName) {
		try {
			// A missing file only logs and leaves silent mode off, but any exception while loading
			// ends the process with status 1.
			if (new File (fileName).exists()) {
				silentProperties.load (fileName);
				silentInstall = true;
			} else {
				PicardInstallLogger.debug ("Can't find silentInstall parameters file:" + fileName);
			}
		} catch (Exception e) {
			PicardInstallLogger.debug ("Silent Install ERROR: " + e);
			System.out.println ("Silent Install ERROR: " + e);
			System.exit (1);
		}
	}

	public boolean isSilentInstall () {
		return silentInstall;
	}

	public String getDirectory (String defaultValue) {
		return silentProperties.getProperty("applicationDirectory", defaultValue);
	}

	/**
	 * Auto-detection applies only when the file has no UpsType key at all.
	 */
	public boolean getAutoDetect () {
		return silentProperties.getProperty ("UpsType") == null;
	}

	public String getUpsType (String defaultValue) {
		return silentProperties.getProperty("UpsType", defaultValue);
	}

	public String getUpsSerialNo (String defaultValue) {
		return silentProperties.getProperty("UpsSerialNo", defaultValue);
	}

	public String getUpsPort (String defaultValue) {
		return silentProperties.getProperty("UpsPort", defaultValue);
	}

	public String getWebPort (String defaultValue) {
		return silentProperties.getProperty("WebPort", defaultValue);
	}

	public String getUserName (String defaultValue) {
		return silentProperties.getProperty("UserName", defaultValue);
	}

	public String getUserPassword (String defaultValue) {
		return silentProperties.getProperty("UserPassword", defaultValue);
	}

	public String getContactPerson (String defaultValue) {
		return silentProperties.getProperty("ContactPerson", defaultValue);
	}

	public String getContactLocation (String defaultValue) {
		return silentProperties.getProperty("ContactLocation", defaultValue);
	}

	public boolean installComponent (String componentId, boolean componentDefaultState) {
		boolean ret = false;

		final String INSTALL = "Install";
		// The key is "Install" followed by the id; "yes" or "true" in any case gives true, any
		// other value gives false, and no key gives the default.
		String installComponent = silentProperties.getProperty(INSTALL + componentId);
		if (installComponent == null) {
			ret = componentDefaultState;
		} else {
			ret = installComponent.equalsIgnoreCase("yes") || installComponent.equalsIgnoreCase("true");
		}

		return ret;
	}

	private boolean silentInstall = false;
	private PropertyList silentProperties = new PropertyList();
}
