import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.util.PropertyList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

/*
 * This class performs Unix platform specifix install tasks.
 */

abstract class PicardUnixPlatform extends PicardPlatform {

	///////////////////////////////////////////////////////////////////////////////
	//                                                                          //
	// Public Methods                                                          //
	//                                                                        //
	///////////////////////////////////////////////////////////////////////////
	
	PicardUnixPlatform(PropertyList pl) {
		
		super(pl);
	
	}

	public void RunRegistrationProgram() {
	
		String browser = getBrowser();
		try {
			// When no browser is found, nothing is run.
			if (browser != null) {
				com.valbeza.runtime.Exec.runCommand(getBrowser() + " " + PicardResources.OnlineRegistrationURL);
			}
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Error can't run registration program:" + e.getMessage());
		}
	
	}

	public boolean stopService() {
		
		boolean result = true;
		
		try {
			String[] commands = { "sh", "-c", getFullStartScriptName() + " stop"};
			// exec does not wait for the script, so true only means the shell was launched, not
			// that the service stopped.
			Runtime.getRuntime().exec(commands);
		}
		catch (Exception e) {
			result = false;
		}
		
		return result;
	
	}
	
	public boolean startService() {
		
		boolean result = true;
		
		try {
			String[] commands = { "sh", "-c", getFullStartScriptName() + " start"};
			// exec does not wait for the script, so true only means the shell was launched, not
			// that the service started.
			Runtime.getRuntime().exec(commands);
		}
		catch (Exception e) {
			result = false;		
		}
		
		return result;
	
	}
	
	public void installRS232() {
		
		// Installs the RS-232 native serial libraries.
		String serialName = "libSerial.so";
		
		String linuxLibPath = System.getProperty("java.home") + File.separator + "lib";
		String libPath = System.getProperty("java.home") + File.separator + "lib" + File.separator + "i386";
		String serialFile = CustomInstaller.getTempDirectory() + File.separator + serialName;
		// The library goes into lib/i386 under the running JRE and the properties file into lib.
		String serialDestination = libPath + File.separator + serialName;
		
		// If one is there, all are there.
		theRS232AlreadyInstalledFlag = (new File(serialDestination)).exists();
		
		if (theRS232AlreadyInstalledFlag == false) {
			
			try {
				// Copy the serial library into place.
				FileSystem.copyFile(serialFile, serialDestination);
			}
			catch (Exception e) {
				// A failed copy is logged and the remaining steps still run.
				PicardInstallLogger.debug("Unable to copy RS-232 support:" + e.getMessage());
			}
			
			// Make it executable, just to be sure.
			makeExectuable(serialDestination);
			
			String serialPropsFile = CustomInstaller.getTempDirectory() + File.separator + "javax.comm.properties";
			String serialPropsDest = linuxLibPath + File.separator + "javax.comm.properties";
				
			try {
				// Copy the file.
				FileSystem.copyFile(serialPropsFile, serialPropsDest);
			}
			catch (Exception e) {
				PicardInstallLogger.debug("Unable to copy RS-232 support:" + e.getMessage());
			}
			
		}

	}

	public void removeRS232() {
		
		// Removes the RS-232 native serial libraries.
		if (theRS232AlreadyInstalledFlag == false) {
		
			String serialName = "libSerial.so";
			
			String linuxLibPath = System.getProperty("java.home") + File.separator + "lib";
			String libPath = System.getProperty("java.home") + File.separator + "lib" + File.separator + "i386";
			String serialDestination = libPath + File.separator + serialName;
			
			try {
				// Delete the serial library.
				FileSystem.removeFile(serialDestination);
			}
			catch (Exception e) {
				// Doesn't matter if this failed, not much we could do
				// about it anyway.
			}
			
			String serialPropsDest = linuxLibPath + File.separator + "javax.comm.properties";
			
			try {
				// Delete the file.
				FileSystem.removeFile(serialPropsDest);
			}
			catch (Exception e) {
				// Doesn't matter if this failed, not much we could do
				// about it anyway.
			}
		
		}

	}

	public boolean isRoot() {
		
		// run "id -u" and grep for root's user id 0, grrrr.
		boolean result = false;
		
		try {
			// One temp file holds the script, the other receives its output.
			File tempScript = File.createTempFile("UPS",null);
			File tempFile = File.createTempFile("UPS",null);
			
			FileOutputStream out = new FileOutputStream(tempScript);
			OutputStreamWriter writer = new OutputStreamWriter(out);
			BufferedWriter buffer = new BufferedWriter(writer);
			
			// Create the id script.
			buffer.write("id -u | grep -x \"0\" >" + tempFile.getCanonicalPath());
			
			// Close the writing buffers.
			buffer.close();
			writer.close();
			out.close();
			
			// Make it executable.
			makeExectuable(tempScript.getCanonicalPath());
			
			// Run the script.
			com.valbeza.runtime.Exec.runCommand("sh -c " + tempScript.getCanonicalPath());
			
			// grep -x writes a line only when id -u prints exactly 0, so an empty output file
			// means not root.
			FileInputStream in = new FileInputStream(tempFile);
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader lineReader = new BufferedReader(reader);
			
			// We are root if the read was successful.
			result = (lineReader.readLine() != null);
			
			lineReader.close();
			reader.close();
			in.close();
			
			tempScript.delete();
			tempFile.delete();
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Unable to determine if root:" + e.getMessage());
			// Any failure reports not root.
			result = false;
		}
		
		return result;
		
	}
	
	public long getDiskSpace(String dir) {

		long result = 0;
		
		// Resolve linked directories.
		dir = resolveLinks(dir);
		
		// getDiskSpace is dependent on resolveLinks.
		result = resolveDiskFree(dir);
	
		return result;
		
	}

	///////////////////////////////////////////////////////////////////////////////
	//                                                                          //
	// Protected Methods                                                       //
	//                                                                        //
	///////////////////////////////////////////////////////////////////////////
		
	protected void install() {
		
		super.install();
		
		// RPM builds get no uninstall script.
		if (PicardInstaller.RPMBuild() == false) {
			createUninstallScript();
		}
		
		// The startup script has to exist before registerScripts copies it to the start script
		// path and sets its permissions.
		createStartupScript();
		
		registerScripts();
	
	}

	protected void addRemoveCommands(Vector theRemoveCommands) {

		String dir = thePropertyList.getProperty("applicationDirectory","");
		String script = dir + File.separator + theUninstallScriptName;	
		// The uninstall script comes ahead of every delfile entry in the list, so it can call the
		// start script to stop the agent before the start script and pid file are deleted.
		theRemoveCommands.add(script);

		super.addRemoveCommands(theRemoveCommands);
		
		theRemoveCommands.add("delfile\t" + "/etc/pbeagent.pid");
		theRemoveCommands.add("delfile\t" + dir + File.separator + theShutdownScriptName);
		theRemoveCommands.add("delfile\t" + dir + File.separator + theNotifierScriptName);
		theRemoveCommands.add("delfile\t" + dir + File.separator + theStartupScriptName);
		theRemoveCommands.add("delfile\t" + dir + File.separator + theUninstallScriptName);
		theRemoveCommands.add("delfile\t" + getFullStartScriptName());
		theRemoveCommands.add("delfile\t" + dir + File.separator + theJExpressUninstallScript);
		
	}
		
	protected abstract String getFullStartScriptName();
	
	///////////////////////////////////////////////////////////////////////////////
	//                                                                          //
	// Private Methods                                                         //
	//                                                                        //
	///////////////////////////////////////////////////////////////////////////	
		
	private String getEnvironmentVariable(String name) {
		
		// Run "set" in a bourne shell and look for the variable in its output.
		
		String result = null;
		
		try {
			File tempScript = File.createTempFile("UPS",null);
			File tempFile = File.createTempFile("UPS",null);
			
			FileOutputStream out = new FileOutputStream(tempScript);
			OutputStreamWriter writer = new OutputStreamWriter(out);
			BufferedWriter buffer = new BufferedWriter(writer);
			
			// Create the set script.
			buffer.write("set >" + tempFile.getCanonicalPath());
			
			// Close the writing buffers.
			buffer.close();
			writer.close();
			out.close();
			
			// Make it executable.
			makeExectuable(tempScript.getCanonicalPath());
			
			// Run the script.
			com.valbeza.runtime.Exec.runCommand("sh -c " + tempScript.getCanonicalPath());
			
			FileInputStream in = new FileInputStream(tempFile);
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader lineReader = new BufferedReader(reader);
			
			// Parse the temporary file.
			boolean done = false;
			// done is never set, so every line is read and the last match wins. The result is null
			// when no line matches or on error.
			while (lineReader.ready() && !done) {
				String line = lineReader.readLine();
				
				// The "=" keeps a name from matching a longer name it is a prefix of, such as PATH
				// and PATHX.
				if (line.startsWith(name + "=")) {
					result = line.substring(name.length() + 1);
				}
			}
			
			lineReader.close();
			reader.close();
			in.close();
			
			tempScript.delete();
			tempFile.delete();
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Unable to get environment variable:" + e.getMessage());
		}
		
		return result;
	
	}

	private void createUninstallScript() {
	
		FileOutputStream out;
		PrintWriter writer;
	
		String dir = thePropertyList.getProperty("applicationDirectory","");
		String uninstallScript = dir + File.separator + theUninstallScriptName;
		
		// Create the uninstall stopping script.
		try {
			String startScript = getFullStartScriptName();
			
			out = new FileOutputStream(uninstallScript);
			writer = new PrintWriter(out);
			
			// Create the uninstall script.
			writer.println("if [ -f /etc/pbeagent.pid ]");
			writer.println("then");
			// This runs only when the pid file exists, that is, when the start branch has recorded
			// a launched agent.
			writer.println(startScript + " stop"); // Shut down the agent.
			writer.println("fi");
			
			writer.close();
			out.close();
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Unable to create uninstall script:" + e.getMessage());
		}
		
		// Create the JExpress uninstaller script.
		try {
		
			String script = dir + File.separator + theJExpressUninstallScript;
			
			out = new FileOutputStream(script);
			writer = new PrintWriter(out);
		
			// Build paths.
			String javaDir = System.getProperty("java.home") + File.separator;
			// Classpath entries are joined with ':' as on Unix, and the uninstaller's output is
			// discarded.
			String javaBinDir = javaDir + "bin" + File.separator;
			String javaLibDir = javaDir + "lib" + File.separator;
			String powerChuteDir = dir + File.separator;
			
			// Add the script commands.
			writer.println(	javaBinDir + "java" +
							" -cp \"" +
							javaLibDir + "swingall.jar:" + 
							powerChuteDir + "JExpressUninstaller.jar\"" +
							" com.valbeza.JExpress.Uninstaller.JUninstall " +
							"\"" + powerChuteDir + "JExpress/uninstall\"" +
							">/dev/null 2>/dev/null");
							
			writer.close();
			out.close();
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Unable to create main uninstall script:" + e.getMessage());
		}
		
	}

	private void createStartupScript() {
		
		String dir = thePropertyList.getProperty("applicationDirectory", "");
		String startScript = dir + File.separator + theStartupScriptName;
		
		String space = "\t\t";
		
		String java = System.getProperties().getProperty("java.home") + File.separator + "bin/java";
		String running = PicardResources.UnixPlatformProcessAlreadyStartedError;

		// Structure the file.
		try {
			FileOutputStream out = new FileOutputStream(startScript);
			PrintWriter writer = new PrintWriter(out);
			
			// tc indents one level inside a case branch, s two levels inside its if/else.
			Character tc = new Character('\t');

			String s = new String(space);
			
			writer.println("#!/bin/sh");
			
			if (PicardResources.Language_code == "ja") {
				writer.println("export LC_ALL=ja_JP");
			}
			
			writer.println("case \"$1\" in");
			
			/* START */
			
			writer.println("start)");
			
			// Check to see if the process is already running.
			writer.println(tc + "ps w `cat /etc/pbeagent.pid 2>/dev/null | awk \"{ print \"'$1'\" }\"` | grep Dpicard.main.thread > /dev/null");
			// Here $? is the status of the grep above. The agent counts as running only when the
			// pid file exists and the pid in it belongs to a process whose command line holds the
			// picard.main.thread property.
			writer.println(tc + "if [ $? = 0 -a -e /etc/pbeagent.pid ]");
			writer.println(tc + "then");
			
			// Error condition.
			writer.println(s + "echo " + running);
			writer.println(tc + "else");
			
			writer.println(s + "cd \"" + dir + "\"");
			
			writer.println(s + "export LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:" + dir + "/lib/linux\"");
			// This property is what the ps check in the start branch greps for.
			writer.print(s + java + " -Dpicard.main.thread=blocking -classpath ");

			// List the jars, OK to hard-code these.
			writer.print("./lib/AdvSnmp.jar:./lib/Debug.jar:./lib/jcert.jar:./lib/jnet.jar:./lib/jsse.jar:");
			writer.print("./lib/application.jar:./lib/local_policy.jar:./lib/US_export_policy.jar:./lib/jsdk.jar:");
			writer.print("./lib/comm.jar:./lib/activation.jar:./lib/mail.jar:./lib/RXTXComm.jar:");
			writer.print("./lib/util.jar:./lib/m11.jar:./lib/ds.jar:./lib/jce1_2_2.jar:");
			writer.print("./lib/sunjce_provider.jar:./Resources/Japanese.jar com.meldevo.m11.application.PicardApplication @critical.cfg");

			// Send output to the bit bucket.
			writer.println(" 2>/dev/null 1>/dev/null &");
			
			// $! is the pid of the java process just put in the background; the stop branch reads
			// it back from this file.
			writer.println(s + "echo $! >/etc/pbeagent.pid");
			// This returns the status of the echo that wrote the pid file.
			writer.println(s + "exit $?");
			writer.println(tc + "fi");
			writer.println(tc + ";;");

			/* STOP */

			writer.println("stop)");
			
			// Get the process ID out of the file.
			// This is a pretty folksy way to get the value out of the file, I'm open to suggestions.
			writer.println(tc + "PID=`cat /etc/pbeagent.pid 2>/dev/null | awk \"{ print \"'$1'\" }\"`");
			
			// Kill the process, sending its output to the bit bucket.
			writer.println(tc + "kill $PID 1>/dev/null 2>/dev/null");
			
			// And delete that there file.
			writer.println(tc + "rm -f /etc/pbeagent.pid 1>/dev/null 2>/dev/null");
			
			// Return the exit value.
			writer.println(tc + "exit $?");
			
			writer.println(tc + ";;");

			/* ERROR */
			
			// Any other argument prints the usage.
			writer.println("*)");
			writer.println(tc + "echo \"Usage $0 {start|stop}\"");
			writer.println(tc + "exit 1");
			writer.println(tc + ";;");

			/* END */

			writer.println("esac");
			writer.println("");
			
			writer.close();
			out.close();
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Unable to create startup script:" + e.getMessage());
		}
	
	}
	
	private void setFilePermissions() {
		
		// Quoted for the shell, which joins it with the names after it.
		String dir = "\"" + thePropertyList.getProperty("applicationDirectory","") + "\"";

		try {
		
			// Set the file permissions.
			String allFiles = dir + File.separator + "*";
			
			// Make everything owned by root.
			com.valbeza.runtime.Exec.runCommand("chown -R root " + allFiles);
			com.valbeza.runtime.Exec.runCommand("chgrp -R root " + allFiles);
			
			// Make everything read-only.
			com.valbeza.runtime.Exec.runCommand("chmod -R 0440 " + allFiles);
			
			// Set the file permissions of the sensitive scripts which root must run.
			
			String shutdownScript = dir + File.separator + theShutdownScriptName;
			String notifierScript = dir + File.separator + theNotifierScriptName;
			String trapDaemon = dir + File.separator + theTrapDaemonName;
			String startupScript = dir + File.separator + theStartupScriptName;
			String nativeCode = dir + File.separator + theNativeCodeName;
			String startScript = getFullStartScriptName();

			// Owner may read and execute, group may read, others get nothing.
			String readOnlyAndRoot = "0540";

			// Set the value	
			com.valbeza.runtime.Exec.runCommand("chmod " + readOnlyAndRoot + " " + shutdownScript);
			com.valbeza.runtime.Exec.runCommand("chmod " + readOnlyAndRoot + " " + notifierScript);
			com.valbeza.runtime.Exec.runCommand("chmod " + readOnlyAndRoot + " " + trapDaemon);
			com.valbeza.runtime.Exec.runCommand("chmod " + readOnlyAndRoot + " " + startupScript);
			com.valbeza.runtime.Exec.runCommand("chmod " + readOnlyAndRoot + " " + nativeCode);
			com.valbeza.runtime.Exec.runCommand("chmod " + readOnlyAndRoot + " " + startScript);
			// install() writes the uninstall script only in non-RPM builds.
			if (PicardInstaller.RPMBuild() == false) {
				String uninstallScript = dir + File.separator + theUninstallScriptName;
				com.valbeza.runtime.Exec.runCommand("chmod " + readOnlyAndRoot + " " + uninstallScript);
			}
		
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Error setting file permission:" + e.getMessage());
		}
	
	}
	
	private void registerScripts() {
		
		String dir = thePropertyList.getProperty("applicationDirectory", "");
		String startScript = dir + File.separator + theStartupScriptName;
	
		// Copies the start script to its predetermined location.
		try {
			String destinationScript = getFullStartScriptName();
			
			// This copies bin/startup to the path the subclass gives; setFilePermissions then sets
			// the copy to 0540.
			FileSystem.copyFile(startScript, destinationScript);
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Error registering scripts:" + e.getMessage());
		}
		
		// Set the file permissions so the scripts don't have to twiddle them.
		setFilePermissions();
	
	}
	
	private String resolveLinks(String dir) {
		
		// Resolve soft links.
		String result = dir;
		
		try {
			File tempScript = File.createTempFile("UPS",null);
			File tempFile = File.createTempFile("UPS",null);
			
			FileOutputStream out = new FileOutputStream(tempScript);
			OutputStreamWriter writer = new OutputStreamWriter(out);
			BufferedWriter buffer = new BufferedWriter(writer);
			
			// Create the cd/pwd script, for the nearest directory that exists (the directory may be new).
			File existing = new File(dir).getAbsoluteFile();
			// The walk stops at the nearest directory that exists. For a new install path such as
			// /opt/app/new where only /opt/app is present, the shell runs cd /opt/app, and the
			// result is that directory's physical path rather than the requested one. At the root
			// getParentFile returns null and the loop ends.
			while (!existing.isDirectory() && existing.getParentFile() != null)
				existing = existing.getParentFile();
			// Each single quote becomes '\'' to close the quoted word, add an escaped quote and
			// reopen it, so a'b is written as 'a'\''b'.
			buffer.write("cd '" + existing.getPath().replace("'", "'\\''") + "'; pwd >" + tempFile.getCanonicalPath());
			
			// Close the writing buffers.
			buffer.close();
			writer.close();
			out.close();
			
			// Make it executable.
			makeExectuable(tempScript.getCanonicalPath());
			
			// Run the script.
			com.valbeza.runtime.Exec.runCommand("sh -c " + tempScript.getCanonicalPath());
			
			FileInputStream in = new FileInputStream(tempFile);
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader lineReader = new BufferedReader(reader);
			
			// Parse the temporary file.
			result = lineReader.readLine();
			
			lineReader.close();
			reader.close();
			in.close();
			
			tempScript.delete();
			tempFile.delete();
		}
		catch (Exception e) {
			PicardInstallLogger.debug("cd/pwd soft link resolution failed:" + e.getMessage());
			// On failure the original dir is returned unchanged.
			result = dir;
		}
		
		return result;
		
	}
	
	private String extractField(String input, int index) {
		
		// Extract the whitespace-separated field from the input;
		// fields are numbered from 1.
		
		String token = "";
		int field = 0;
		boolean whiteSpace = true;
		int len = input.length();
		
		// Only space and tab separate fields. For "a  b\tc", index 2 gives "b"; an index of 0 or
		// past the last field gives "".
		for (int i = 0; i < len; i++) {
			char character = input.charAt(i);
			
			if ((character == ' ') || (character == '\t')) {
				whiteSpace = true;
			}
			else {
				if (whiteSpace == true) {
					whiteSpace = false;
					field++;
				}
				if (field == index) {
					token = token + character;
				}
			}
		}
		
		return token;
	}
	
	private long resolveDiskFree(String dir) {
		
		long result = 0;
		int resultLength = 0;
		File tempScript = null;
		File tempFile = null;
		FileInputStream in = null;
		
		// Parse output from df.
		try {
			tempScript = File.createTempFile("UPS",null);
			tempFile = File.createTempFile("UPS",null);
			
			FileOutputStream out = new FileOutputStream(tempScript);
			OutputStreamWriter writer = new OutputStreamWriter(out);
			BufferedWriter buffer = new BufferedWriter(writer);
			
			// Create the df script.
			buffer.write("df >" + tempFile.getCanonicalPath());
			
			// Close the writing buffers.
			buffer.close();
			writer.close();
			out.close();
			
			// Make it executable.
			makeExectuable(tempScript.getCanonicalPath());
			
			// Run the script.
			com.valbeza.runtime.Exec.runCommand("sh -c " + tempScript.getCanonicalPath());
			
			in = new FileInputStream(tempFile);
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader lineReader = new BufferedReader(reader);
			
			// Skip the header line.
			String line = lineReader.readLine();
			
			while (lineReader.ready()) {
				line = lineReader.readLine();
				// Fields count from 1, so field 6 of a df line is the mount point and field 4 is
				// the available column.
				String mountPoint = extractField(line, 6);
				
				// The match is on the string prefix. An empty sixth field has length 0 and is
				// never taken, because resultLength starts at 0.
				if (dir.startsWith(mountPoint)) {
					// Longest matching mount point is the deepest one.
					// e.g: ignore / when /usr is selected, take /usr.
					if (mountPoint.length() > resultLength) {
						resultLength = mountPoint.length();
						// The available count is parsed only when a longer mount point matches.
						result = Long.valueOf(extractField(line, 4)).longValue();
					}
				}
			}
		}
		catch (Exception e) {
			PicardInstallLogger.debug("df data extraction failed:" + e.getMessage());
		}
		finally {
			// Close the file and remove the temporary files, also when parsing failed.
			try {
				if (in != null)
					in.close();
			}
			catch (Exception e) {
			}
			if (tempScript != null)
				tempScript.delete();
			if (tempFile != null)
				tempFile.delete();
		}
		
		// Convert Kb to bytes.
		return result * 1024;
	
	}

	private void makeExectuable(String script) {
	
		try {
			com.valbeza.runtime.Exec.runCommand("/bin/chmod +x " + script + " >/dev/null");
		}
		catch (Exception e) {
			PicardInstallLogger.debug("Unable to chmod:" + e.getMessage());
		}
	
	}
		
	/**
	 * These paths are relative to the application directory.
	 */
	private String               theShutdownScriptName = "bin/shutdown"; // Shutdown script name.
	private String               theNotifierScriptName = "bin/notifier"; // Notifier script.
	private String               theStartupScriptName = "bin/startup"; // Startup script.
	private String               theUninstallScriptName = "bin/uninstall"; // Uninstall script.
	private String               theTrapDaemonName = "bin/apctrapd"; // SNMP trap daemon.
	private String               theJExpressUninstallScript = "uninstallPowerChuteBusinessEditionAgent"; // JExpress uninstall script.
	private String				theNativeCodeName = "lib/linux/libNativeCommunication.so"; // Native communication driver name.
	// General installation data members.
	private boolean theRS232AlreadyInstalledFlag = false;

	
}
