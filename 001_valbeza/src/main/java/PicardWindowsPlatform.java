import com.valbeza.util.PropertyList;

/** The Windows side of PicardPlatform. */
class PicardWindowsPlatform extends PicardPlatform
{
	PicardWindowsPlatform(PropertyList pl)
	{
		super(pl);
	}

	// not yet: the Windows install steps, through WindowsOS and Exec

	public void RunRegistrationProgram() {}
	public boolean stopService() { return false; }
	public boolean startService() { return false; }
	public void installRS232() {}
	public void removeRS232() {}
	public boolean isRoot() { return false; }
	public long getDiskSpace(String applicationDirectory) { return 0; }
	boolean isNetworkDrive(String drive) { return false; }
	void addRegKey(String key, String name, String value) {}
	String getRegistrationDirectory() { return null; }
	String getWindowsDirectory() { return null; }
	void programLaunch(String commandLine) {}
	void silentLaunch(String commandLine) {}
	String quote(String s) { return s; }
}
