import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.runtime.Exec;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.util.Vector;

/** The Windows side of PicardPlatform: the agent runs as the NT service PowerChuteUpsManager
  * (pcupsmgr in the application directory installs and removes it), the registry is written
  * with the reg command, and the registration program is installed through PicardRegistration.
  */
class PicardWindowsPlatform extends PicardPlatform
{
	PicardWindowsPlatform(PropertyList pl)
	{
		super(pl);
		theRegistration = new PicardRegistration(pl);
	}

	public void RunRegistrationProgram()
	{
		theRegistration.run();
	}

	public boolean stopService()
	{
		return runCommand("net stop " + kServiceName);
	}

	public boolean startService()
	{
		return runCommand("net start " + kServiceName);
	}

	public void installRS232()
	{
		// Installs the Win32 serial library and its properties into the running Java.
		String temp = CustomInstaller.getTempDirectory() + File.separator;

		// If one is there, all are there.
		theRS232AlreadyInstalledFlag = new File(getSerialLibrary()).exists();

		if (!theRS232AlreadyInstalledFlag)
		{
			try
			{
				FileSystem.copyFile(temp + kSerialLibraryName, getSerialLibrary());
				FileSystem.copyFile(temp + kSerialPropertiesName, getSerialProperties());
			}
			catch (Exception e)
			{
				PicardInstallLogger.debug("Unable to copy RS-232 support:" + e.getMessage());
			}
		}
	}

	public void removeRS232()
	{
		if (!theRS232AlreadyInstalledFlag)
		{
			try
			{
				FileSystem.removeFile(getSerialLibrary());
				FileSystem.removeFile(getSerialProperties());
			}
			catch (Exception e)
			{
				// Doesn't matter if this failed, not much we could do about it anyway.
			}
		}
	}

	public boolean isRoot()
	{
		// Only an administrator may list the server's sessions.
		return runCommand("net session");
	}

	public long getDiskSpace(String applicationDirectory)
	{
		// The directory may not exist yet: ask the nearest one that does.
		File dir = new File(applicationDirectory).getAbsoluteFile();
		while (dir != null && !dir.exists())
			dir = dir.getParentFile();
		return dir == null ? 0 : dir.getUsableSpace();
	}

	protected void install()
	{
		String dir = thePropertyList.getProperty("applicationDirectory", "");

		// do generic installation steps
		super.install();

		// install the agent as a service, and note where it is for a later install
		runCommand(quote(dir + File.separator + kServiceProgram) + " -install");
		addRegKey(kServiceKey, "AppDirectory", dir);

		theRegistration.installRegistrationProgram();
		theRegistration.addRegistryKeys();

		if (!startService())
			PicardInstallLogger.debug("Unable to start application");
	}

	protected void addRemoveCommands(Vector v)
	{
		String dir = thePropertyList.getProperty("applicationDirectory", "");

		// stop and remove the service
		v.add("net\tstop " + kServiceName);
		v.add(quote(dir + File.separator + kServiceProgram) + "\t-remove");

		super.addRemoveCommands(v);

		// unregister the registration agent, then remove its files and keys
		v.add(quote(getRegistrationDirectory() + File.separator + "unreg.cmd"));
		theRegistration.addRemoveCommands(v);
		theRegistration.addRemoveRegistryCommands(v);
	}

	/** True for a UNC path, or a drive letter that is a network connection. */
	boolean isNetworkDrive(String drive)
	{
		if (drive.startsWith("\\\\") || drive.startsWith("//"))
			return true;
		return drive.length() >= 2 && drive.charAt(1) == ':'
				&& runCommand("net use " + drive.substring(0, 2));
	}

	void addRegKey(String key, String name, String value)
	{
		if (!runCommand("reg add " + quote(key) + " /v " + quote(name) + " /d " + quote(value) + " /f"))
			PicardInstallLogger.debug("Unable to set registry value " + key + "\\" + name);
	}

	/** The shared folder the registration program lives in. */
	String getRegistrationDirectory()
	{
		String common = new WindowsOS().queryWindowsRegistry(kWindowsKey, "CommonFilesDir");
		if (common == null)
			common = getWindowsDirectory();
		return common + "\\APC\\Registration";
	}

	String getWindowsDirectory()
	{
		return new WindowsOS().windowsDirectory();
	}

	/** Run the command line and wait for it to end. */
	void programLaunch(String commandLine)
	{
		if (!runCommand(commandLine))
			PicardInstallLogger.debug("Unable to run " + commandLine);
	}

	/** Start the command line through the spawn utility, without a console and without waiting. */
	void silentLaunch(String commandLine)
	{
		try
		{
			Exec.launchCommand(quote(CustomInstaller.getTempDirectory() + File.separator + "spawn.exe") + " " + commandLine);
		}
		catch (Exception e)
		{
			PicardInstallLogger.debug("Unable to launch " + commandLine + ":" + e.getMessage());
		}
	}

	/** The string in double quotes, so that a path with spaces stays one argument. */
	String quote(String s)
	{
		if (s.length() == 0 || (s.indexOf(' ') != -1 && !s.startsWith("\"")))
			return "\"" + s + "\"";
		return s;
	}

	private boolean runCommand(String commandLine)
	{
		try
		{
			return Exec.runCommand(commandLine) == 0;
		}
		catch (Exception e)
		{
			PicardInstallLogger.debug("Unable to run " + commandLine + ":" + e.getMessage());
			return false;
		}
	}

	private String getSerialLibrary()
	{
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + kSerialLibraryName;
	}

	private String getSerialProperties()
	{
		return System.getProperty("java.home") + File.separator + "lib" + File.separator + kSerialPropertiesName;
	}

	static final String kServiceName = "PowerChuteUpsManager";
	static final String kServiceProgram = "pcupsmgr";
	static final String kServiceKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\" + kServiceName + "\\Parameters";
	static final String kWindowsKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion";
	static final String kSerialLibraryName = "win32com.dll";
	static final String kSerialPropertiesName = "javax.comm.properties";

	private PicardRegistration theRegistration;
	private boolean theRS232AlreadyInstalledFlag = false;
}
