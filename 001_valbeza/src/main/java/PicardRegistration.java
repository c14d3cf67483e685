/*
 * Installs and registers the Windows registration program, writes the registry values describing
 * the install and the UPS, and supplies the uninstall commands for both. Every platform call goes
 * through getWindowsPlatform, which casts PicardInstaller.platform to PicardWindowsPlatform, so
 * the platform must already be that type. installRegistrationProgram moves the program files from
 * the application's "reg" folder into the platform's registration directory, deletes that folder,
 * silently registers the agent DLL, then writes the register and unregister scripts. run later
 * launches the moved executable. Failures are logged, never thrown.
 */
import com.valbeza.io.FileSystem;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/** Interface to PowerChute registration system on Windows platforms.
  *
  */
class PicardRegistration
{
	PicardRegistration(PropertyList pl)
	{
		thePropertyList = pl;
	}

	/** Installs the registration program on the client machine.
	  */
	public void installRegistrationProgram()
	{
		String applicationDirectory = thePropertyList.getProperty("applicationDirectory", "");
		String regFile = getRegSvrFileName();
		// The register tool path and DLL path are each passed through the platform's quote, with
		// the silent flag between them.
		String commandLine = new StringBuffer().append(quote(regFile)).append(" /S ")
				.append(quote(getRegDLLFileName())).toString();

		try
		{
			// Each file moves from applicationDirectory\reg to the registration directory; the reg
			// folder is deleted only afterwards, and the DLL must be in place before registration.
			moveRegFile("APCRegMain.exe");
			moveRegFile("APCRegAgent.dll");
			moveRegFile("Mfc42u.dll");
			moveRegFile("Msvcp50.dll");
			moveRegFile("tls704d.dll");

			// Remove the reg directory under the application directory
			FileSystem.removeDirectory(new StringBuffer().append(applicationDirectory)
					.append(File.separator).append("reg").toString());

			// Register the registration agent DLL
			getWindowsPlatform().programLaunch(commandLine);

			// Create self-register and self-unregister commands
			CreateRegisterCmd();
		}
		catch (Exception e)
		{
			// An exception at any step skips all later steps, so a failed move also prevents
			// registration and script creation.
			PicardInstallLogger.debug(new StringBuffer().append("Unable to install registration program: ").append(e).toString());
		}
	}

	/**
	 * Assumes installRegistrationProgram already placed the executable in the registration
	 * directory.
	 */
	void run()
	{
		try
		{ 
			String pathName = new StringBuffer().append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator)
				.append("APCRegMain.exe").toString();
			getWindowsPlatform().silentLaunch(quote(pathName));
		}

		catch (Exception e)
		{
			PicardInstallLogger.debug(new StringBuffer().append("Unable to run registration program:").append(e).toString());
		}
	}

	/**
	 * Application values go under theAPCKey; UPS values go under a per-serial-number key.
	 */
	public void addRegistryKeys()
	{
		// The application directory path name
		String applicationDirectory = thePropertyList.getProperty("applicationDirectory", "");
		getWindowsPlatform().addRegKey(theAPCKey, "PathName", applicationDirectory);

		// The application major version number
		String majorVersion = PicardInstaller.getMajorVersion();
		getWindowsPlatform().addRegKey(theAPCKey, "majorRev", majorVersion);

		// The application minor version number
		String minorVersion = PicardInstaller.getMinorVersion();
		getWindowsPlatform().addRegKey(theAPCKey, "minorRev", minorVersion);

		// The installation date
		Calendar cal = new GregorianCalendar();
		cal.setTime(new java.util.Date());
		// Calendar.MONTH is zero-based, hence the +1; nothing is zero-padded, so day 5 of the
		// third month is written as 3/5/ followed by the year.
		String installDate = new StringBuffer().append(cal.get(Calendar.MONTH) + 1)
				.append("/").append(cal.get(Calendar.DATE)).append("/").append(cal.get(Calendar.YEAR)).toString();

		getWindowsPlatform().addRegKey(theAPCKey, "installDate", installDate);

		// The operating system
		String os = "WinNT";
		WindowsOS oldWindows = new WindowsOS();
		String str = oldWindows.queryWindowsRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion",
							"CurrentVersion");
		if (str != null)
		{
			float version = Float.parseFloat(str);
			if (version >= 5.0)
				os = "Win2000";
		}
		getWindowsPlatform().addRegKey(theAPCKey, "os", os);

		// UPS specific information
		String id = PicardInstaller.configuration.getUpsSerialNo();
		// Without a serial number no device key is written; otherwise the key is theBaseDeviceKey,
		// a backslash, then the serial number.
		if (id != null)
		{
			String deviceKey = new StringBuffer().append(theBaseDeviceKey).append('\\').append(id).toString();
			// UPS make (ie, the UPS type)
			String type = PicardInstaller.configuration.getUpsType();
			getWindowsPlatform().addRegKey(deviceKey, "make", type);

			// UPS purchase date
			String pattern = "MM/dd/yyyy";
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			java.util.Date today = new java.util.Date();
			String dateString = formatter.format(today);
			getWindowsPlatform().addRegKey(deviceKey, "purchaseDate", dateString);
		}
	}

	/**
	 * Seven entries in the same tab-separated "delfile" format the platform class uses: the two
	 * scripts plus the five moved files.
	 */
	public void addRemoveCommands(Vector remove)
	{
		// Delete registration directory files
		remove.add(new StringBuffer().append("delfile\t")
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("reg.cmd").toString());

		remove.add(new StringBuffer().append("delfile\t")
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("unreg.cmd").toString());

		remove.add(new StringBuffer().append("delfile\t")
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("APCRegMain.exe").toString());

		remove.add(new StringBuffer().append("delfile\t")
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("APCRegAgent.dll").toString());

		remove.add(new StringBuffer().append("delfile\t")
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("Mfc42u.dll").toString());

		remove.add(new StringBuffer().append("delfile\t")
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("Msvcp50.dll").toString());

		remove.add(new StringBuffer().append("delfile\t")
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("tls704d.dll").toString());
	}

	/**
	 * Tab-separated as command, key, then the value name to delete.
	 */
	public void addRemoveRegistryCommands(Vector remove)
	{
		remove.add("delete\tHKEY_LOCAL_MACHINE\\SOFTWARE\\APC\\Application List\tPowerChute UPS Manager");
	}

/* ************************************************************************** */

	private PicardWindowsPlatform getWindowsPlatform()
	{
		// Throws ClassCastException if the installer's platform is not a PicardWindowsPlatform.
		return (PicardWindowsPlatform)PicardInstaller.platform;
	}

	private String getRegDLLFileName()
	{
		return new StringBuffer()
				.append(getWindowsPlatform().getRegistrationDirectory())
				.append(File.separator).append("apcregagent.dll").toString();
	}

	private String getRegSvrFileName()
	{
		// Builds the register tool path from the Windows directory plus the fixed system32 suffix.
		return new StringBuffer().append(getWindowsPlatform().getWindowsDirectory()).append("\\system32\\regsvr32.exe").toString();
	}

	private String quote(String aString)
	{
		return getWindowsPlatform().quote(aString);
	}

	/**
	 * Source is applicationDirectory\reg\filename; destination keeps the same name inside the
	 * registration directory.
	 */
	private void moveRegFile(String filename)
	{
		String applicationDirectory = thePropertyList.getProperty("applicationDirectory", "");
		String destinationFile = new StringBuffer().append(getWindowsPlatform()
				.getRegistrationDirectory()).append(File.separator).append(filename).toString();

		PicardInstaller.moveFile(new StringBuffer().append(applicationDirectory)
				.append(File.separator).append("reg").append(File.separator)
				.append(filename).toString(), destinationFile);
	}

	/**
	 * Both scripts are opened in append mode, so running this again adds another copy of each
	 * line; unreg.cmd differs only by the /U flag.
	 */
	private void CreateRegisterCmd()
	{
		try
		{
			File batFile = new File(getWindowsPlatform().getRegistrationDirectory(), "reg.cmd");
			FileOutputStream fos = new FileOutputStream(batFile.getPath(),true);
			PrintWriter out = new PrintWriter(fos);

			String line = new StringBuffer().append(getRegSvrFileName())
					.append(" /S ").append(quote(getRegDLLFileName())).toString();
			out.println(line);
			out.close();
			fos.close();

			batFile = new File(getWindowsPlatform().getRegistrationDirectory(), "unreg.cmd");
			fos = new FileOutputStream(batFile.getPath(),true);
			out = new PrintWriter(fos);

			line = new StringBuffer().append(getRegSvrFileName())
					.append(" /S /U ").append(quote(getRegDLLFileName())).toString();
			out.println(line);
			out.close();
			fos.close();

		}
		catch (Exception e)
		{
			// A failure on reg.cmd also leaves unreg.cmd unwritten.
			PicardInstallLogger.debug(new StringBuffer()
				.append("Unable to create registration/unregistration scripts:")
				.append(e).toString());
		}
	}

	/**
	 * Registry key under which addRegistryKeys stores the path, version, install date and OS
	 * values.
	 */
	static String theAPCKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\APC\\Application List\\PowerChute UPS Manager";
	static String theBaseDeviceKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\APC\\device List";
	private PropertyList thePropertyList;
}
