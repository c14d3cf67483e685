/*
 * Runs the installer's prerequisite checks each time the wizard shows this panel, then either
 * moves on by itself or explains why installation cannot go on. The layout builds a title and five
 * centred labels once. Each activation rewrites them for the first check that fails, in a fixed
 * order: platform, five-node Japanese limit, PowerChute plus, administrator or root rights, then
 * UPS manager. The platform check also extracts the native code and creates
 * PicardInstaller.platform, which the permission check reads later, so that order must hold. Every
 * failure except the UPS manager warning disables Next.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PicardCheckRequirementsPanel extends WizardPanel implements JExpressConstants
{

	//--- variables --------------------------------------------------------

	private JLabel theTitle;
	/**
	 * Lines three to five start blank. Only the five-node restriction message fills them; every
	 * other message sets just lines one and two.
	 */
	private JLabel theDescription01;
	private JLabel theDescription02;
	private JLabel theDescription03;
	private JLabel theDescription04;
	private JLabel theDescription05;


  //--- PicardCheckRequirementsPanel ----------------------------------------------------------

  public PicardCheckRequirementsPanel( PropertyList propertyList, Log log )
  {
    // The layout is built straight after the base class is set up, so the labels exist before
    // setActive can touch them.
    super( propertyList, log );
    layoutScreen();
  }


  //--- layoutScreen --------------------------------------------------------

  public void layoutScreen()
  {
    // A vertical BoxLayout on the panel itself holds the single inner grid panel, with a 20-pixel
    // margin on each side.
    EmptyBorder border = new EmptyBorder(20, 20, 20, 20 );
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder( border );

    JPanel panel = new JPanel();
		// The inner panel receives the labels through GridBagControl, in the order of the calls
		// below.
		GridBagControl control = new GridBagControl(panel);

		theTitle = new JLabel( PicardResources.CheckingRequirementsPanelTitle );
		theDescription01 = new JLabel( PicardResources.CheckingRequirementsDescriptionMsg01 );
		theDescription02 = new JLabel( PicardResources.CheckingRequirementsDescriptionMsg02 );
		theDescription03 = new JLabel( "" );	// we have 3 lines of description text for requirements problems
		theDescription04 = new JLabel( "" );
		theDescription05 = new JLabel( "" );

		control.addCentered(theTitle);
		control.addVerticalSpace();
		control.addCentered(theDescription01);
		control.addCentered(theDescription02);
		control.addCentered(theDescription03);
		control.addCentered(theDescription04);
		control.addCentered(theDescription05);
		control.addVerticalSpace();

    add( panel );

    Dimension dimension = new Dimension( 200, 200 );
    setPreferredSize(dimension);
  }


  //--- setActive --------------------------------------------------------

  public void setActive ( boolean flag )
  {
  	if ( flag ) // only do the check if the panel is being activated.
  	{
  			// Lines one and two go back to the checking text on each activation, so a message from
  			// an earlier visit does not stay in them.
  			theDescription01.setText( PicardResources.CheckingRequirementsDescriptionMsg01 );
	  		theDescription02.setText( PicardResources.CheckingRequirementsDescriptionMsg02 );		
  			
	  		// SetupNativeCode must come first because it assigns PicardInstaller.platform, which
	  		// permissionsOK reads further down this chain; only the first matching condition is
	  		// shown.
	  		if ( !SetupNativeCode() )
	  		{
	  			theTitle.setText( PicardResources.WrongPlatformPanelTitle );
	  			theDescription01.setText( PicardResources.WrongPlatformDescriptionMsg01 );
	  			theDescription02.setText( PicardResources.WrongPlatformDescriptionMsg02 );
	  			// With Next disabled the user cannot move past this panel, and the panel does not
	  			// advance by itself.
	  			getNextButton().setEnabled( false );
	  		}
				// check if this product has a 5-node restriction for Japanese localization
				else if ( is5NodeRestriction() )
				{
	  			theTitle.setText( PicardResources.FiveNodeJapaneseRestrictionPanelTitle );	
	  			theDescription01.setText( PicardResources.FiveNodeJapaneseRestrictionDescriptionMsg01 );
	  			theDescription02.setText( PicardResources.FiveNodeJapaneseRestrictionDescriptionMsg02 );
	  			theDescription03.setText( PicardResources.FiveNodeJapaneseRestrictionDescriptionMsg03 );
	  			theDescription04.setText( PicardResources.FiveNodeJapaneseRestrictionDescriptionMsg04 );
	  			theDescription05.setText( PicardResources.FiveNodeJapaneseRestrictionDescriptionMsg05 );
	  			getNextButton().setEnabled( false );
				}
	  		else if ( isPowerChutePlusInstalled() )
	  		{
	  			theTitle.setText( PicardResources.PowerChuteInstalledPanelTitle );	
	  			theDescription01.setText( PicardResources.PowerChuteInstalledDescriptionMsg01 );
	  			theDescription02.setText( PicardResources.PowerChuteInstalledDescriptionMsg02 );
	  			getNextButton().setEnabled( false );
	  		}
	  		else if ( !permissionsOK() )
	  		{
	  			// The same permission failure is worded for root on Linux and for administrator on
	  			// Windows.
	  			if ( isLinux() )
	  			{
	  				theTitle.setText( PicardResources.NotRootPanelTitle );	
	  				theDescription01.setText( PicardResources.NotRootDescriptionMsg01 );
	  				theDescription02.setText( PicardResources.NotRootDescriptionMsg02 );
	  			}
	  			else
	  			{
	  				theTitle.setText( PicardResources.NotAdministratorPanelTitle );	
	  				theDescription01.setText( PicardResources.NotAdministratorDescriptionMsg01 );
	  				theDescription02.setText( PicardResources.NotAdministratorDescriptionMsg02 );
	  			}
	  			getNextButton().setEnabled( false );
	  		}
	  		else if ( isUpsManagerInstalled() )
	  		{
	  			// Unlike the branches above, this one leaves Next enabled, so the user may
	  			// continue after reading the warning; the panel still waits for the user.
	  			theTitle.setText( PicardResources.UpsManagerInstalledPanelTitle );	
	  			theDescription01.setText( PicardResources.UpsManagerInstalledDescriptionMsg01 );
	  			theDescription02.setText( PicardResources.UpsManagerInstalledDescriptionMsg02 );
	  		}
	  		else
	  		{
	  			// When every check passes, the wizard goes straight to the next panel without
	  			// waiting for the user.
	  			showNextPanel();
	  		}
	}
  }


  //--- getName --------------------------------------------------------

  public String getName()
  {
    return "PicardCheckRequirementsPanel";
  }


  //--- permissionsOK --------------------------------------------------------

  private boolean permissionsOK()
  {
		// Must have administrator or root permission.
		return PicardInstaller.platform.isRoot();
  }


  //--- correctPlatform --------------------------------------------------------

  private boolean correctPlatform()
  {
		// A Windows package passes only on NT or 2000 whose registry CurrentVersion is at least
		// 4.0; any other package passes only on Linux.
		boolean correctPlatform = false;

		// Decide if supported platform.
		if (PicardNative.isWinPackage())
		{
			if ( isWindowsNT() || isWindows2000() )
			{
				correctPlatform = true;
	
				WindowsOS registry = new WindowsOS( );
				String version = registry.queryWindowsRegistry( "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "CurrentVersion" );
				// A missing registry value keeps the result true. A value of "3.51" parses to
				// 3.51, which is below 4.0 and rejects the platform, while "5.0" passes.
				if ( version != null && Float.parseFloat( version ) < 4.0 )
				{
					correctPlatform = false;
				}
			}
			else
			{
				correctPlatform = false;
			}
		}
		else
		{
			if ( isLinux() )
			{
				correctPlatform = true;
			}
			else
			{
				correctPlatform = false;
			}
		}

		return correctPlatform;
  }


  //--- SetupNativeCode --------------------------------------------------------

  /* setup native code for installer */
  private boolean SetupNativeCode()
  {
	  // Extraction happens whatever the platform outcome. The Linux property and the platform
	  // object are set only when the platform is accepted, so PicardInstaller.platform is left as
	  // it was on a rejected platform.
	  PicardNative.extractNativeCode();
    boolean correctPlatform = correctPlatform();
    if ( correctPlatform )
    {
    	// The Linux flag goes into the property list returned by getPropertyList.
    	getPropertyList().setBooleanProperty( "Linux", isLinux() );
      if ( isLinux() )
      {
    		PicardInstaller.platform = new PicardLinuxPlatform( getPropertyList() );
      }
      else
      {
    		PicardInstaller.platform = new PicardWindowsPlatform( getPropertyList() );
      }
    }

    return correctPlatform;
  }


  //--- is5NodeRestriction --------------------------------------------------------

	// A Japanese localized product limited to 5 nodes cannot be installed here.
	private boolean is5NodeRestriction()
	{
		boolean restriction = false;
		
		// The restriction needs both a language code of ja and a Product.Nodes system property of
		// exactly "5"; a missing property, or any other value such as "10", lets installation
		// continue.
		if ( PicardResources.Language_code == "ja" ) // if product is localized for Japanese
		{
			String productnodes = System.getProperty( "Product.Nodes" );
			if ( productnodes != null && productnodes.equals( "5" ) )
			{
				restriction = true;
			}
		}

		return restriction;
	}


  //--- isPowerChutePlusInstalled --------------------------------------------------------

	/* It is an error to try to install Picard FWD while PCPlus is still installed. */
	private boolean isPowerChutePlusInstalled()
	{
		boolean installed = false;

		if ( isWindows() )
		{
			WindowsOS os = new WindowsOS( );

			// On Windows the product counts as installed when the registry ImagePath value names a
			// file that exists.
			String result = os.queryWindowsRegistry( "HKEY_LOCAL_MACHINE\\Software\\APC\\PowerChute plus\\CurrentVersion", "ImagePath" );
			if ( result != null )
			{
				File file = new File( result );
				if ( file != null )
				{
					installed = file.exists();
				}
			}
			else
			{
				// When Windows has no such registry entry, the presence of /etc/apc_repository is
				// taken as the sign instead.
				File file = new File( "/etc/apc_repository" );
				if ( file != null )
				{
					installed = file.exists();
				}
			}
		}
		else if ( isLinux() )
		{
			// Look for the existence of the upsd init script.
			File checkfile = new File( "/etc/rc.d/init.d/upsd" );
			// A script in either of the two init directories is enough to report the product as
			// installed.
			File checkfile2 = new File( "/etc/init.d/upsd" );
			if ( checkfile.exists() || checkfile2.exists() )
			{
					installed = true;
			}
		}

		return installed;
	}


  //--- isUpsManagerInstalled --------------------------------------------------------

	/* This is only a warning: the Next button stays enabled. */
	private boolean isUpsManagerInstalled()
	{
		boolean installed = false;

		if ( isWindows() )
		{
			WindowsOS os = new WindowsOS( );

			// On Windows the check passes only when the service's AppDirectory registry value
			// names a path that exists.
			String result = os.queryWindowsRegistry( "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\PowerChuteUpsManager\\Parameters", "AppDirectory" );
			if ( result != null )
			{
				File file = new File( result );
				if ( file != null )
				{
					installed = file.exists();
				}
			}
		}
		else
		{
			// Every system that is not Windows is checked through the PBEAgent init script.
			File file = new File( "/etc/rc.d/init.d/PBEAgent" );
			if ( file != null )
			{
				installed = file.exists();
			}
		}

		// RPM builds skip this check.
		if (PicardInstaller.RPMBuild()) installed = false;
		return installed;
	}
}
