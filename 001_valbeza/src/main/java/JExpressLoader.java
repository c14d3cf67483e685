/*
 * Bootstraps an installer: main turns the command line into a control URL, an applet-install flag,
 * a silent-install directory and extra parameters, then builds a small progress frame and calls
 * launch. launch runs run on a separate thread and joins it, so the shared ok flag written on that
 * thread is read back afterwards to decide whether to call errorExit. In applet mode run fetches
 * JExpressInstaller.jar into the JRE's bin/install directory and starts it as a new process.
 * Otherwise it finds the installer's main method by reflection and calls it inside this JVM.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.runtime.JRE;
import com.valbeza.ui.UiUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JExpressLoader extends JFrame implements Runnable, JExpressConstants {

	public static final boolean debugging = false;

	Log log;
	String controlUrl;
	boolean appletInstall;
	boolean silentInstall;
	String installDirectory;
	String extraParameters;
	/**
	 * Set to true by launch and cleared by the loader thread on failure; launch reads it only
	 * after join returns, so it sees the thread's final value.
	 */
	boolean ok;
	Thread loaderThread;
	JLabel status;
	JLabel fileStatus;
	JProgressBar progressBar;
	/**
	 * The JRE's bin/install directory, where the jar is fetched and the separate installer process
	 * runs with that jar on its classpath.
	 */
	File dir;


	//
	// Main startup
	//

	public static void main(String[] args) {

		// -a sets applet mode, while -q and -p each collect the arguments that follow into one
		// space-joined string. Any other argument becomes the control URL, and the last one wins.
		load.statusLog("JExpressLoader: main started");

		// Default used when no non-option argument is given.
		String controlUrl = "QzControlUrl                                                                               .";
		boolean appletInstall = false;
		boolean silentInstall = false;
		String installDirectory = "";
		String extraParameters = "";

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("-")) {

				String option = arg.substring(1);

				if (option.equals("a")) {
					appletInstall = true;

				} else if (option.equals("q")) {

					i++;
					if (i < args.length) {
						// Collects words until -p or -a, matched ignoring case, so a path the
						// shell split on spaces is rebuilt: "-q C:\My Dir -a" gives "C:\My Dir".
						// If -p follows at once, the body never runs and silentInstall stays
						// false.
						for (; (i < args.length)
								&& !(args[i].equalsIgnoreCase("-p") || args[i].equalsIgnoreCase("-a")); i++) {
							silentInstall = true;
							installDirectory += args[i];
							installDirectory += " ";
						}
						installDirectory = installDirectory.trim();
						// let the outer loop handle the option that ended the list
						i--;
					} else {
						// A trailing -q is fatal, whereas a trailing -p is silently ignored.
						UiUtilities.note("Expected directory after -q");
						System.exit(1);
					}
				} else if (option.equals("p")) {
					i++;
					if (i < args.length) {
						// Works like the -q loop but stops at -q or -a: "-p x y -q d" gives
						// extraParameters "x y".
						for (; (i < args.length)
								&& !(args[i].equalsIgnoreCase("-q") || args[i].equalsIgnoreCase("-a")); i++) {
							extraParameters += args[i];
							extraParameters += " ";
						}
						extraParameters = extraParameters.trim();
						// let the outer loop handle the option that ended the list
						i--;
					}
				}
			} else {
				controlUrl = arg;
			}
		}

		new JExpressLoader(controlUrl, appletInstall, silentInstall, installDirectory, extraParameters).launch();
	}




	public static void debugLog(String s) {
	}


	public JExpressLoader(String controlUrl, boolean appletInstall, boolean silentInstall, String installDirectory, String extraParameters) {

		String javaHome = JRE.getJavaHome();
		// Plain concatenation, so the Java home must already end in a separator for this path to
		// land in its bin folder.
		String installString = javaHome + "bin" + File.separator + "install";
		dir = new File(installString);
		// Only applet mode creates the directory and switches Log to buffered, temp-directory
		// output; both static settings are made before the loader's Log is created below.
		if (appletInstall) {
			dir.mkdirs();
			Log.setAlwaysFlush(false);
			Log.setUseTempDirectory(true);
		}

		log = new Log("loader");
		debugLog("started JExpressLoader");

		this.controlUrl = controlUrl.trim();
		this.appletInstall = appletInstall;
		this.silentInstall = silentInstall;
		this.installDirectory = installDirectory.trim();
		this.extraParameters = extraParameters.trim();
		logStatus("instantiated");
		logMessage("Control url is " + this.controlUrl);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		JPanel mainPanel = createMainPanel();
		contentPane.add(mainPanel, BorderLayout.CENTER);

		this.setTitle("JExpress Installer");
		// Closing the window only hides the frame; it neither stops the loader thread nor exits.
		this.addWindowListener(new JExpressLoaderWindow(this));
		this.pack();
		UiUtilities.centerOnScreen(this);
	}


	static class JExpressLoaderWindow extends WindowAdapter {
		private final JExpressLoader loader;

		public void windowClosing(WindowEvent e) {
			if (e.getSource() == loader)
				loader.JExpressLoader_WindowClosing(e);
		}

		JExpressLoaderWindow(JExpressLoader loader)
		{
			this.loader = loader;
		}
	}

	void JExpressLoader_WindowClosing(WindowEvent e) {
		setVisible(false);
	}


	//
	// JPanels
	//

	JPanel createMainPanel() {
		final int SPACING = 20;
		final int PAD = 20;
		final int WIDTH = 400;
		final int HEIGHT = 20;

		JPanel mainPanel = new JPanel();
		// There are six rows, one for each component added below. GridLayout gives every cell the
		// largest preferred size, so the 400-wide rigid area sets the width of every row.
		mainPanel.setLayout(new GridLayout(6, 1));
		mainPanel.setBorder(new EmptyBorder(PAD, PAD, PAD, PAD));

		// text
		JLabel label = new JLabel("Getting installer...");
		mainPanel.add(label);

		// spacing
		mainPanel.add(Box.createRigidArea(new Dimension(WIDTH, SPACING)));

		// progress bar
		{
			progressBar = new JProgressBar();
			progressBar.setMaximum(100);
			mainPanel.add(progressBar);
		}

		// more spacing
		mainPanel.add(Box.createVerticalStrut(SPACING));

		// status
		status = new JLabel("");
		// status and fileStatus are assigned only here, which is why setStatus checks status for
		// null.
		mainPanel.add(status);

		// file status
		fileStatus = new JLabel("", SwingConstants.CENTER);
		mainPanel.add(fileStatus);

		return mainPanel;
	}


	//
	// Implementation of Runnable interface
	//

	/**
	 *  Used to install JExpressInstaller.jar
	 */
	public void launch() {
		logStatus("launched");

		ok = true;

		if (ok) {
			logMessage("Ready to install");
			loaderThread = new Thread(this);
			loaderThread.start();
			try {
				// Blocks until run finishes; an interrupt while waiting is treated as a failure.
				loaderThread.join();
			} catch (Exception e) {
                log.write(e);
				logMessage(e.getMessage());
				ok = false;
			}
		}

		// Catches failures that run reports through ok as well as an interrupted join.
		if (!ok) {
			errorExit("Unable to load JExpress Installer");
		}

		if (load.installingFromFiles(controlUrl)) {
		}

	}


	/**
	 *  Used to launch a JExpressInstaller instance with controlUrl
	 */
	public void run() {

		installSwing();

		String[] args = load.getInstallerArgs(controlUrl, appletInstall, silentInstall, installDirectory, extraParameters);

		if (appletInstall) {

			// Install JExpressInstaller.jar, then run it
			String filename = "JExpressInstaller.jar";
			ok = installJarFile(filename);
			if (ok) {
				runInstaller(args);
				// the installer runs in its own JVM: let this one end
				dispose();
			} else {
				logMessage("Unable to install " + filename);
			}
		} else {
			// The installer's main runs on the loader thread, so launch stays in join until that
			// main returns.
			invokeInstaller(args);
		}
	}


	boolean installJarFile(String filename) {
		logMessage("installing jar file " + filename);
		InstallerInstaller installer = new InstallerInstaller();
		installer.getFile(filename, controlUrl);
		// On a firewall error the host is taken from the control URL for the message. A control
		// URL that is not a valid URL, such as a plain path, makes new URL throw, and the whole
		// string is reported instead.
		if (installer.isFirewallError()) {
			logMessage("got firewall error while installing jar file");

			String host;
			try {
				URL url = new URL(controlUrl);
				host = url.getHost();
			} catch (Exception e) {
                log.write(e);
				logMessage(e.getMessage());
				host = controlUrl;
			}

			firewallExit(host);
		}
		logMessage("installed jar file: " + installer.isOk());
		return installer.isOk();
	}


	void installSwing() {
		try {
			String version = System.getProperty("java.version");
			// Only 1.0 and 1.1 runtimes get swingall.jar copied from the working directory into
			// the JRE's lib folder, and only when it is not already there. Copy failures are
			// logged, not raised.
			if (version.startsWith("1.1") || version.startsWith("1.0")) {

				File swing = new File("swingall.jar");

				File jdkLib = new File(JRE.getJavaHome() + "lib");
				File jdkSwing = new File(jdkLib, "swingall.jar");
				logMessage("installing swing " + swing.getPath() + " to " + jdkSwing.getPath());

				if (swing.exists()) {
					if (!jdkSwing.exists()) {
						try {
							FileSystem.copyFile(swing, jdkSwing);
							logMessage("installed swing in " + jdkLib.getPath());
						} catch (Exception e) {
							logMessage("unable to copy swingall.jar to " + jdkLib.getPath());
						}
					} else {
						logMessage("swing already installed in " + jdkLib.getPath());
					}
				} else {
					if (!jdkSwing.exists())
						logMessage("swingall.jar not found");
				}
			}
		} catch (Exception e) {
            log.write(e);
			logMessage(e.getMessage());
		}
	}


	void exit() {
		TempFiles.delete();
		logMessage("exiting");

		if (isVisible()) {
			setVisible(false);
		}

		load.exit();
	}


	void runInstaller(String[] args) {

		try {

			// Builds one command string from the class name and each argument, quoting any
			// argument that contains a space: {"-q", "C:\My Dir"} becomes
			// com.valbeza.JExpress.Installer.JExpressInstaller -q "C:\My Dir".
			String command = getMainClassName();
			for (int i = 0; i < args.length; i++) {
				if (args[i].indexOf(" ") != -1) {
					command += " \"" + args[i] + "\"";
				} else {
					command += " " + args[i];
				}
			}

			// The classpath is the current directory plus the jar that installJarFile placed in
			// dir.
			String classpath = "." + File.pathSeparator + dir.getPath() + File.separator + getMainJarFilename();
			logMessage("Running: \"" + command + "\" in directory \"" + dir.getPath() + "\" with classpath of \"" + classpath + "\"");

			JRE.launchCommand(command, classpath, "", dir, false, true);

		} catch (Exception e) {
            // Failures here are only logged and leave ok unchanged, so launch does not call
            // errorExit for them.
            log.write(e);
			logMessage(e.getMessage());
		}
	}


	void invokeInstaller(String[] args) {

		// Load JExpressInstaller and call its main() in this JVM
		try {
			String mainClassName = getMainClassName();
			logStatus("running app");
			setStatus("Loading...");
			Class c = Class.forName(mainClassName);
            if (c != null) {

				try {
					// get method to run
					Method main = null;
					// Takes the first public method named main, matching by name only and not by
					// parameter types; each method it skips is logged.
					Method methods[] = c.getMethods();
					int i = 0;
					while ((i < methods.length) && !methods[i].getName().equals("main")) {
						logStatus("methods [" + String.valueOf(i) + "]: " + methods[i].getName());
						++i;
					}
					if (i < methods.length) {
						logStatus("using main in " + methods[i].getName());

						// The String[] becomes the single element of the argument array, so invoke
						// passes it as main's one parameter instead of spreading its strings.
						Object[] launchArgs = { args };
						try {
							logStatus(("about to launch application"));
							main = methods[i];
							main.invoke(null, launchArgs);
							logStatus(("application launched"));

							setVisible(false);
						} catch (InvocationTargetException e) {
							// An exception thrown inside the installer's main arrives wrapped; its
							// cause is logged and ok is cleared so that launch reports the
							// failure.
							logMessage("Exception in main class \"" + getMainClassName() + "\"");
                            log.write(e.getTargetException());
							logMessage(e.getMessage());
							ok = false;
						}
					} else {
						logMessage("No main() method found");
						ok = false;
					}

				} catch (Exception e) {
					logMessage("Could not get methods for main class \"" + getMainClassName() + "\"");
                    log.write(e);
					logMessage(e.getMessage());
					ok = false;
				}
			} else {
				logMessage("Could not load main class \"" + getMainClassName());
			}
		} catch (Exception e) {
			logMessage("Could not load main class \"" + getMainClassName() + "\"");
            log.write(e);
			logMessage(e.getMessage());
			ok = false;
		}
	}


	String getMainClassName() {
		String className = "com.valbeza.JExpress.Installer.JExpressInstaller.class";
		// Strips the trailing ".class", so
		// "com.valbeza.JExpress.Installer.JExpressInstaller.class" becomes
		// "com.valbeza.JExpress.Installer.JExpressInstaller".
		if (className.endsWith(".class")) {
			className = className.substring(0, className.lastIndexOf('.'));
		}
		return className;
	}


	String getMainJarFilename() {
		return "JExpressInstaller" + ".jar";
	}


	void firewallExit(String host) {
		logMessage("Unknown host :" + host);

		errorExit("Detected proxy or firewall. Use Firewall installer version.");
	}



	//
	// Logging
	//

	void setStatus(String msg) {

		if (status != null) {
			UiUtilities.update(status, msg);
			// The file label is cleared on every status change, so it never shows text left over
			// from an earlier step.
			UiUtilities.update(fileStatus, "");
		}

		debugLog(msg);
		logMessage(msg);

	}


	/**
	 * Unlike logMessage, it also forwards the message to load.statusLog with a "JExpressLoader: "
	 * prefix.
	 */
	void logStatus(String msg) {
		debugLog(msg);
		logMessage(msg);
		load.statusLog("JExpressLoader: " + msg);
	}


	void logMessage(String msg) {
		log.write(msg);

		debugLog(msg);

	}


	void errorExit(String error) {
		logMessage(error);
		load.errorExit(error);
	}
}
