import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.util.Vector;

/**
 * The agent, the component that every install puts down. Its files are
 * copied by the installer; its install step makes the directory of the
 * platform's scripts and writes what the user chose into the agent's
 * m11.cfg, through the agent's own storage.
 */
class PicardCoreComponent extends PicardInstallableComponent
{
	String getName()
	{
		return "Core";
	}

	String getTitle()
	{
		return PicardResources.CoreComponentName;
	}

	int getVersion()
	{
		return Integer.parseInt(PicardInstaller.getMajorVersion() + PicardInstaller.getMinorVersion().replace(".", ""));
	}

	// as much as the directory panel asks to be free
	int getSize()
	{
		return 7000;
	}

	boolean isRequiredComponent()
	{
		return true;
	}

	boolean isSelectedByDefault()
	{
		return true;
	}

	Vector getRequiredComponents()
	{
		return new Vector();
	}

	void install(PropertyList propertyList)
	{
		String directory = propertyList.getProperty("applicationDirectory", "");
		new File(directory, "bin").mkdirs();

		PermanentStorage storage = new PermanentStorage(directory + File.separator + "m11.cfg");
		PicardConfiguration configuration = PicardInstaller.configuration;
		write(storage, PicardConfiguration.kSecurity, PicardConfiguration.kUserName, configuration.getUserName());
		write(storage, PicardConfiguration.kSecurity, PicardConfiguration.kUserPassword, configuration.getUserPassword());
		write(storage, PicardConfiguration.kUps, PicardConfiguration.kUpsType, configuration.getUpsType());
		write(storage, PicardConfiguration.kUps, PicardConfiguration.kUpsSerialNo, configuration.getUpsSerialNo());
		write(storage, PicardConfiguration.kUps, PicardConfiguration.kUpsPort, configuration.getUpsPort());
		write(storage, getName(), PicardConfiguration.kVersion, new Integer(getVersion()));
	}

	void addRemoveCommands(PropertyList propertyList, Vector removeCommands)
	{
		// the agent's log, as its m11.cfg names it
		removeCommands.add("delfile\t" + propertyList.getProperty("applicationDirectory", "") + File.separator + "m11.log");
	}

	private void write(PermanentStorage storage, String component, String key, Object value)
	{
		if (value == null)
			return;
		try
		{
			storage.writeData(new ComponentID(component), key, value);
		}
		catch (Exception e)
		{
			PicardInstallLogger.debug("Unable to write " + key + " to m11.cfg: " + e.getMessage());
		}
	}
}
