/** What the user chose for the install: the directory, the UPS and the user. */
class PicardConfiguration
{
	/** Read what an earlier install left in the m11.cfg file at the path. */
	void load(String path)
	{
		// not yet: m11.cfg is read through the agent's storage
	}

	/** The version of the named component that is installed, 0 when none is. */
	int getVersion(String componentName)
	{
		return 0;
	}

	String getDirectory() { return theDirectory; }
	void setDirectory(String directory) { theDirectory = directory; }
	String getUpsType() { return theUpsType; }
	void setUpsType(String upsType) { theUpsType = upsType; }
	String getUpsSerialNo() { return theUpsSerialNo; }
	void setUpsSerialNo(String upsSerialNo) { theUpsSerialNo = upsSerialNo; }
	String getUpsPort() { return theUpsPort; }
	void setUpsPort(String upsPort) { theUpsPort = upsPort; }
	String getUserName() { return theUserName; }
	void setUserName(String userName) { theUserName = userName; }
	String getUserPassword() { return theUserPassword; }
	void setUserPassword(String userPassword) { theUserPassword = userPassword; }

	private String theDirectory = null;
	private String theUpsType = null;
	private String theUpsSerialNo = null;
	private String theUpsPort = null;
	private String theUserName = null;
	private String theUserPassword = null;
}
