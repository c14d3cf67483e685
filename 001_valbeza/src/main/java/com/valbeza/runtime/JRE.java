/*
 * Builds and runs command lines that start a Java runtime. The runtime home is cached in static
 * fields, filled from the running JVM or set with setJavaHome, and the native launcher is looked
 * up under its bin directory. getCommandPrefix joins a quoted launcher path, optional JVM options,
 * the -cp switch, an optional swing jar and a classpath whose entries holding spaces get quoted.
 * The runCommand, launchCommand and startAppWithoutWaiting families prepend that prefix and hand
 * the string to Exec. With a directory, startAppWithoutWaiting first reparses the command through
 * adjustJreClasspath, which expands dot entries, may append the swing jar, shortens or quotes
 * entries and rewrites slashes.
 */
package com.valbeza.runtime;

import com.valbeza.io.Log;

import java.io.File;

public class JRE {
	
	/** This JRE Quote is double quote. */
	static final String Quote = "\"";

	/** This JRE Dot is a single Dot. */
	static final String Dot = ".";

	static final String Space = " ";
	
	static final String ClasspathSwitch = "-cp";

	public static final String SwingJarFilename = "swingall.jar";

	static final boolean debugging = false;

	/**
	 * Created on the first log call by startLogging and shared by every static method here.
	 */
	static Log jreLog = null;

	/**
	 * Null means not yet computed; after getSwingPath runs, an empty string means the jar was not
	 * found.
	 */
	static String swingPath = null;

	/**
	 * Once set, always ends with a file separator so "bin" or "lib" can be appended directly.
	 */
	static String javaHome = null;

	/**
	 * Null until getJavaHome first fills the cache, and empty after setJavaHome(String).
	 */
	static String javaVersion = null;

	/**
	 * Falls back to the absolute path if canonicalization throws, and appends a trailing
	 * separator.
	 */
	public static String getActiveJavaHome() {
		String path = System.getProperty("java.home");
		File dir = new File(path);
		try {
			path = dir.getCanonicalPath();
		} catch (Exception e) {
			path = dir.getAbsolutePath();
		}
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		return path;
	}

	public static String getJavaHome() {
		// Fills the cache only when it is empty, so a directory chosen earlier with setJavaHome is
		// kept together with the version stored then.
		if (javaHome == null || javaHome.length() <= 0) {
			javaHome = getActiveJavaHome();
			javaVersion = System.getProperty("java.version");
		}
		return javaHome;
	}

	public static String getJavaVersion() {
		return javaVersion;
	}

	public static void setJavaHome(String javaHome) {
		File file = new File(javaHome);
		// A path that is not an existing directory is ignored, and the previous home and version
		// stay.
		if (file.exists() && file.isDirectory()) {
			JRE.javaHome = javaHome;
			if (!JRE.javaHome.endsWith(File.separator)) {
				JRE.javaHome = JRE.javaHome + File.separator;
			}
			// The version of a directory given without one is unknown, so it is blanked.
			JRE.javaVersion = "";
		}
	}

	public static void setJavaHome(String javaHome, String javaVersion) {
		File file = new File(javaHome);
		if (file.exists() && file.isDirectory()) {
			JRE.javaHome = javaHome;
			JRE.javaVersion = javaVersion;
			if (!JRE.javaHome.endsWith(File.separator)) {
				JRE.javaHome = JRE.javaHome + File.separator;
			}
		}
	}
    
	public static String getNativeExecutable(String cmdname) {
		return getNativeExecutable(cmdname, false);
	}

	// Return the full pathname of the requested native executable if it
	// exists in the JRE_HOME path, and the bare command name otherwise.

	// On Windows if headless is false then the windowed byte-code
	// interpreter is returned when present, javaw.exe instead of java.exe.
	public static String getNativeExecutable(String cmdname, boolean headless) {
		if (cmdname == null || cmdname.length() <= 0) {
			cmdname = "jre";
		}

		// An unfound "jre" falls back to "java", and any name still unfound is returned bare so
		// the system search path can resolve it.
		String execName = getNativeExecBaseName(cmdname);

		if ((execName == null || execName.length() <= 0) &&
			cmdname.equalsIgnoreCase("jre")) {
			execName = getNativeExecBaseName("java");
			if (execName == null || execName.length() <= 0) {
				execName = cmdname;
			}
		} else if (execName == null || execName.length() <= 0) {
			execName = cmdname;
		}

		if (OS.isWindows()) {
			if (!headless) {
				// The windowed variant is probed as a file: for example, .../bin/java becomes
				// .../bin/javaw.exe when that file exists.
				File file = new File(execName + "w.exe");
				if (file.exists()) {
					execName = execName + "w";
				}
			}
			if (!execName.endsWith(".exe")) {
				execName = execName + ".exe";
			}
			return execName;
		} else {
			return execName;
		}
	} // getNativeExecutable

	// Return the full pathname of the requested native executable
	// without any suffix (such as .exe or .bin)
	// if it exists in the JRE_HOME path, and an empty string otherwise.
	public static String getNativeExecBaseName(String cmdname) {
		if (cmdname == null || cmdname.length() <= 0) {
			cmdname = "jre";
		}

		// For example, home "/opt/jdk/" and "java" give "/opt/jdk/bin/java".
		String pathname = getJavaHome() + "bin" + File.separator + cmdname;

		File file = new File(pathname);

		if (file.exists()) {
			return pathname;
		}

		// try again with .exe for windows
		file = new File(pathname + ".exe");
		if (file.exists()) {
			// The suffix that matched is not returned; getNativeExecutable adds ".exe" itself on
			// Windows.
			return pathname;
		}

        // try again with .bin
        file = new File(pathname + ".bin");
        if (file.exists()) {
            return pathname;
        }

		// native executable not found
		return "";
	}
    
	public static String getCommandPrefix(String cmdname) {
		return getCommandPrefix(cmdname, null);
	}

	public static String getCommandPrefix(String cmdname, String classpath) {
		return getCommandPrefix(cmdname, classpath, false);
	}

	/**
	 * Uses no JVM options and no swing jar.
	 */
	public static String getCommandPrefix(String cmdname, String classpath, boolean headless) {
		String jvmOptions = null;
		boolean addSwing = false;
		return getCommandPrefix(cmdname, classpath, jvmOptions, headless, addSwing);
	}

	/**
	 * The result always ends with a space so a class name or arguments can follow, and "-cp" is
	 * emitted even when no classpath is given. Example on Unix: launcher /opt/jdk/bin/java,
	 * options "-Xmx64m", classpath "a b/x.jar:lib.jar" gives "/opt/jdk/bin/java" in quotes, then
	 * -Xmx64m -cp, then "a b/x.jar" in quotes, then :lib.jar.
	 */
	public static String getCommandPrefix(String cmdname, String classpath, String jvmOptions, boolean headless, boolean addSwing) {
		// Also fills the cached swingPath as a side effect.
		String swingPathname = getSwingPath();
		// put quotes around the native executable path to make sure the executable's filename itself doesn't get mistaken for a directory
		// This is needed when the path itself contains spaces its directories, such as c:\program files\java\foo\bin\java.exe.
		String cmdprefix = Quote + getNativeExecutable(cmdname, headless) + Quote;

		if (jvmOptions != null && jvmOptions.length() > 0) {
			// Trimmed so surrounding whitespace does not double the spaces around the options.
			jvmOptions = jvmOptions.trim();
			cmdprefix = cmdprefix + Space + jvmOptions;
		}

		cmdprefix = cmdprefix + Space + ClasspathSwitch + Space;

		if (addSwing) {
			// getSwingPath already quotes the jar path when it holds a space.
			cmdprefix = cmdprefix + swingPathname;
			cmdprefix = cmdprefix + File.pathSeparator;
		}
		if (classpath != null && classpath.length() > 0) {

			// strip quotes around the whole classpath; components get their own quotes below
			if (classpath.startsWith(Quote) && classpath.endsWith(Quote)) {
				// The last quote is the final character, so both ends are dropped: a quoted "a;b"
				// becomes a;b.
				int posEndQuote = classpath.lastIndexOf(Quote);
				classpath = classpath.substring(1, posEndQuote);
			}

			// force quotes around any component with a space
			String pathnameComp;
			String correctedClasspath = "";
			int pos = classpath.indexOf(File.pathSeparator);
			// Each pass takes the entry before the next separator; whatever follows the last
			// separator is handled after the loop.
			while (pos != -1) {
				pathnameComp = classpath.substring(0, pos);
				if (pathnameComp.indexOf(Space) != -1) {
					pathnameComp = Quote + pathnameComp + Quote;
				}
				if (correctedClasspath.length() > 0) {
					correctedClasspath += File.pathSeparator;
				}
				correctedClasspath += pathnameComp;
				// When the separator is the last character, the remainder becomes empty and the
				// loop stops.
				if (pos + 1 < classpath.length()) {
					classpath = classpath.substring(pos + 1);
					pos = classpath.indexOf(File.pathSeparator);
				} else {
					classpath = "";
					pos = -1;
				}
			}

			// The final entry gets the same quoting rule as the others.
			if (classpath.indexOf(Space) != -1) {
				classpath = Quote + classpath + Quote;
			}

			if (correctedClasspath.length() > 0) {
				correctedClasspath += File.pathSeparator;
			}

			correctedClasspath += classpath;
			classpath = correctedClasspath;

			cmdprefix = cmdprefix + classpath;
		}
		cmdprefix = cmdprefix + Space;
		log("command prefix: " + cmdprefix);
		return cmdprefix;
	} // getCommandPrefix

	public static void runCommand(String cmd) throws Exception {
		runCommand(cmd, (String) null);
	}

	public static void runCommand(String cmd, String classpath) throws Exception {
		runCommand(cmd, null, classpath);
	}

	public static void runCommand(String cmd, File dir) throws Exception {
		runCommand(cmd, null, dir);
	}

	public static void runCommand(String cmd, String classpath, String dir) throws Exception {
		if (dir != null && dir.length() > 0) {
			runCommand(cmd, classpath, new File(dir));
		}
		else {
			runCommand(cmd, classpath, (File) null);
		}
	}

	/**
	 * Always asks for the "jre" launcher, which resolves to java when no jre executable exists,
	 * and uses no JVM options or swing jar.
	 */
	public static void runCommand(String cmd, String classpath, File dir) throws Exception {
		log("Command: " + cmd);
		if (classpath != null) {
			log("Local classpath: " + classpath);
		}
		cmd = getCommandPrefix("jre", classpath) + cmd;
		if (dir == null) {
			Exec.runCommand(cmd);
		}
		else {
			log("Directory: " + dir.getPath());
			Exec.runCommand(cmd, dir);
		}
	}

	public static void launchCommand(String classname, String classpath, File dir) throws Exception {
		// Not headless, so on Windows the windowed launcher is chosen when present.
		boolean headless = false;
		launchCommand(classname, classpath, dir, headless);
	}

	public static void launchCommand(String classname, String classpath, File dir, boolean headless) throws Exception {
		boolean addSwing = false;
		String jvmOptions = null;
		launchCommand(classname, classpath, jvmOptions, dir, headless, addSwing);
	}

	/**
	 * Unlike startAppWithoutWaiting, the directory is handed to Exec as a path and the command is
	 * not reparsed.
	 */
	public static void launchCommand(String classname, String classpath, String jvmOptions, File dir, boolean headless, boolean addSwing) throws Exception {
		log("Classname: " + classname);
		if (classpath != null) {
			log("Local classpath: " + classpath);
		}
		String cmd = getCommandPrefix("jre", classpath, jvmOptions, headless, addSwing) + classname;
		log("Command: " + cmd);
		if (dir == null) {
			Exec.launchCommand(cmd);
		}
		else {
			log("Directory: " + dir.getPath());
			Exec.launchCommand(cmd, dir.getPath());
		}
	}

	public static void startAppWithoutWaiting(String classname, String classpath, String jvmOptions, File dir, boolean headless, boolean addSwing) throws Exception {
		log("Classname: " + classname);
		if (classpath != null) {
			log("Local classpath: " + classpath);
		}
		String cmd = getCommandPrefix("jre", classpath, jvmOptions, headless, addSwing) + classname;
		log("Command: " + cmd);
		// Without a directory, dot entries in the classpath are left as written.
		if (dir == null) {
			Exec.startAppWithoutWaiting(cmd);
		} else {
			log("Directory: " + dir.getPath());
			final boolean convertDots = true;
			// Dot entries become the directory, so the directory itself is not passed to Exec.
			cmd = adjustJreClasspath(cmd, dir.getPath(), convertDots, addSwing);
			log("Command after classpath adjustment: " + cmd);
			Exec.startAppWithoutWaiting(cmd);
		}
	}

	/**
	 * Returns the token after the first "-cp", or an empty string when the switch is absent, is
	 * the last token, or splitting throws; the exception is only logged.
	 */
	public static String getClasspath(String cmd) {
		String classpath = "";
		try {
			String[] args = Exec.getCommandArray(cmd);
			if (args != null && args.length > 0) {
				boolean foundKeyword = false;
				int i = 0;
				while (i < args.length && !foundKeyword) {
					if (args[i].equals(ClasspathSwitch)) {
						foundKeyword = true;
					}
					// i moves past the matching token before the loop stops, so args[i] is the
					// token after the switch.
					i++;
				}
				if (foundKeyword && i < args.length) {
					classpath = args[i];
				}
			}
		} catch (Exception e) {
			log(e);
		}

		log("getClasspath() = " + classpath);

		return classpath;
	} // getClasspath

	// convert the command to the correct pathname format for this
	// system and substitute the .'s in the classpath
    public static String adjustJreClasspath(String cmd, String dir, boolean convertDots) {
        // Defaults to appending the swing jar.
        return adjustJreClasspath(cmd, dir, convertDots, true);
    }

    /**
     * Only commands whose first token's file name starts with "jre" or "java", case-insensitively,
     * are rewritten; others, and any that fail to split, come back unchanged.
     */
    public static String adjustJreClasspath(String cmd, String dir, boolean convertDots, boolean addSwing) {
		log("command before adjustment: \"" + cmd + "\"");

		String jreCommand = "jre";
		String javaCommand = "java";

		try {
			String[] args = Exec.getCommandArray(cmd);

			if (args != null && args.length > 0) {

				// get first member; should be java.exe, jre.exe or javaw.exe
				File file = new File(args[0]);

				if (file != null) {
					String filename = file.getName().toLowerCase();

					if (filename.startsWith(jreCommand) ||
					filename.startsWith(javaCommand)) {
						cmd = adjustJreClasspath(args, filename, dir, convertDots, addSwing);
					}
				}
			}
		} catch (Exception e) {
			log(e);
		}

		log("command after adjustment: \"" + cmd + "\"");

		return cmd;
	} // adjustJreClasspath

    /**
     * Splits the tokens into prefix (up to and including "-cp"), classpath (the next token) and
     * suffix (the rest), then rejoins them with single spaces. Example: java, -cp, .:a.jar, Main
     * gives prefix "java -cp", classpath ".:a.jar", suffix "Main". Without "-cp" every token lands
     * in the prefix and the classpath stays empty.
     */
    public static String adjustJreClasspath(String[] args, String filename, String dir, boolean convertDots, boolean addSwing) {
		String javaCommand = "java";

		String command = "";
		String prefix = "";
		String suffix = "";
		String classpath = "";

		// add rest of args until we've added classpath

		boolean foundClasspath = false;
		int i = 0;
		while (i < args.length && !foundClasspath) {
			if (args[i].equals(ClasspathSwitch)) {
				foundClasspath = true;
			}

			command = prefix + args[i];
			// Leaves a trailing space after each token; it is trimmed below.
			prefix = command + Space;

			i++;
		}
		// When the loop used up every token there is no classpath token and no suffix.
		if (i < args.length) {
			if (foundClasspath) {
				// classpath is next
				classpath = args[i];
				i++;
			}

			// add rest
			String temp;
			while (i < args.length) {
				// Builds with a leading space that the trim below removes.
				temp = suffix + Space;
				suffix = temp + args[i];

				i++;
			}
		}

		prefix = prefix.trim();
		suffix = suffix.trim();

		if (convertDots) {
			classpath = changeDotsToCurrentDirectory(classpath, dir);
		}

		// The jar is appended only when its path is not already a substring of the classpath; a
		// missing jar is only logged, and not for java* launchers.
		if (addSwing) {
			String swingPathname = getSwingPath();
			if (swingPathname.length() > 0) {
				int index = classpath.indexOf(swingPathname);
				if (index == -1) {
					log("classpath before swing: \"" + classpath + "\"");
					classpath = classpath.trim() + File.pathSeparator + swingPathname;
					log("classpath after swing: \"" + classpath + "\"");
				} else {
					log("classpath already contains swing");
				}
			} else {
				if (!filename.startsWith(javaCommand)) {
					log("no swing path found");
				}
			}
		}

		// Each entry goes through getWinShortName: the loop handles the entries before each
		// separator, the block after it the tail; an empty classpath is left as is.
		if (OS.isWindows()) {
			// try to switch each part of classpath to Win short name
			String classpathShortNames = "";
			String part = "";
			int start = 0;
			int end = classpath.indexOf(File.pathSeparatorChar);
			while (end != -1 && start >= 0 && start < classpath.length() && end < classpath.length()) {
				part = classpath.substring(start, end);
				part = getWinShortName(part);
				if (classpathShortNames.length() > 0) {
					classpathShortNames += File.pathSeparator + part;
				}
				else {
					classpathShortNames = part;
				}

				start = end + 1;
				if (start < classpath.length()) {
					end = classpath.indexOf(File.pathSeparatorChar, start);
				}
				else {
					end = -1;
				}
			}
			if (start >= 0 && start < classpath.length()) {
				part = classpath.substring(start);
				part = getWinShortName(part);
				if (classpathShortNames.length() > 0) {
					classpathShortNames += File.pathSeparator + part;
				}
				else {
					classpathShortNames = part;
				}
			}
			if (classpathShortNames.length() > 0) {
				classpath = classpathShortNames;
			}
		} else {
			// quote it if it contains a space
			if (classpath.indexOf(Space.charAt(0)) != -1) {
				// Elsewhere the whole classpath is quoted as one token.
				classpath = Quote + classpath + Quote;
			}
		}

		command = prefix + Space + classpath + Space + suffix;

		// Applies to the whole command, launcher and trailing arguments included.
		command = convertFileSeparator(command);

		return command;
	} // adjustJreClasspath

	/**
	 * Turns every '/' and every lone '\' into the platform separator, while the pair "\/" yields a
	 * literal '/'. Example on Windows: "a/b\/c" becomes "a\b/c"; on Unix "a\b" becomes "a/b". An
	 * empty command is returned unchanged.
	 */
	public static String convertFileSeparator(String cmd) {
		log("command before convertFileSeparator: \"" + cmd + "\"");

		StringBuffer buf = new StringBuffer();
		int i = 0;
		while (i < cmd.length()) {
			if (cmd.charAt(i) == '\\') {
				if (i + 1 < cmd.length() &&
					cmd.charAt(i+1) == '/') {
					i++;
					buf.append(cmd.charAt(i));
				} else {
					buf.append(File.separatorChar);
				}
			} else if (cmd.charAt(i) == '/') {
				buf.append(File.separatorChar);
			} else {
				buf.append(cmd.charAt(i));
			}
			i++;
		}

		if (buf.length() > 0) {
			cmd = buf.toString();
		}

		log("command after conversion: \"" + cmd + "\"");

		return cmd;
	}

	/**
	 * Replaces the leading dot of the first entry and of each entry after a separator with dir, or
	 * its Windows short form when one is found. Only the dot itself is replaced, so "./x" keeps
	 * its "/x". Example on Unix: ".:a.jar:./x" with dir "/app" gives "/app:a.jar:/app/x".
	 */
	static String changeDotsToCurrentDirectory(String classpath, String dir) {
		String newdir = dir;
		if (OS.isWindows()) {
			WindowsOS wos = new WindowsOS();
			String ancientShortname = wos.getAncientShortPath(dir);
			if (ancientShortname != null && ancientShortname.length() > 0) {
				newdir = ancientShortname;
			}
		}

		// Make sure the classpath has a leading dot converted to the dir
		if (classpath.startsWith(Dot)) {
			if (newdir.indexOf(Space) != -1) {
				// the path contains spaces, so quote it to make sure it gets passed correctly
				newdir = Quote + newdir + Quote;
			}

			classpath = newdir + classpath.substring(1);
		}

		// Make sure any classpath dot directories are converted to the dir
		int posEnd = classpath.indexOf(File.pathSeparator);
		int posStart = 0;
		while (posEnd >= 0) {
			String substr = classpath.substring(posEnd + File.pathSeparator.length());
			if (substr.startsWith(Dot)) {
				classpath = classpath.substring(0, posEnd) + File.pathSeparator + newdir + substr.substring(Dot.length());

				// Skips past the inserted directory so the next search starts after it.
				posEnd += newdir.length();
			}

			posStart = posEnd + File.pathSeparator.length();
			posEnd = classpath.indexOf(File.pathSeparator, posStart);
		}

		return classpath;
	} // changeDotsToCurrentDirectory

	/**
	 * The value is stored as given, with no quoting; null makes getSwingPath compute it again.
	 */
	public static void setSwingPath(String swingpath) {
		swingPath = swingpath;
	}

	/**
	 * Computed once as lib/swingall.jar under the Java home, preferring the Windows short form. It
	 * is empty when the file is missing and quoted when it holds a space. The cache is not reset
	 * by setJavaHome.
	 */
	public static String getSwingPath() {
		if (swingPath == null) {
			swingPath = getJavaHome() + "lib" + File.separator + SwingJarFilename;
			File file = new File(swingPath);
			if (file.exists()) {
				if (OS.isWindows()) {
					// prefer the short (8.3) form of the path on Windows
					String ancientShortname = new WindowsOS().getAncientShortPath(swingPath);
					if (ancientShortname != null && ancientShortname.length() > 0) {
						swingPath = ancientShortname;
					}
				}
			} else {
				swingPath = "";
			}
			if (swingPath.length() > 0) {
				if (swingPath.indexOf(Space) != -1) {
					swingPath = Quote + swingPath + Quote;
				}
			}
		}
		return swingPath;
	} // getSwingPath

	/**
	 * Entries starting with a dot are kept as they are; otherwise surrounding quotes are stripped
	 * before the short-path lookup. The result is quoted if it still holds a space, and an empty
	 * name comes back empty.
	 */
	private static String getWinShortName(String name) {
		if (name.length() > 0) {
			if (name.startsWith(Dot)) {
				// don't short name single dots
			} else {
				// make sure no quotes
				if (name.startsWith(Quote) &&
					name.endsWith(Quote)) {
					int endQuote = name.length() - 1;
					if (endQuote < name.length() &&
						endQuote >= 0) {
						name = name.substring(1, endQuote);
					}
				}
				if (name.length() > 0 &&
					!name.startsWith(Quote)) {
					WindowsOS wos = new WindowsOS();
					String shortname = wos.getAncientShortPath(name);
					if (shortname != null &&
						shortname.length() > 0) {
						name = shortname;
					}
				}
			}
		}

		if (name.indexOf(Space) != -1) {
			name = Quote + name + Quote;
		}

		return name;
	} // getWinShortName

	static String getSwingpathname() {
		String swingpath = "";
		File file = new File(swingpath);
		if (!file.exists()) {
			swingpath = file.getPath();
		}
		return swingpath;
	}

	/**
	 * Each message is tagged "JRE: " and written to the shared log, which is created on demand.
	 */
	static void log(String message) {
		message = "JRE: " + message;
		startLogging();
		jreLog.write(message);
		debug(message);
	}

	static void log(Throwable throwable) {
		startLogging();
		jreLog.write(throwable);
	}

	static void startLogging() {
		if (jreLog == null) {
			jreLog = new Log("jre");
		}
	}

	static void debug(String message) {
	}

	/**
	 * Launches a hard-coded class name and arguments with a fixed classpath and directory,
	 * windowed and with the swing jar added, and prints any failure.
	 */
	public static void main(String argv[]) {
		try {
            launchCommand(
                "com.valbeza.JExpress.Installer.JExpressInstaller -a http://10.0.0.2:10637/Hello/platforms/PureJava/Web/jex.control",
                "\".;C:\\Archivos de programa\\JavaSoft\\JRE1.3\\1.3\\bin\\install\\JExpressInstaller.jar\"",
	            "",
	            new File("\"C:\\Archivos de programa\\JavaSoft\\JRE1.3\\1.3\\bin\\install\""),
	            false,
	            true
	        );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	} // main
}
