import com.valbeza.util.PropertyList;

import java.util.Vector;

/** A part of the product that the user may choose to install. */
abstract class PicardInstallableComponent
{
	abstract String getName();

	abstract String getTitle();

	abstract int getVersion();

	/** The size of the installed files in KB. */
	abstract int getSize();

	abstract boolean isRequiredComponent();

	abstract boolean isSelectedByDefault();

	/** The names of the components that this one needs. */
	abstract Vector getRequiredComponents();

	abstract void install(PropertyList propertyList);

	/** Add the uninstall commands that remove what install() put down. */
	abstract void addRemoveCommands(PropertyList propertyList, Vector removeCommands);
}
