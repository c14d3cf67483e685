/*
 * Creates program menu entries for an installed application: Windows shortcuts (through a copied
 * launcher executable or a plain command), and launch scripts through UnixOS on other systems.
 * addMenus checks the prerequisites, then addItems parses each entry of the "menus" property into
 * its own PropertyList, filters it by OS naming and install type, and builds a quoted java command
 * prefix, executable and arguments for it. Unless auto-update is disabled, the updater jar is also
 * copied into a JExpress folder under the application directory, with its settings in
 * update.control, which finally receives the list of Java menu files. The windowsOS field is
 * assigned only in okToAddMenus, so on Windows addMenus must run before any method that builds a
 * command.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.JExpress.Updater.UpdatePropertyNames;
import com.valbeza.io.FileSystem;
import com.valbeza.io.JarFile;
import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.lang.LangUtilities;
import com.valbeza.runtime.JRE;
import com.valbeza.runtime.OS;
import com.valbeza.runtime.UnixOS;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class CustomMenuInstaller implements JExpressConstants, InstallerConstants, InstallPropertyNames, UpdatePropertyNames {
	final String ClassExtension = ".class";
	final String AppDirVariable = "[$AppDir]";
	final String JavaHomeVariable = "[$JavaHomeDir]";
	final String Quote = "\"";
	/**
	 * Contents of the updater's update.control file; loadUpdatePropertyList reads into this
	 * object, so it must already exist before any load.
	 */
	PropertyList updateProperties = null;
    JExpressInstaller installer;
    Log log, errorLog;
    WindowsOS windowsOS;
	/**
	 * Makes installUpdater do its work once per instance, even though addItems may call it on each
	 * pass.
	 */
	boolean updaterInstalled = false;
	/**
	 * Copy of the installer's tellUserHowToStart flag; addItems clears the installer flag and
	 * addMenuItem puts this value back after each Windows menu item.
	 */
	boolean tellUserHowToStart = false;
	/**
	 * Paths of launcher properties files (Windows) or launch scripts (other systems) for menus
	 * started through java; joined with commas into update.control.
	 */
	Vector javaMenus = null;

    CustomMenuInstaller(JExpressInstaller installer, Log errorLog) {
        this.installer = installer;
        this.errorLog = errorLog;
		javaMenus = new Vector();
		// This log is stopped at the end of addMenus, whatever the outcome.
		log = new Log("menus");
    }

    public boolean addMenus() {
		boolean rtn = true;

		// When the prerequisites fail, no menu is added and false is returned.
		rtn = okToAddMenus();
		if ( rtn )
			addItems();

		log.stopLogging();
		return rtn;
    }

	void addItems() {
		PropertyList prop = null;
		Properties menuProp = null;
		Enumeration menus = null;
		String menuName = null;
		String menuProperties = null;
		String folderName = null;

		// The updater is installed before the menu loop because addItem, through
		// saveUpdaterMenuSettings, reads update.control from the updater folder.
		if ( needUpdater() )
			installUpdater();

		tellUserHowToStart = getPropertyList().getBooleanProperty("tellUserHowToStart");
		// Cleared so the flag stays false unless a Windows menu item restores it in addMenuItem.
		getPropertyList().setBooleanProperty("tellUserHowToStart", false);

		folderName = installer.getProperty("packageName", "Applications");
		menuProp = getPropertyList().getPropertyListProperty("menus");
		menus = menuProp.propertyNames();
		while ( menus.hasMoreElements() ) {
			menuName = (String)menus.nextElement();
			// Each value is a whole PropertyList in string form, parsed by fromString below; names
			// whose value is null are skipped.
			menuProperties = menuProp.getProperty(menuName);
			if ( menuProperties != null ) {
				logMessage("---- start menu ----");
				prop = new PropertyList();
				prop.fromString(menuProperties);
				if ( menuOkToInstall(prop) )
					addItem(folderName, prop);
				logMessage("---- end menu ----");
			}
			// Gives other threads a chance to run between menus.
			Thread.yield();
		}

		if ( needUpdater() ) {
			// Runs after the loop so that an on-demand update menu, added through addMenuItem, can
			// itself be recorded in javaMenus before the list is written.
			createUpdateOnDemandMenu(folderName);
			if ( javaMenus.elements().hasMoreElements() )
				addJavaMenusToUpdater();
		}
	}

	/**
	 * Returns false when the menu lacks the name this OS needs, or when its install type does not
	 * match. For example, installType "Full" with associatedInstallType "Client" is rejected. If
	 * either value is empty, the menu is accepted, except for servlet installs, which then reject
	 * it.
	 */
	boolean menuOkToInstall(PropertyList prop) {
		boolean okToInstall = true;
		String name = "";
		String longName = "";
		String shortName = "";
		String appDir = null;

		longName = prop.getProperty("longName", "").trim();
		shortName = prop.getProperty("shortName", "").trim();

		// Windows menus need a long name, other systems need a short name
		if ( OS.isWindows() ) {
			if ( longName.length() > 0 )
				name = longName;
			else {
				okToInstall = false;
			logMessage(shortName + " does not include a long name so it won't be installed on Windows.");
			}
		}
		else {
			if ( shortName.length() > 0 )
				name = shortName;
			else {
				okToInstall = false;
				logMessage(longName + " does not include a short name so it won't be installed on this OS.");
			}
		}

		if (
			okToInstall
			&&
			(
			 	JExpressInstaller.getInstaller().multipleFileGroups() ||
			 	JExpressInstaller.getInstaller().multipleComponents() ||
			 	JExpressInstaller.getInstaller().isServlet()
			)
		) {
			String installType = "";
			String associatedInstallType = "";

			installType = getPropertyList().getProperty("installType", "").trim();
			associatedInstallType = prop.getProperty("associatedInstallType", "").trim();
			if ( installType.length() > 0 && associatedInstallType.length() > 0 ) {
				okToInstall = installType.equals(associatedInstallType);
				if ( okToInstall ) {
					// servlets keep an application directory per menu name;
					// make the one for this menu the current application directory
					if ( JExpressInstaller.getInstaller().isServlet() ) {
						// The per-menu key is "applicationDirectory" followed by the chosen name;
						// addItem reads the plain key right after this.
						appDir = getPropertyList().getProperty("applicationDirectory" + name);
						getPropertyList().setProperty("applicationDirectory", appDir);
					}

				}
				else {
					logMessage(name + " is not associated with the install type: " +
								installType + ". It is associated with: " + associatedInstallType);
				}
			}
			else if ( JExpressInstaller.getInstaller().isServlet() )
				okToInstall = false;
		}

		return okToInstall;
	}

    /**
     * Derives the command prefix, executable, arguments, icon and working directory from one
     * menu's properties, then passes them to addMenuItem.
     */
    void addItem(String folderName, PropertyList prop) {
        String appDir = null, currentDir = null;
		String command = null;
		String utilityCommand = null;
        String longName = null, shortName = null,
        	   executable = null, argString = null, iconFile = null;
		boolean useJavaCommandPrefix = false;
        boolean useJavaConsole = false;
        boolean useSwing = false;

        appDir = installer.getProperty("applicationDirectory");

		command = getCommandPrefix(appDir, getClasspath());

		// A second prefix built with the java-command flag set; it is the one used for menus that
		// run with a console.
		utilityCommand = getCommandPrefix(appDir, getClasspath(), true);

		longName = prop.getProperty("longName", "");
		shortName = prop.getProperty("shortName", "");
        useJavaCommandPrefix = getUseJavaCommandPrefix(prop);
		useJavaConsole = getUseJavaConsole(prop);
		useSwing = getUseSwing(prop);

        executable = getExecutableFile(prop);
        argString = getCommandLineArguments(prop);
        iconFile = prop.getProperty("iconFilename");

		if ( needUpdater() ) {
			// Runs for every menu, so update.control ends up with the console and Swing settings
			// of the last menu added.
			saveUpdaterMenuSettings(useJavaConsole, useSwing);
			if ( installer.getPropertyList().getBooleanProperty("autoupdateEveryStartup") && useJavaCommandPrefix )
				useSwing = true;
		}
		String commandPrefixToUse = useJavaConsole ? utilityCommand : command;

		String fullIconPath = "";
		if ( iconFile != null && iconFile.length() > 0 ) {
	        iconFile = iconFile.replace('/', File.separatorChar);
	        iconFile = iconFile.replace('\\', File.separatorChar);
	        File f = new File(iconFile);
			// Only the file name is kept: an iconFilename of "images/app.ico" becomes the
			// applicationDirectory path plus "app.ico".
			fullIconPath = appDir + File.separator + f.getName();
		}

		// The working directory defaults to the application directory; the executable checks below
		// may change it.
		currentDir = appDir;

		if ( executable != null ) {
	        executable = executable.replace('/', File.separatorChar);
	        executable = executable.replace('\\', File.separatorChar);

	        // The original executableFile is read again because executable may already be the
	        // updater class name; the directory part always comes from this property.
	        String propExe = prop.getProperty("executableFile", "");
	        propExe = propExe.replace('/', File.separatorChar);
	        propExe = propExe.replace('\\', File.separatorChar);

			// the executable is either a full path or
			// a path relative to the application directory

		    if ( propExe.indexOf(':') == 1 || propExe.indexOf(File.separatorChar) == 0 ) {
				// the executable already specifies the full path
				currentDir = "";
				logMessage("executableFile contains the full path " + propExe);
		    }
			else {
				// For a relative path with a folder, such as "bin/run.exe", the working directory
				// becomes the application directory plus "bin" and executable is cut to "run.exe".
				int i = propExe.lastIndexOf(File.separator);
				if ( i != -1 ) {
					propExe = propExe.substring(0, i);
					currentDir = appDir + File.separator + propExe;
					i = executable.lastIndexOf(File.separator);
					if ( i != -1 )
						executable = executable.substring(i + 1);
				}
			}
		}

		logMessage("add menu to folder: " + folderName);
        addMenuItem(folderName, commandPrefixToUse, appDir, currentDir,
					longName, shortName,
                	useJavaCommandPrefix, useJavaConsole, useSwing,
                	executable, argString, "", fullIconPath);
	}

	/**
	 * Extracts the updater jar when auto-update is on, and on Windows creates windowsOS and
	 * requires WinCmds.exe in the temp folder. An existing file counts as success, but it is
	 * checked only after extraction fails.
	 */
	boolean okToAddMenus() {
		boolean rtn = true;
		File file;

		if ( needUpdater() ) {
			rtn = installer.extractFile(getUpdaterJarFilename());
			if ( !rtn )
				JExpressInstaller.getInstaller().logError("unable to extract " + getUpdaterJarFilename());
		}

		if ( rtn && OS.isWindows() ) {
			windowsOS = new WindowsOS();
			file = TempFiles.getFile("WinCmds.exe");
			rtn = (
					installer.extractFile(file.getPath())
					||
					file.exists()
				   );
			if ( !rtn )
				JExpressInstaller.getInstaller().logError("unable to extract " +
															file.getPath());
		}

		return rtn;
	}

	// command includes the java command name, any JVM parameters and the class path.
    void addMenuItem(String folderName, String command, String installDir, String currentDir,
				     String longName, String shortName,
				     boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing,
					 String executable, String argString, String extraArgString, String iconFile) {
		// Replaces tokens in the arguments, removes the .class ending for java launches, adjusts a
		// "." classpath, and then creates the Windows or Unix menu entry.
		int i;
		String cmd = "";

		if ( argString != null ) {
			// Every [$AppDir] becomes currentDir, not installDir, so menus whose executable is in
			// a subfolder get that folder.
			while ( argString.indexOf(AppDirVariable) != -1 ) {
				i = argString.indexOf(AppDirVariable);
				cmd = argString.substring(0,i) +
					  currentDir +
					  argString.substring(i + AppDirVariable.length());
				argString = cmd;
			}

			while ( argString.indexOf(JavaHomeVariable) != -1 ) {
				i = argString.indexOf(JavaHomeVariable);
				String javaHomeDir = JRE.getJavaHome();
				// A trailing separator is removed so that "[$JavaHomeDir]/lib" does not produce a
				// doubled separator.
				if ( javaHomeDir.endsWith(File.separator) )
					javaHomeDir = javaHomeDir.substring(0, javaHomeDir.lastIndexOf(File.separator)); // remove last separator
				cmd = argString.substring(0,i) +
					  javaHomeDir +
					  argString.substring(i + JavaHomeVariable.length());
				argString = cmd;
			}

			// Only backslashes are changed to the platform separator; forward slashes are left
			// unchanged.
			argString = argString.replace('\\', File.separatorChar);
		}

		// for java programs, adjust the executable name to be the
		// main class name without the extension, instead of the
		// class file, which is not a native executable.
		if ( useJavaCommandPrefix && executable != null && executable.indexOf(ClassExtension) != -1 ) {
			// we're using a java command to launch the class
			String lwrCase = command.toLowerCase();
			int n = -1;
			// "jre" is looked for first, then "java", both case-insensitive; with neither in the
			// command, the .class name stays. A match turns "Main.class" into "Main".
			if ( ( n = lwrCase.indexOf("jre") ) < 0 )
				n = lwrCase.indexOf("java");
			if ( n >= 0 )
				executable = executable.substring(0, executable.lastIndexOf(ClassExtension));
		}

		// when the classpath is just "." let the JRE adjust
		// the command for the current directory
		int n = command.indexOf("-cp \".\" ");
		if ( n == -1 )
			n = command.indexOf("-cp . ");
		if ( n != -1 && !useSwing ) {
			boolean doubleQuotes = true;
			String cmd2 = JRE.adjustJreClasspath(command, currentDir, doubleQuotes, useSwing);
			// The adjusted command is used only when JRE returns a non-empty string.
			if ( cmd2 != null && cmd2.length() > 0 )
				command = cmd2;
		}

		// make sure the command ends with a space
		if ( !command.endsWith(" ") )
			command += " ";

		String folderName_trimmed = folderName.trim();
		String installDir_trimmed = installDir.trim();
		String currentDir_trimmed = currentDir.trim();
	    String longName_trimmed = longName.trim();
	    String shortName_trimmed = shortName.trim();
	    String iconFile_trimmed = iconFile.trim();
		// The icon and executable paths are changed to use the platform separator after trimming.
		iconFile_trimmed = iconFile_trimmed.replace('/', File.separatorChar);
		iconFile_trimmed = iconFile_trimmed.replace('\\', File.separatorChar);
		String executable_trimmed = executable.trim();
		executable_trimmed = executable_trimmed.replace('/', File.separatorChar);
		executable_trimmed = executable_trimmed.replace('\\', File.separatorChar);
        String argString_trimmed = argString.trim();

		logMessage("OS name is " + System.getProperty("os.name"));
		logMessage("Menu item long name is " + longName_trimmed);
		logMessage("Menu item short name is " + shortName_trimmed);

		if ( OS.isWindows() ) {
			// Windows needs the long name and other systems the short name;
			// createUpdateOnDemandMenu reaches here without menuOkToInstall, so the check is
			// repeated.
			if ( longName_trimmed.length() > 0 ) {
				if ( iconFile_trimmed != null && iconFile_trimmed.length() > 0 ) {
					File icoFile;
					// extract the icon file to the application directory
					icoFile = new File(iconFile_trimmed);
					// The icon is extracted only when missing; if it still cannot be found
					// afterwards, the menu is added without an icon.
					if ( !icoFile.exists() ) {
						extractIconFile(icoFile, new File(installDir_trimmed));
						if ( !(new File(iconFile_trimmed)).exists() )
							iconFile_trimmed = "";
					}
				}
				addWindowsMenuItem(folderName_trimmed, command, installDir_trimmed, currentDir_trimmed,
								   longName_trimmed,
								   useJavaCommandPrefix, useJavaConsole, useSwing,
								   executable_trimmed, argString_trimmed, iconFile_trimmed);

				// Puts back the value that addItems cleared, now that a Windows menu exists.
				getPropertyList().setBooleanProperty("tellUserHowToStart", tellUserHowToStart);
			}
		}
		else {
			if ( shortName_trimmed.length() > 0 ) {
				logMessage("OS is " + System.getProperty("os.name"));
				UnixOS unixOS = new UnixOS(log);
				// A new UnixOS is created for each item and writes its script relative to the
				// install folder.
				unixOS.setLaunchDirName(installDir_trimmed);
				unixOS.addLaunchScript(folderName_trimmed, currentDir_trimmed, longName_trimmed, shortName_trimmed,
											useJavaCommandPrefix, useJavaConsole, useSwing,
											command, executable_trimmed, argString_trimmed, "");
				if ( useJavaCommandPrefix ) {
					// keep track of the files so they can be added to the updater
					File f = new File(currentDir_trimmed, shortName_trimmed);
					if ( f.exists() )
						javaMenus.addElement(f.getPath());
				}
			}
		}
	}

    /**
     * For java menus, tries to copy the startapp.exe launcher into the install folder under the
     * menu's name and add a shortcut to it. If that fails or the menu is not java, a shortcut is
     * built directly from the command.
     */
    void addWindowsMenuItem(String folderName, String command,
    						String installDir, String currentDir,
    						String menuName, boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing,
                            String executable, String argString,
                            String iconFile) {
		boolean createdLauncher = false;
		File launchExeFile = null;
		// When the launcher path plus a space plus the arguments exceeds this many characters, the
		// arguments go into the properties file. For example, a 40-character path plus 90
		// characters of arguments gives 131, so they move.
		int argMax = 120;

		logMessage("    menu name " + menuName);
		logMessage("  install dir " + installDir);
		logMessage("    start dir " + currentDir);
		logMessage("     use Java " + String.valueOf(useJavaCommandPrefix));
		logMessage("  use console " + String.valueOf(useJavaConsole));
		logMessage("    use Swing " + String.valueOf(useSwing));
		logMessage("   cmd prefix " + command);
        logMessage("   executable " + executable);
        logMessage("     cmd args " + argString);
		logMessage("    icon file " + iconFile);

		try {
			// The launcher comes from the temp folder or from resources; null when neither
			// provides it, which forces the direct shortcut.
			launchExeFile = TempFiles.getFile("startapp.exe");
			if ( launchExeFile != null && !launchExeFile.exists() )
				if ( !LangUtilities.getResourceAsFile(launchExeFile.getPath()) )
					launchExeFile = null;
		}
		catch (Exception ex) {
			logMessage("using old style menus because startapp.exe doesn't exist ");
		}

		if ( useJavaCommandPrefix && launchExeFile != null && launchExeFile.exists() ) {
			// the launcher exe is named after the menu name without spaces
			String exe = menuName;
			// Spaces are removed from the menu name: "My App" becomes launcher "MyApp.exe" in the
			// install folder.
			int i = exe.indexOf(" ");
			while ( i > -1 ) {
				exe = exe.substring(0, i) + exe.substring(i + 1);
				i = exe.indexOf(" ");
			}

			try {
				File file = new File(installDir, exe + ".exe");
				String exeFilename = file.getPath();
				String arg1 = argString;
				String arg2 = "";
				String cmd2 = exeFilename + " " + arg1;

				// arguments that make the command line too long
				// go into the launcher's properties file instead
				if ( cmd2.length() > argMax ) {
					arg1 = "";
					// arg1 is emptied so the shortcut carries no arguments; the launcher reads
					// them from its properties instead.
					arg2 = argString;  // this is the arg string that's too long
				}

				// copy the launcher to the install dir
				if ( file.exists() )
					file.delete();
				// Any earlier launcher of the same name is deleted first, then replaced by a copy.
				FileSystem.copyFile(launchExeFile, file);
				boolean createdProperties = false;
				String propFilename =
					createPropertiesFile(command, installDir, currentDir,
										 menuName,
										 useJavaCommandPrefix, useJavaConsole, useSwing,
					                     executable, arg2, exe
										 );
				if ( propFilename != null ) {
		   			logMessage("    creating the launcher " + propFilename);
					// The patcher receives the copied launcher and the relative properties path;
					// the same relative path is recorded for the updater.
					new StartAppPatcher(errorLog, exeFilename, propFilename, installDir);
					javaMenus.addElement(propFilename);
					createdProperties = true;
				}
				else
					logMessage("    unable to create launcher");

				if ( createdProperties ) {
				logMessage("  menu folder " + folderName);
				logMessage("    menu item " + menuName);
				logMessage("  install dir " + installDir);
	            logMessage("   executable " + file.getName());
				logMessage("    icon file " + iconFile);

					// The shortcut points at the copied launcher, with arg1 as its arguments
					// (empty when they were moved).
					windowsOS.addMenuItem(folderName, menuName,
										  installDir, file.getName(),
										  arg1, "", iconFile);
					createdLauncher = true;
				}
			}
			catch (Exception ex) {
				// if anything goes wrong, try to install it using the
				// traditional methods
			}
		}

		// Fallback shortcut built by WindowsOS from the command; a failure is only logged.
		if ( !createdLauncher ) {
			if (
				!windowsOS.addMenuItem(folderName, menuName,
			               currentDir, useJavaCommandPrefix, useJavaConsole, useSwing,
	               			command, executable, argString, "", iconFile
								  )
   			)
   			{
				logMessage(WindowsOS.getLastError());
			}
		}
    }

	/**
	 * Asks WindowsOS for the program and arguments the launcher should run, and saves them with
	 * the program name and start folder in JExpress/<exe>.properties under the install folder.
	 * Returns that path relative to the install folder, or null when the file cannot be written.
	 */
	String createPropertiesFile(String command,
								String installDir, String currentDir,
								String menuName,
								boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing,
								String executable, String argString, String exe) {
		String rtn = null, file = null, args = null;
		String JExpressPropsDir = "JExpress";
		String productName = menuName;
		String startDir = currentDir;

       file = windowsOS.getExecutable(currentDir, useJavaCommandPrefix, useJavaConsole, useSwing, command,
										  executable);
       args = windowsOS.getArguments(currentDir, useJavaCommandPrefix, useJavaConsole, useSwing, command,
										  executable, argString);
		if ( executable.indexOf(' ') != -1 && !(executable.startsWith(Quote)) )
			executable = Quote + executable + Quote;

		logMessage(" product name " + productName);
		logMessage("   executable " + file);
		logMessage("     cmd args " + args);

		PropertyList prop = new PropertyList();
		prop.setProperty("programName", productName);
		prop.setProperty("execFilename", file);
		prop.setProperty("args", args);
		prop.setProperty("startDir", startDir);
		// The JExpress subfolder is created if needed before the file is written.
		File dir = new File(installDir, JExpressPropsDir);
       dir.mkdirs();

	   rtn = JExpressPropsDir + File.separator + exe + ".properties";
	   File propFile = new File(installDir, rtn);
	   try {
		   FileOutputStream out = new FileOutputStream(propFile);
		   prop.save(out, "Menu for " + productName);
		   out.close();
	   }
	   catch (Exception ex) {
		   rtn = null;
	   }

	   return rtn;
	}

	// returns true if the icon was extracted successfully
    boolean extractIconFile(File iconFile, File path) {
		boolean rtn = true;

        JarFile jar = null;
        String jarFileName = installer.getProperty("safePackageName") + "Jex" + "." + "jar";
        try {
            jar = new JarFile(path, jarFileName);
            jar.unarchiveFileToDirectory(iconFile.getName(), path);
            jar.close(); jar = null;
            logMessage(iconFile.getName() + " extracted from " + jarFileName + " to " + path);
        }
        catch (Exception ex) {
			// try to extract it from resources
			if ( installer.getResourceAsFile(iconFile.getName(), path.getPath()) )
				logMessage(iconFile.getName() + " extracted from resources to " + path);
			else {
				rtn = false;
			}
        }
        try {
            // jar is still set only when an exception came after the archive was opened.
            if ( jar != null )
              jar.close();
        }
        catch (Exception ex) { // ignore
        }

		return rtn;
    }

	boolean needUpdater() {
		// The updater is needed unless autoupdateNever is set.
		return !installer.getPropertyList().getBooleanProperty("autoupdateNever");
	}

	/**
	 * Only when autoupdateOnDemand is set, adds a java menu named "Update " plus the folder name
	 * (short name "update") that runs the updater class with Swing and without a console. Its icon
	 * is taken from JExpressUpdater.jar in the JExpress folder.
	 */
	void createUpdateOnDemandMenu(String folderName) {
		boolean useJavaConsole = false;
		boolean useSwing = true;
		String command = null;
		String appDir = getApplicationDirectory();

		if ( installer.getPropertyList().getBooleanProperty("autoupdateOnDemand") ) {
			// menu item that runs the updater on demand
			command = getCommandPrefix(appDir, getUpdaterClasspath());
			File dir = new File(appDir, "JExpress");
			dir.mkdirs();
			try {
				JarFile jar = new JarFile(dir, "JExpressUpdater.jar");
				try {
					jar.unarchiveFileToDirectory("jexupd.ico", dir);
				}
				finally {
					jar.close();
				}
			}
			catch (Exception ex) {
				logMessage("unable to get icon file " + "jexupd.ico" + " from " +
							dir.getPath() + "JExpressUpdater.jar");
			}
			addMenuItem(folderName, command, appDir, appDir,
						   	  "Update " + folderName,
							  "update",
					   		  true, useJavaConsole, useSwing,
					   		  "com.valbeza.JExpress.Updater.JUpdate",	// executable
					   		  getUpdateOnDemandCommandLineArguments(),
							  "",
							  dir + File.separator + "jexupd.ico");

		}
	}

	// go back and set the updater's use java console and
	// use swing attributes
	void saveUpdaterMenuSettings(boolean useConsole, boolean useSwing) {
		// Nothing is written if update.control cannot be loaded.
		File dir = getUpdaterDir();

		if ( updateProperties == null )
			updateProperties = new PropertyList();

		if ( loadUpdatePropertyList(dir) ) {
			updateProperties.setBooleanProperty("useJavaConsole", useConsole);
			updateProperties.setBooleanProperty("useSwing", useSwing);
			saveUpdatePropertyList(dir);
		}
	}

	/**
	 * Copies the updater jar from the temp folder into the updater folder, then loads
	 * update.control or starts with empty userName and password. It copies the installer's JVM,
	 * classpath, image, layout, look-and-feel, theme and custom hook settings into it, and saves.
	 */
	void installUpdater() {

		// only need to install it once
		if ( !updaterInstalled ) {

			try {
				File f = TempFiles.getFile(getUpdaterJarFilename());
				File dir = getUpdaterDir();
				String fnameProp;

				dir.mkdirs();
				FileSystem.copyFile(f.getPath(), dir.getPath());

				// write out the update properties used by the updater
				updateProperties = new PropertyList();
				boolean loaded = loadUpdatePropertyList(dir);
				if ( !loaded ) {
					// setup default properties
					updateProperties.setProperty("userName", "");
					updateProperties.setProperty("password", "");
				}

				String jvmParams = installer.getPropertyList().getProperty("installJvmParameters", "");
				jvmParams = JRE.convertFileSeparator(jvmParams);
				updateProperties.setProperty("jvmParameters", jvmParams);

				String userClasspath = installer.getPropertyList().getProperty("installUserClasspath", "");
				updateProperties.setProperty("userClasspath", userClasspath);

				updateProperties.setProperty("packageName", installer.getPropertyList().getProperty("packageName"));
				File updateImageFile = new File(installer.getPropertyList().getProperty("installImageFilename",
																				 "jexupd.jpg"));
				// Only the file name is kept, so "images/splash.jpg" is stored as "splash.jpg".
				updateProperties.setProperty("updateImageFilename", updateImageFile.getName());
				updateProperties.setProperty("updateImagePosition",
											 installer.getPropertyList().getProperty("installImagePosition",
											 							 "North"));
				updateProperties.setProperty("updateButtonsPosition",
											 installer.getPropertyList().getProperty("installButtonsPosition",
											 							 "South"));
				updateProperties.setBooleanProperty("nativeLookAndFeel",
													installer.getPropertyList().getBooleanProperty("nativeLookAndFeel",
																				  true));
				updateProperties.setBooleanProperty("metalLookAndFeel",
													installer.getPropertyList().getBooleanProperty("metalLookAndFeel",
																				  false));
				updateProperties.setBooleanProperty("customLookAndFeel",
													installer.getPropertyList().getBooleanProperty("customLookAndFeel",
																				  false));

				String themePack = installer.getPropertyList().getProperty("themePackFilename", "");
				if ( themePack != null && themePack.length() > 0 ) {
					File themePackFile = new File(installer.getTempDirectory(), themePack);
					if ( themePackFile.exists() ) {
						try {
							// copy the theme pack into the updater's directory
							String installDir = installer.getPropertyList().getProperty("applicationDirectory");
							// The theme pack is copied into the same JExpress folder as the
							// updater and stored as a path relative to the application directory.
							File dir2 = new File(installDir, "JExpress");
							FileSystem.copyFile(themePackFile, new File(dir2, themePack));
							fnameProp = "JExpress" + File.separator + themePack;
							updateProperties.setProperty("themePackFilename", fnameProp);
						}
						catch ( Exception ex ) {
							logMessage("unable to install updater's theme pack " + themePack);
						}
					}
				}
				updateProperties.setProperty("customBeforeUpdate", installer.getPropertyList().getProperty("customBeforeUpdate", ""));
				updateProperties.setProperty("customAfterGetFileList", installer.getPropertyList().getProperty("customAfterGetFileList", ""));
				updateProperties.setProperty("customAfterFilesCompared", installer.getPropertyList().getProperty("customAfterFilesCompared", ""));
				updateProperties.setProperty("customAfterFilesDownloaded", installer.getPropertyList().getProperty("customAfterFilesDownloaded", ""));
				updateProperties.setProperty("customAfterUpdate", installer.getPropertyList().getProperty("customAfterUpdate", ""));
				updateProperties.setProperty("textFileExtensions", installer.getPropertyList().getProperty("textFileExtensions", ""));

				saveUpdatePropertyList(dir);
			}
			catch (Exception ex) {
				installer.logException(this, "Unable to install auto-update.", ex);
			}

			// Set even after an exception, so a failed install is not retried.
			updaterInstalled = true;
		}
	}

  private boolean loadUpdatePropertyList() {
	return loadUpdatePropertyList(getUpdaterDir());
  }

  /**
   * Reads update.control into updateProperties; returns false when the file is missing or
   * unreadable.
   */
  private boolean loadUpdatePropertyList(File updaterDir) {
	boolean rtn = false;
	FileInputStream in = null;

	try {
		String filename = updatePropertiesFilename(updaterDir);
		in = new FileInputStream(filename);
		if ( in != null ) {
			updateProperties.load(in);
			in.close(); in = null;
			rtn = true;
		}
	}
	catch (Exception ex) {
		// the update.control file couldn't be read
		rtn = false;
	}

	return rtn;
  }

  public boolean saveUpdatePropertyList() {
	return saveUpdatePropertyList(getUpdaterDir());
  }

  /**
   * Overwrites update.control with the current updateProperties; returns false on failure and logs
   * the filename.
   */
  public boolean saveUpdatePropertyList(File updaterDir) {
	boolean rtn = false;
	FileOutputStream out = null;

	String filename = updatePropertiesFilename(updaterDir);
	try {
		out = new FileOutputStream(filename);
		updateProperties.save(out, "JExpress Update Properties");
		out.close(); out = null;
		rtn = true;
	}
	catch (Exception ex) {
		rtn = false;
		logMessage("unable to save update properties " + filename);
	}

	return rtn;
  }

 /**
  * The updater folder is always the JExpress subfolder of the application directory.
  */
 private File getUpdaterDir() {
	File dir = null;
	String appDir = null;

	try {
		appDir = getApplicationDirectory();
		dir = new File(appDir, "JExpress");
	}
	catch (Exception ex) {
		installer.logException(this, "Unable to install auto-update.", ex);
	}

	return dir;
  }

  private String updatePropertiesFilename(File dir) {
	return (new File(dir, "update.control")).getPath();
  }

  /**
   * Joins the recorded paths with commas, for example two launchers give
   * "JExpress\A.properties,JExpress\B.properties". The file is reloaded first so settings saved
   * earlier remain, and nothing is written if it cannot be loaded.
   */
  private void addJavaMenusToUpdater() {
	String javaMenuList = "";
	boolean loaded = false;

	for ( Enumeration e = javaMenus.elements(); e.hasMoreElements(); ) {
		if ( javaMenuList.length() > 0 )
			javaMenuList += ",";
		String menuPath = (String)e.nextElement();
		javaMenuList += menuPath;
	}

	if ( loaded = loadUpdatePropertyList() ) {
		updateProperties.setProperty("javaMenus", javaMenuList);
		saveUpdatePropertyList();
	}
  }

    private String getCommandPrefix(String applicationDir, String classpath) {
		boolean useJavaCommand = false;
		return getCommandPrefix(applicationDir, classpath, useJavaCommand);
	}

	/**
	 * Builds the quoted java executable, the JVM parameters, "-cp" and the classpath, each
	 * followed by a space. For example, javaw.exe with parameters "-Xmx64m" and classpath "."
	 * gives the quoted exe path, then "-Xmx64m -cp . ", which is the form addMenuItem looks for.
	 */
	private String getCommandPrefix(String applicationDir, String classpath, boolean useJavaCommand) {
		String rtn = null;
		String JVM = null;
		String javaExecutableName = null;

		JVM = installer.getProperty("jvmCommandName", "");
		String javaHomeDir = JRE.getJavaHome();
		if ( !javaHomeDir.endsWith(File.separator) )
			javaHomeDir += File.separator;

		logMessage("jvm command name is " + JVM);
		logMessage("javaHome is " + javaHomeDir);

		javaExecutableName = JRE.getNativeExecutable(JVM, useJavaCommand);
		logMessage("executable is " + javaExecutableName);

		if ( OS.isWindows() ) {
			// On Windows the short path form replaces the long one when one is returned.
			String shortName = windowsOS.getAncientShortPath(javaExecutableName);
			if ( shortName != null && shortName.length() > 0 )
				javaExecutableName = shortName;
		}

		String JVMParameters = installer.getProperty("installJvmParameters", "");
		if ( JVMParameters.length() > 0 ) {
			if ( !JVMParameters.endsWith(" ") )
				JVMParameters += " ";
			// Each [$AppDir] in the JVM parameters becomes the application directory passed in.
			while ( JVMParameters.indexOf(AppDirVariable) != -1 ) {
				int n = JVMParameters.indexOf(AppDirVariable);
				JVMParameters = JVMParameters.substring(0,n) +
							    applicationDir +
								JVMParameters.substring(n + AppDirVariable.length());
			}
			while ( JVMParameters.indexOf(JavaHomeVariable) != -1 ) {
				int n = JVMParameters.indexOf(JavaHomeVariable);
				// The trailing separator added above is removed before [$JavaHomeDir] is
				// substituted, so no separator is doubled.
				if ( javaHomeDir.endsWith(File.separator) )
					javaHomeDir = javaHomeDir.substring(0, javaHomeDir.lastIndexOf(File.separator)); // remove last separator
				JVMParameters = JVMParameters.substring(0,n) +
							    javaHomeDir +
								JVMParameters.substring(n + JavaHomeVariable.length());
			}
		}

		if ( classpath.indexOf(" ") != -1 ) {
			// there's a space in the classpath, so add double quotes around it
			if ( classpath.indexOf(Quote) == -1 )
				classpath = Quote + classpath + Quote;
		}

		rtn =
			"\"" + // open quote
		    javaExecutableName +		// java.exe file path
		    "\"" + // close quote
		    " " + // space
			JVMParameters + // JVM optional parameters such as -Dsun.java2d.noddraw=true
		    "-cp" + // java classpath parameter
		    " " + // space
			classpath + // class path for the program, which might need to have quotes around it
		    " "; // space

		return rtn;
    }

    String getClasspath() {
		String rtn = null;

		// With startup auto-update the classpath is only the updater jar, such as
		// "./JExpress/JExpressUpdater.jar", because the updater class is launched first.
		if ( installer.getPropertyList().getBooleanProperty("autoupdateEveryStartup") ) {
			rtn = getUpdaterClasspath();
			logMessage("classpath with auto-update is " + rtn);
		}
		else {
			rtn = installer.getUserClasspath();
			logMessage("classpath is " + rtn);
		}

		return rtn;
    }

	String getUpdaterClasspath() {
		return "." + File.separator +
			   "JExpress" + File.separator +
			   getUpdaterJarFilename();
	}

    /**
     * On Windows the short path form is used; any path still containing spaces is quoted.
     */
    String getCurrentDir() {
        String currentDir = null;

		currentDir = getApplicationDirectory();
		if ( OS.isWindows() )
        	currentDir = windowsOS.getAncientShortPath(currentDir);
        if ( currentDir.indexOf(" ") != -1 )
            currentDir = Quote + currentDir + Quote;

		return currentDir;
    }

    boolean getUseJavaCommandPrefix(PropertyList prop) {
        return prop.getBooleanProperty("useJavaCommandPrefix");
    }

    boolean getUseJavaConsole(PropertyList prop) {
		return prop.getBooleanProperty("useJavaConsole", false);
    }

    boolean getUseSwing(PropertyList prop) {
		// Swing defaults to true and the console to false when the menu does not set them.
		return prop.getBooleanProperty("useSwing", true);
    }

	boolean autoupdateEveryStartup(PropertyList prop) {
		// Startup auto-update applies only to menus launched through java.
		boolean everyStartup = installer.getPropertyList().getBooleanProperty("autoupdateEveryStartup") &&
  							       getUseJavaCommandPrefix(prop);
		return everyStartup;
	}

	// if updating every startup, we should use the updater jar as the
	// executable/class
    String getExecutableFile(PropertyList prop) {
		String rtn = null;

		if ( autoupdateEveryStartup(prop) )
			rtn = "com.valbeza.JExpress.Updater.JUpdate"; // use updater
		else
			rtn = prop.getProperty("executableFile");

		return rtn;
    }

	String getCommandLineArguments(PropertyList prop) {
		String rtn = null;

		if ( autoupdateEveryStartup(prop) )
			rtn = getUpdateEveryStartupCommandLineArguments(prop);
		else
			rtn = prop.getProperty("commandLineArguments", "");

		return rtn;
	}

	// currentDir "updatesURL"
    String getUpdateOnDemandCommandLineArguments() {
        String cmdLineArgs = null;
		String updatesDir = null;

		String downloadURL = installer.getProperty("downloadUrl");
		if ( !downloadURL.endsWith("/") )
			downloadURL += "/";
		updatesDir = downloadURL + "updates";
		cmdLineArgs = getCurrentDir() + " " + "\"" + updatesDir + "\"";

        return cmdLineArgs;
    }

	// currentDir "updatesURL" "executable" "arguments"
    String getUpdateEveryStartupCommandLineArguments(PropertyList prop) {
        // Adds the original executable and its arguments, each quoted, so the updater can start
        // the application after checking for updates.
        return
			getUpdateOnDemandCommandLineArguments() + " " +
			Quote + prop.getProperty("executableFile") + Quote + " " +
			Quote + prop.getProperty("commandLineArguments", "") + Quote;
    }

	String getUpdaterJarFilename() {
		return "JExpressUpdater" + "." + "jar";
	}

	String getApplicationDirectory() {
		return installer.getProperty("applicationDirectory");
	}

    PropertyList getPropertyList() {
		return installer.getPropertyList();
	}

    void logMessage(String msg) {
		log.write(msg);
    }
}
