/*
 * Identifies the host operating system by substring tests on the lowercased os.name system
 * property, and offers two thread helpers. The Windows 2000 and XP checks also read the Windows
 * directory name from WindowsOS to tell the two apart. Each call reads the property afresh;
 * nothing is cached.
 */
package com.valbeza.runtime;

public class OS {
	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("win");
	}

	/**
	 * True only when "2000" appears after the first character and the Windows directory contains
	 * "winnt", as for os.name "Windows 2000" with directory "C:\WINNT".
	 */
	public static boolean isWindows2000() {
		boolean result = false;
		String name = System.getProperty("os.name").toLowerCase(); // save as lowercase for easier comparisons
		if (isWindows() && name.indexOf("2000") > 0 && new WindowsOS().windowsDirectory().toLowerCase().indexOf("winnt") > 0) {
			result = true;
		}
		return result;
	}

	public static boolean isWindowsNT() {
		String name = System.getProperty("os.name").toLowerCase(); // save as lowercase for easier comparisons
		// For example, "windows nt" holds "nt" at index 8.
		return isWindows() && name.indexOf("nt") > 0;
	}

	/**
	 * Also true for a "2000" name whose Windows directory contains "windows", so a host reporting
	 * "2000" is counted as 2000 or XP by its directory name.
	 */
	public static boolean isWindowsXP() {
		boolean result = false;
		String name = System.getProperty("os.name").toLowerCase(); // save as lowercase for easier comparisons
		if (isWindows()) {
			name = name.toLowerCase();
			if (name.indexOf("xp") > 0) {
				result = true;
			} else if (name.indexOf("2000") > 0 && new WindowsOS().windowsDirectory().toLowerCase().indexOf("windows") > 0) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isWindows98() {
		String name = System.getProperty("os.name").toLowerCase(); // save as lowercase for easier comparisons
		return isWindows() && name.indexOf("98") > 0;
	}

	public static boolean isWindows95() {
		String name = System.getProperty("os.name").toLowerCase(); // save as lowercase for easier comparisons
		return isWindows() && name.indexOf("95") > 0;
	}

	/**
	 * True for a "unix" substring or for any of the specific families tested by the calls that
	 * follow.
	 */
	public static boolean isUnix() {
		return System.getProperty("os.name").toLowerCase().indexOf("unix") >= 0 ||
		isLinux() || isAix() || isHpUnix() || isSolaris() || isMpeUnix();
	}

	public static boolean isLinux() {
		return System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0;
	}

	public static boolean isAix() {
		return System.getProperty("os.name").toLowerCase().indexOf("aix") >= 0;
	}

	public static boolean isHpUnix() {
		String name = System.getProperty("os.name").toLowerCase(); // save as lowercase for easier comparisons
		return name.indexOf("hp-ux") >= 0 ||
			   name.indexOf("hpux") >= 0 ||
	           name.indexOf("irix") >= 0;
	}

	public static boolean isSolaris() {
		String name = System.getProperty("os.name").toLowerCase();
		return name.indexOf("solaris") >= 0 ||
			   name.indexOf("sunos") >= 0;
	}

	public static boolean isMac() {
		String name = System.getProperty("os.name").toLowerCase();
		return name.indexOf("mac os") >= 0 ||
		       name.indexOf("macos") >= 0;
	}

	public static boolean isOs2() {
		return System.getProperty("os.name").toLowerCase().indexOf("os/2") >= 0;
	}

	public static boolean isNetware() {
		return System.getProperty("os.name").toLowerCase().indexOf("netware") >= 0;
	}

	public static boolean isMpeUnix() {
		return System.getProperty("os.name").toLowerCase().indexOf("mpe/ix") >= 0;
	}

	/**
	 * Sleep the current Thread, ignoring any interruption.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
		}
	}
    
	public static void yield() {
		Thread.yield();
	}
}
