import com.valbeza.util.PropertyList;

import java.util.Vector;

/** The agent, the component that every install puts down. */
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
		return 0;
	}

	int getSize()
	{
		return 0;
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
		// not yet: the agent's own install step
	}

	void addRemoveCommands(PropertyList propertyList, Vector removeCommands)
	{
		// not yet: the commands that remove what install() puts down
	}
}
