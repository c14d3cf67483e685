/*
 * Decides which installer wizard page follows the current one, and which page Back returns to.
 * Each page name maps to an inner shadow object whose nextPanel reads the shared PropertyList and
 * returns the name of the following page. getNextPanel pushes the current name on a history stack
 * before moving on, and getPreviousPanel pops it back. Some shadows pop that stack themselves, so
 * that short-lived pages are skipped when going back. The ReadMe and Directory steps also load the
 * configuration file from the application directory and reset the component selection.
 */
import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/** Tracks the installation wizard pages to show next, given the current page.
  *
  */
class PicardPanelManager 
{
	/**
	 * Builds the history stack and the shadow list before any navigation, and starts the wizard on
	 * the welcome page.
	 */
	PicardPanelManager()
	{
		thePanelStack = new Stack();
		createShadowClasses();
		theCurrentPanel = cWelcomePanel;
	}

	/**
	 * One subclass per page: panelName must match the page constant exactly (ignoring case), and
	 * nextPanel may read or write properties and the shared history stack.
	 */
	abstract class panelShadow
	{
		abstract String nextPanel(PropertyList pl);
		abstract String panelName();
	}

	class WelcomeShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cPicardCheckRequirementsPanel;
		}

		String panelName()
		{
			return cWelcomePanel;
		}
	}

	class PicardCheckRequirementsShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			// getNextPanel has just pushed the requirements-check page, so popping it here makes
			// Back on the license page return to welcome: stack [Welcome, Check] becomes
			// [Welcome].
			thePanelStack.pop();
			return cLicensePanel;
		}

		String panelName()
		{
			return cPicardCheckRequirementsPanel;
		}
	}

	class LicenceShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cReadMePanel;
		}

		String panelName()
		{
			return cLicensePanel;
		}
	}

	class ReadMeShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{	
			// Only non-RPM builds show the directory page; an RPM install uses the start directory
			// and skips it.
			if (!PicardInstaller.RPMBuild())
				return cPicardDirectoryPanel;
			// else we are doing an install from rpm
			pl.setProperty("applicationDirectory", CustomInstaller.getStartDirectory());
			PicardInstaller.configuration.setDirectory(CustomInstaller.getStartDirectory());			
			// Must come after the setProperty above, because noOptionalComponents reads
			// applicationDirectory from the same list to find the configuration file.
			noOptionalComponents(pl);
			return cPicardDetectUpsTypePanel;
		}

		String panelName()
		{
			return cReadMePanel;
		}
	}

	/**
	 * Leaves exactly the required components selected and every optional one deselected; each
	 * enumerated element is cast to PicardInstallableComponent, so any other type would throw
	 * ClassCastException.
	 */
	private void saveSelectedChoices()
	{
		// clear the selection, then select only the required components
		Enumeration components = PicardInstaller.componentManager.enumerateAllComponents();
		PicardInstaller.componentManager.clearSelection();
		while (components.hasMoreElements())
		{

			PicardInstallableComponent c = (PicardInstallableComponent)components.nextElement();
			if (c.isRequiredComponent())
			{
				PicardInstaller.componentManager.addSelection(c);
			}
		}
	}

	/**
	 * Builds the path as applicationDirectory, separator, "m11.cfg", for example "/opt/app" gives
	 * "/opt/app/m11.cfg" on Unix; a missing property falls back to "", giving a path that starts
	 * with the separator.
	 */
	private void noOptionalComponents(PropertyList pl)
	{
		// read the configuration file, then select the required components
		PicardInstaller.configuration.load(new StringBuffer()
			.append(pl.getProperty("applicationDirectory", ""))
			.append(File.separator)
			.append("m11.cfg").toString());
		saveSelectedChoices();
	}

	class PicardDirectoryShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			noOptionalComponents(pl);
			return cPicardDetectUpsTypePanel;
		}

		String panelName()
		{
			return cPicardDirectoryPanel;
		}
	}

	class PicardComponentSelectionShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cPicardDetectUpsTypePanel;
		}

		String panelName()
		{
			return cPicardComponentSelectionPanel;
		}
	}

	class PicardDetectUpsTypeShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{	
			// With SkipAutoDetect set, the user goes straight to the manual UPS type page; by
			// default detection runs first.
			if (pl.getBooleanProperty("SkipAutoDetect", false))
				return cPicardDumbUpsTypePanel;

			return cPicardBusyDetectPanel;
		}

		String panelName()
		{
			return cPicardDetectUpsTypePanel;
		}
	}

	class PicardBusyDetectShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			// Drops the busy-detection page from history, so Back from either UPS type page
			// returns to the detect-type page rather than rerunning detection.
			thePanelStack.pop();
			boolean fFound = pl.getBooleanProperty("UpsDetected", false);
			if (fFound)
				return cPicardSmartUpsTypePanel;

			return cPicardDumbUpsTypePanel;
		}

		String panelName()
		{
			return cPicardBusyDetectPanel;
		}
	}

	class PicardDumbUpsTypeShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cPicardUserInfoPanel;
		}

		String panelName()
		{
			return cPicardDumbUpsTypePanel;
		}
	}

	class PicardSmartUpsTypeShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cPicardUserInfoPanel;
		}

		String panelName()
		{
			return cPicardSmartUpsTypePanel;
		}
	}

	class PicardUserInfoShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{	
			// RPM builds skip the commit, file installation, menus and uninstall pages and go
			// straight to configuration.
			if (PicardInstaller.RPMBuild())
				return cPicardConfiguringPanel;
		
			return cPicardCommitPanel;
		}

		String panelName()
		{
			return cPicardUserInfoPanel;
		}
	}

	class PicardCommitShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cInstallFilesPanel;
		}

		String panelName()
		{
			return cPicardCommitPanel;
		}
	}

	class InstallFilesShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cPicardInstallPanel;
		}

		String panelName()
		{
			return cInstallFilesPanel;
		}
	}

	class PicardInstallShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			// A missing or empty installType moves on to menus; any other value sends the wizard
			// back to InstallFilesPanel, so the two install pages alternate until installType is
			// emptied.
			if (pl.getProperty("installType", "").compareTo("") == 0)
				return cMenusPanel;

			return cInstallFilesPanel;
		}

		String panelName()
		{
			return cPicardInstallPanel;
		}
	}

	class MenusShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cUninstallPanel;
		}

		String panelName()
		{
			return cMenusPanel;
		}
	}

	class UninstallShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cPicardConfiguringPanel;
		}

		String panelName()
		{
			return cUninstallPanel;
		}
	}

	class PicardConfiguringShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cFinalPanel;
		}

		String panelName()
		{
			return cPicardConfiguringPanel;
		}
	}

	class PicardRegistrationShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			return cFinalPanel;
		}

		String panelName()
		{
			return cPicardRegistrationPanel;
		}
	}

	class FinalShadow extends panelShadow
	{
		String nextPanel(PropertyList pl)
		{
			// An empty name marks the end; findShadow finds no shadow for it, so getNextPanel must
			// not be called once the final page is current, or it would dereference null.
			return "";
		}

		String panelName()
		{
			return cFinalPanel;
		}
	}

	/**
	 * Every page name that a nextPanel can return needs a shadow here, or findShadow fails for it;
	 * since the names differ, the order only affects search time.
	 */
	void createShadowClasses()
	{
		thePanelList = new Vector();
		thePanelList.add(new WelcomeShadow());
		thePanelList.add(new PicardCheckRequirementsShadow());
		thePanelList.add(new LicenceShadow());
		thePanelList.add(new ReadMeShadow());
		thePanelList.add(new PicardDirectoryShadow());
		thePanelList.add(new PicardComponentSelectionShadow());
		thePanelList.add(new PicardDetectUpsTypeShadow());
		thePanelList.add(new PicardBusyDetectShadow());
		thePanelList.add(new PicardDumbUpsTypeShadow());
		thePanelList.add(new PicardSmartUpsTypeShadow());
		thePanelList.add(new PicardUserInfoShadow());
		thePanelList.add(new PicardCommitShadow());
		thePanelList.add(new InstallFilesShadow());
		thePanelList.add(new PicardInstallShadow());
		thePanelList.add(new MenusShadow());
		thePanelList.add(new UninstallShadow());
		thePanelList.add(new PicardConfiguringShadow());
		thePanelList.add(new PicardRegistrationShadow());
		thePanelList.add(new FinalShadow());
	}

	/**
	 * Linear, case-insensitive search by page name; returns null when no shadow matches.
	 */
	panelShadow findShadow(String panelName)
	{
		for (int i = 0; i < thePanelList.size(); i++)
		{
			panelShadow candidate = (panelShadow)thePanelList.elementAt(i);
			if (candidate.panelName().compareToIgnoreCase(panelName) == 0)
				return candidate;
		}
		return null;
	}

	/**
	 * Restores the page saved by the last getNextPanel; called with an empty history, as on the
	 * welcome page, Stack.pop throws EmptyStackException.
	 */
	String getPreviousPanel(PropertyList pl)
	{
		theCurrentPanel = (String)thePanelStack.pop();
		return theCurrentPanel;
	}
	
	String getNextPanel(PropertyList pl)
	{
		// The push must precede the shadow call, because some shadows pop this very entry to keep
		// their page out of the Back history.
		thePanelStack.push(theCurrentPanel);
		panelShadow currentShadow = findShadow(theCurrentPanel);
		theCurrentPanel = currentShadow.nextPanel(pl);
		return theCurrentPanel;
	}

	/**
	 * Holds one shadow per page, filled once by createShadowClasses.
	 */
	private Vector thePanelList = null;
	/**
	 * Names of pages visited, most recent on top; shared by getNextPanel, getPreviousPanel and the
	 * shadows that pop it.
	 */
	private Stack thePanelStack = null;
	private String theCurrentPanel = null;

	public static final String cWelcomePanel						= "WelcomePanel";
	public static final String cPicardCheckRequirementsPanel		= "PicardCheckRequirementsPanel";
	public static final String cLicensePanel						= "LicensePanel";
	public static final String cReadMePanel							= "ReadMePanel";
	public static final String cPicardDirectoryPanel				= "PicardDirectoryPanel";
	public static final String cPicardComponentSelectionPanel		= "PicardComponentSelectionPanel";
	public static final String cPicardDetectUpsTypePanel			= "PicardDetectUpsTypePanel";
	public static final String cPicardBusyDetectPanel				= "PicardBusyDetectPanel";
	public static final String cPicardDumbUpsTypePanel				= "PicardDumbUpsTypePanel";
	public static final String cPicardSmartUpsTypePanel				= "PicardSmartUpsTypePanel";
	public static final String cPicardUserInfoPanel					= "PicardUserInfoPanel";
	public static final String cPicardContactPanel					= "PicardContactPanel";
	public static final String cPicardWebPortPanel					= "PicardWebPortPanel";
	public static final String cPicardCommitPanel					= "PicardCommitPanel";
	public static final String cPicardInstallPanel					= "PicardInstallPanel";
	public static final String cInstallFilesPanel					= "InstallFilesPanel";
	public static final String cMenusPanel							= "MenusPanel";
	public static final String cUninstallPanel						= "UninstallPanel";
	public static final String cPicardConfiguringPanel				= "PicardConfiguringPanel";
	public static final String cPicardRegistrationPanel				= "PicardRegistrationPanel";
	public static final String cFinalPanel							= "FinalPanel";

	public static final String cPicardNextPanel						= "PicardNextPanel";
	public static final String cPicardPrevPanel						= "PicardPrevPanel";
}
