import com.valbeza.JExpress.Installer.CustomInstaller;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes the install log, install.log in the installer's temp directory. */
class PicardInstallLogger
{
	static synchronized void debug(String message)
	{
		try
		{
			PrintWriter writer = new PrintWriter(new FileWriter(
				new File(CustomInstaller.getTempDirectory(), "install.log"), true));
			writer.println(message);
			writer.close();
		}
		catch (Exception e)
		{
			// the install goes on without its log
		}
	}
}
