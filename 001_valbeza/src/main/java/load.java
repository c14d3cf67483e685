import com.valbeza.io.Log;
import com.valbeza.ui.UiUtilities;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Starts the installer: <code>java -cp JExpressInstaller.jar load controlUrl
 * [-a] [-q installDirectory] [-p extra parameters]</code>. The control URL
 * names the install package: a directory, its control file, or an http or
 * file: URL of one of these.
 */
public class load
{
	static Log theLog = null;

	public static void main(String[] args)
	{
		JExpressLoader.main(args);
	}

	public static void statusLog(String status)
	{
		log().write(status);
	}

	public static void log(Exception exception)
	{
		log().write(exception);
	}

	/** Tell the user what went wrong and end the installer. */
	public static void errorExit(String error)
	{
		statusLog("error: " + error);
		System.err.println(error);
		if (!java.awt.GraphicsEnvironment.isHeadless())
		{
			UiUtilities.noteError(error);
		}
		System.exit(1);
	}

	public static void exit()
	{
		statusLog("exit");
		System.exit(0);
	}

	/** True when the control URL names local files, a path or a file: URL, rather than a server. */
	public static boolean installingFromFiles(String controlUrl)
	{
		int colon = controlUrl.indexOf(':');
		return controlUrl.startsWith("file:") || colon < 2 || new File(controlUrl).exists();
	}

	/**
	 * The engine's arguments: the control URL, then -a for an applet install,
	 * -q and the directory for a silent one, and -p with the extra parameters.
	 */
	public static String[] getInstallerArgs(String controlUrl, boolean appletInstall, boolean silentInstall,
		String installDirectory, String extraParameters)
	{
		Vector args = new Vector();
		args.addElement(controlUrl);
		if (appletInstall)
		{
			args.addElement("-a");
		}
		if (silentInstall)
		{
			args.addElement("-q");
			args.addElement(installDirectory);
		}
		if (extraParameters.length() > 0)
		{
			args.addElement("-p");
			StringTokenizer tokens = new StringTokenizer(extraParameters);
			while (tokens.hasMoreTokens())
			{
				args.addElement(tokens.nextToken());
			}
		}
		String[] array = new String[args.size()];
		args.copyInto(array);
		return array;
	}

	static Log log()
	{
		if (theLog == null)
		{
			theLog = new Log("load");
		}
		return theLog;
	}
}
