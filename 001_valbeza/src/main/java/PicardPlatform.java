/*
 * Abstract base for platform-specific installation steps, where subclasses supply registration
 * launch, service control, serial-port setup, a root check and disk-space lookup. configureSystem
 * fixes the order of work: run the uninstallSetup hook, collect uninstall commands for the fixed
 * data files and for each selected component, splice them into the uninstaller script unless
 * building from an RPM, then install each selected component. Components come from
 * PicardInstaller.componentManager, and all of them receive the one property list held for the
 * subclasses. replaceString is a static helper that rewrites a text file in place through a
 * temporary copy.
 */
import com.valbeza.io.FileSystem;
import com.valbeza.util.PropertyList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/** Carries out platform-specific changes to install the application, including launching the registration program,
  *  and configuring the UPS to talk to the system.
  *
  */
abstract class PicardPlatform
{
	PicardPlatform(PropertyList pl)
	{
		thePropertyList = pl;
	}

	public abstract void RunRegistrationProgram();

	public abstract boolean stopService();

	public abstract boolean startService();

	public abstract void installRS232();

	public abstract void removeRS232();

	public abstract boolean isRoot();

	public abstract long getDiskSpace(String applicationDirectory);

	/**
	 * Final so subclasses cannot reorder the steps; the uninstall script is updated before any
	 * component is installed.
	 */
	public final void configureSystem()
	{
		uninstallSetup();

		Vector removeCommands = new Vector(); 
		addRemoveCommands(removeCommands);

		// On an RPM build the uninstall script is left untouched and only install() runs.
		if (!PicardInstaller.RPMBuild())
			updateUninstallFile(removeCommands);
		// else we are doing an install from an RPM file
		install();
	}

	protected void install()
	{
		Enumeration components = PicardInstaller.componentManager.enumerateSelectedComponents();
		while (components.hasMoreElements())
		{
			PicardInstallableComponent c = (PicardInstallableComponent)components.nextElement();
			c.install(thePropertyList);
		}
	}

	/**
	 * Each entry is "delfile", a tab, then a full path, so applicationDirectory "/opt/app" on Unix
	 * yields "delfile\t/opt/app/m11.cfg"; with the property missing the prefix is empty and the
	 * path becomes "/m11.cfg".
	 */
	protected void addRemoveCommands(Vector removeCommands)
	{
		String applicationDirectory = thePropertyList.getProperty("applicationDirectory", "");
		removeCommands.add(new StringBuffer().append("delfile\t").append(applicationDirectory)
				.append(File.separator).append("m11.cfg").toString());
		removeCommands.add(new StringBuffer().append("delfile\t").append(applicationDirectory)
				.append(File.separator).append("EventLog").toString());
		removeCommands.add(new StringBuffer().append("delfile\t").append(applicationDirectory)
				.append(File.separator).append("DataLog").toString());
		removeCommands.add(new StringBuffer().append("delfile\t").append(applicationDirectory)
				.append(File.separator).append("m11.apc").toString());
		removeCommands.add(new StringBuffer().append("delfile\t").append(applicationDirectory)
				.append(File.separator).append("install.log").toString());
		removeCommands.add(new StringBuffer().append("delfile\t").append(applicationDirectory)
				.append(File.separator).append("data.dat").toString());
		removeCommands.add(new StringBuffer().append("delfile\t").append(applicationDirectory)
				.append(File.separator).append("m11-debuglog.apc").toString());

		// Component commands are appended after the seven fixed entries, in enumeration order.
		Enumeration components = PicardInstaller.componentManager.enumerateSelectedComponents();
		while (components.hasMoreElements())
		{
			PicardInstallableComponent c = (PicardInstallableComponent)components.nextElement();
			c.addRemoveCommands(thePropertyList, removeCommands);
		}
	}

	/**
	 * Empty by default; subclasses override it to undo an earlier install before configuring
	 * again.
	 */
	protected void uninstallSetup()
	{}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	protected String getBrowser()
	{
		return null;
	}

	/** Read each line of file pathName, replacing instances of the String
	  * oldString with the String newString.
	  */
	protected static int replaceString(String pathName, String oldString, String newString)
	{
		// Writes to a file named "temp" in the current working directory, copies it over the
		// source and deletes it; returns the replacement count, and on any exception logs and
		// returns the count reached so far.
		File sourceFile = new File(pathName);
		String destName = "temp";
		File  tempFile = new File(destName);
		int instances = 0;

		try (FileInputStream is = new FileInputStream(sourceFile);
			FileOutputStream os = new FileOutputStream(tempFile))
		{
			PrintWriter out = new PrintWriter(os);

			BufferedReader in = new BufferedReader(new InputStreamReader(is));

			String line;
			while ((line = in.readLine()) != null)
			{
				int fromIndex = 0; // after the last replacement, which may itself hold oldString
				// With line "aXa", oldString "a" and newString "aa", the first match at 0 gives
				// "aaXa" and fromIndex 2, the next at 3 gives "aaXaa" and fromIndex 5, and the
				// loop ends with 2 instances.
				while (line.indexOf(oldString, fromIndex) != -1)
				{
					StringBuffer result = new StringBuffer();
					int beginIndex = 0;
					int instanceIndex = line.indexOf(oldString, fromIndex);

					// beginIndex stays 0, so the prefix keeps everything before the match,
					// including earlier replacements on this line.
					result.append(line.substring(beginIndex, instanceIndex));
					result.append(newString);
					result.append(line.substring(instanceIndex+oldString.length()));

					line = result.toString();
					fromIndex = instanceIndex + newString.length();
					instances++;

				}
				out.println(line);
			}

			// Closing the writer flushes it, so the temporary file is complete before it is copied
			// back.
			out.close();
			os.close();
			is.close();

			FileSystem.copyFile(destName, pathName);
			FileSystem.removeFile(destName);
			return instances;
		}
		catch (Exception e)
		{
			PicardInstallLogger.debug("Unable to replace strings");
		}
		return instances;
	}

	/**
	 * Inserts every remove command immediately before each line containing "delmanifest"; with no
	 * such line the script is rewritten unchanged, and on any error the cause is logged.
	 */
	private void updateUninstallFile(Vector removeCommands)
	{
		String applicationDirectory = thePropertyList.getProperty("applicationDirectory", "");
		String sourcePathName = new StringBuffer().append(applicationDirectory)
				.append(File.separator).append("JExpress").append(File.separator)
				.append("uninstall").toString();
		String tempPathName = new StringBuffer().append(applicationDirectory)
				.append(File.separator).append("JExpress").append(File.separator)
				.append("temp").toString();

		try (FileInputStream is = new FileInputStream(sourcePathName);
			FileOutputStream os = new FileOutputStream(tempPathName))
		{
			PrintWriter out = new PrintWriter(os);

			BufferedReader in = new BufferedReader(new InputStreamReader(is));

			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.indexOf("delmanifest") != -1)
				{
					for (int i = 0; i < removeCommands.size(); i++)
					{
						out.println((String)removeCommands.get(i));
					}
				}

				out.println(line);
			}

			out.close();
			os.close();
			is.close();

			FileSystem.copyFile(tempPathName, sourcePathName);
			FileSystem.removeFile(tempPathName);
		}
		catch (Exception e)
		{
			PicardInstallLogger.debug(new StringBuffer().append("Error updating uninstall file:").append(e).toString());
		}
	}

	/**
	 * Set once by the constructor and read by subclasses for the install paths.
	 */
	protected PropertyList thePropertyList;
}
