import com.valbeza.runtime.JRE;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches the installer's files from beside the control URL into the install
 * directory of the running JRE, where the loader starts the installer.
 */
class InstallerInstaller
{
	boolean theOkFlag = false;
	boolean theFirewallErrorFlag = false;

	/** The directory that the installer's files are fetched into. */
	static File getDirectory()
	{
		return new File(JRE.getJavaHome() + "bin" + File.separator + "install");
	}

	/**
	 * Fetch the file named name from beside the control URL: from its
	 * directory when it names a local directory, otherwise relative to it.
	 */
	void getFile(String name, String controlUrl)
	{
		theOkFlag = false;
		theFirewallErrorFlag = false;
		try
		{
			URL url;
			File local = controlUrl.startsWith("file:") ? new File(new URL(controlUrl).toURI()) : new File(controlUrl);
			if (local.isDirectory())
				url = new File(local, name).toURI().toURL();
			else if (local.exists())
				url = new File(local.getAbsoluteFile().getParentFile(), name).toURI().toURL();
			else
				url = new URL(new URL(controlUrl), name);

			File directory = getDirectory();
			directory.mkdirs();
			InputStream in = url.openStream();
			try
			{
				Files.copy(in, new File(directory, new File(name).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			finally
			{
				in.close();
			}
			theOkFlag = true;
		}
		catch (UnknownHostException e)
		{
			theFirewallErrorFlag = true;
			load.log(e);
		}
		catch (Exception e)
		{
			load.log(e);
		}
	}

	boolean isOk()
	{
		return theOkFlag;
	}

	/** True when the control URL's host could not be reached by name, as behind a firewall or proxy. */
	boolean isFirewallError()
	{
		return theFirewallErrorFlag;
	}
}
