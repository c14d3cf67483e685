/*
 * Wizard panel that settles which components to install and checks that the choice can be
 * installed. Activation skips the panel at once, so its labels only say that no components are
 * offered. The work happens in isOk: it rebuilds the selection in PicardInstaller.componentManager
 * from the required components, lets the user drop components whose configured installed version
 * is newer, and then checks dependencies and disk space. Each failed check reports through note,
 * and isOk returns false if either check fails.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PicardComponentSelectionPanel extends WizardPanel
  implements JExpressConstants
{


  //--- PicardComponentSelectionPanel ----------------------------------------------------------

  public PicardComponentSelectionPanel( PropertyList propertyList, Log log )
  {
    super( propertyList, log );
    layoutScreen();
  }


  //--- layoutScreen ---------------------------------------------------------

  public void layoutScreen()
  {
    EmptyBorder border = new EmptyBorder( 20, 20, 20, 20 );
    setLayout( new BoxLayout(this, BoxLayout.Y_AXIS ) );
    setBorder(border );
    // Anchor, weight and fill are set on the constraints returned by
    // GridBagControl.getDefaultConstraints before this panel's control is created.
    GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;
    GridBagConstraints constraints = GridBagControl.getDefaultConstraints();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;

    JPanel panel = new JPanel();
		GridBagControl control = new GridBagControl(panel);

		JLabel theTitle = new JLabel( PicardResources.ComponentSelectionPanelTitle );
		theTitle.setFont( new Font( "Bold", Font.BOLD, 12 ) );

		JLabel theDescription01 = new JLabel( PicardResources.ComponentSelectionDescriptionMsg01 );
		JLabel theDescription02 = new JLabel( PicardResources.ComponentSelectionDescriptionMsg02 );
		JLabel theNoComponents = new JLabel( PicardResources.ComponentSelectionNoComponents );

		control.addCentered( theTitle );
		control.addVerticalSpace();
		control.addCentered( theDescription01 );
		control.addCentered( theDescription02 );
		control.addVerticalSpace();
		control.addCentered( theNoComponents );

		control.addVerticalSpace();

		add( panel );

    Dimension dimension = new Dimension( 300, 300 );
    setPreferredSize( dimension );
  }


  //--- setActive --------------------------------------------------------

  public void setActive ( boolean flag )
  {
    if (flag)
    {
      // Defaults are chosen (currently none), and the wizard moves on without waiting on this
      // panel.
      selectDefaultOptions();
      showNextPanel();
    }
  }


  //--- getName --------------------------------------------------------

  public String getName()
  {
    return "PicardComponentSelectionPanel";
  }


  //--- isOk ------------------------------------------------------------------

  public boolean isOk()
  {
    // The order matters: the selection is rebuilt first, the version prompts may shrink it, and
    // only then are dependencies and size measured against what remains.
    saveSelectedChoices();
    CheckVersions();
    boolean rc = true;

    // Both checks always run, so the user sees every dependency note and the disk note in one
    // attempt.
    if (MissingDependency())
      {
        rc = false;
      }

    if (NoDiskSpace())
      {
        rc = false;
      }

    return rc;
  }


  //---selectDefaultOptions --------------------------------------------------------

  private void selectDefaultOptions( )
  {
  	// no optional components to select currently.
  }


  //--- saveSelectedChoices ------------------------------------------------------

  private void saveSelectedChoices()
  {
    Enumeration enumeration = PicardInstaller.componentManager.enumerateAllComponents();
    PicardInstaller.componentManager.clearSelection();
    while ( enumeration.hasMoreElements() )
    {
      PicardInstallableComponent component = (PicardInstallableComponent) enumeration.nextElement();

      // Only required components are selected. Any other component is left out on each call
      // because the selection was cleared first.
      if ( component.isRequiredComponent() )
      {
				PicardInstaller.componentManager.addSelection( component );
      }
    }
  }


  //--- MissingDependency --------------------------------------------------------

  private boolean MissingDependency()
  {
    boolean rc = false;

    Enumeration components = PicardInstaller.componentManager.enumerateSelectedComponents();
    while ( components.hasMoreElements() )
      {
        PicardInstallableComponent component = (PicardInstallableComponent) components.nextElement();
        Vector required = component.getRequiredComponents();
        for ( int i=0; i<required.size(); i++ )
          {
	    // Each required name is looked up in the full list and must also be in the selection.
	    // Every missing pair gets its own note, and the loop keeps going.
	    PicardInstallableComponent testingComp = PicardInstaller.componentManager.findComponent((String) required.elementAt(i) );

            if (!PicardInstaller.componentManager.isSelected(
            		testingComp ))
              {
        	rc = true;
        	note(component.getTitle() + " "
				+ PicardResources.MsgComponentRequires
				+ " "
				+ testingComp.getTitle());
	      }
          }
      }

    return rc;
  }


  //--- NoDiskSpace --------------------------------------------------------

  private boolean NoDiskSpace( )
  {
    long required = 0;

    Enumeration components = PicardInstaller.componentManager.enumerateSelectedComponents();
    while ( components.hasMoreElements() )
      {
        PicardInstallableComponent component = (PicardInstallableComponent) components.nextElement();
        // Each size is widened to long before it is added to the running total.
        required += (long) component.getSize();
      }

    String applicationDirectory = getPropertyList().getProperty( "applicationDirectory" );
    long available = PicardInstaller.platform.getDiskSpace(applicationDirectory);

		if ( available != -1 )
		{
			// Free space is divided by 1024 before it is compared with the summed sizes. For
			// example, 2,097,152 available becomes 2048, and a required 3000 produces a shortfall
			// note of 952.
			available = available / 1024;

			if ( required > available )
			{
				note( PicardResources.MsgNoDiskSpace + " "
				  + ( required - available ) + " "
				  + PicardResources.MsgNoDiskSpaceUnits );
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// A result of -1 means the space could not be measured; the user is told, but
			// installation is allowed.
			note( PicardResources.MsgUnknownDiskSpace );
			return false;
		}
  }


  //--- CheckVersions --------------------------------------------------------

  public void CheckVersions( )
  {
    Enumeration components = PicardInstaller.componentManager.enumerateSelectedComponents();
    while ( components.hasMoreElements() )
    {
      PicardInstallableComponent component = (PicardInstallableComponent) components.nextElement();
      // A component is removed only when the configuration reports a higher installed version than
      // this component's version and ask returns true. With an equal or lower version, the &&
      // stops early and no question is asked.
      if ( component.getVersion() < PicardInstaller.configuration.getVersion( component.getName() ) &&
        ask( PicardResources.MsgComponentExist1
          + " " + component.getTitle() + " "
          + PicardResources.MsgComponentExist2, PicardResources.MsgComponentExist3, PicardResources.MsgComponentExist4, PicardResources.MsgComponentExist5) )
     	 {
          PicardInstaller.componentManager.removeSelection(component);
      }
    }
  }


  //--- getSelectedState --------------------------------------------------------

  private boolean getSelectedState( String name )
  {
		// The default comes from the component; in a silent install the silent configuration
		// decides, given that default.
		boolean selected = PicardInstaller.componentManager.findComponent( name ).isSelectedByDefault();
		if (PicardInstaller.silentConfiguration.isSilentInstall())
		{
			selected = PicardInstaller.silentConfiguration.installComponent(name, selected);
		}

		return selected;
  }

}
