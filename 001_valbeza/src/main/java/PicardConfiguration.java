import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.PermanentStorage;

/**
 * What the user chose for the install: the directory, the UPS and the user.
 * The agent keeps them in its m11.cfg, which PicardCoreComponent writes: the
 * user where the Security component reads it, the UPS beside it.
 */
class PicardConfiguration
{
	static final String kSecurity = "Security";
	static final String kUserName = "UserName";
	static final String kUserPassword = "UserPassword";
	static final String kUps = "UPS";
	static final String kUpsType = "UpsType";
	static final String kUpsSerialNo = "UpsSerialNo";
	static final String kUpsPort = "UpsPort";
	// under the section of each installed component's name
	static final String kVersion = "Version";

	/** Read what an earlier install left in the m11.cfg file at the path. */
	void load(String path)
	{
		theStorage = new PermanentStorage(path);
		theUpsType = (String)read(kUps, kUpsType, theUpsType);
		theUpsSerialNo = (String)read(kUps, kUpsSerialNo, theUpsSerialNo);
		theUpsPort = (String)read(kUps, kUpsPort, theUpsPort);
		theUserName = (String)read(kSecurity, kUserName, theUserName);
		theUserPassword = (String)read(kSecurity, kUserPassword, theUserPassword);
	}

	/** The version of the named component that is installed, 0 when none is. */
	int getVersion(String componentName)
	{
		return ((Integer)read(componentName, kVersion, new Integer(0))).intValue();
	}

	// the stored value, or the default when there is none
	private Object read(String component, String key, Object defaultValue)
	{
		try
		{
			return theStorage.readData(new ComponentID(component), key);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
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

	private PermanentStorage theStorage = null;
	private String theDirectory = null;
	private String theUpsType = null;
	private String theUpsSerialNo = null;
	private String theUpsPort = null;
	private String theUserName = null;
	private String theUserPassword = null;
}
