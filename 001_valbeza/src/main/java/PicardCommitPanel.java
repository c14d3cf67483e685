/*
 * Shows a summary of the user's install choices and, once they are confirmed, prepares the machine
 * for installation. When the panel becomes active it fills a text area with the selected optional
 * components and the chosen UPS type and port, read from static managers on PicardInstaller.
 * Confirming through isOk, or activation in silent mode, creates the application directory, stops
 * the previously installed program with an external command, and records the install type in the
 * property list.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class PicardCommitPanel extends WizardPanel
  implements JExpressConstants
{
  /**
   * Rebuilt from scratch by LoadTextArea each time the panel is activated.
   */
  private JTextArea theText;
  private JScrollPane theScrollpane;


  //--- PicardCommitPanel ----------------------------------------------------------

  public PicardCommitPanel( PropertyList propertyList, Log log )
  {
    super( propertyList, log );
    layoutScreen();
  }


  //--- layoutScreen ---------------------------------------------------------

  public void layoutScreen()
  {
    EmptyBorder border = new EmptyBorder( 20, 20, 20, 20 );
    setLayout( new BoxLayout(this, BoxLayout.Y_AXIS ) );
    setBorder( border );

    JPanel panel = new JPanel();
		GridBagControl control = new GridBagControl(panel);

		JLabel theTitle = new JLabel( PicardResources.CommitPanelTitle );
		JLabel theDescription01 = new JLabel( PicardResources.CommitDescriptionMsg01 );
		JLabel theDescription02 = new JLabel( PicardResources.CommitDescriptionMsg02 );
		final int ROWS = 8;
		final int COLUMNS = 200;
		// Eight rows by 200 columns only sets the preferred size; word wrapping keeps long
		// component titles from running past the visible width.
		theText = new JTextArea( ROWS, COLUMNS );
    theText.setLineWrap( true );
    theText.setWrapStyleWord( true );
    Dimension dimension = new Dimension( 250, 250 );
    theText.setMinimumSize( dimension );

    theScrollpane = new JScrollPane( theText );
    dimension = new Dimension( 250, 150 );
    theScrollpane.setMinimumSize(dimension);

		control.addCentered(theTitle);
		control.addVerticalSpace();
		control.addCentered(theDescription01);
		control.addCentered(theDescription02);
		control.addVerticalSpace();
		control.addCentered( theScrollpane );

    add( panel );

    dimension = new Dimension( 300, 300 );
    setPreferredSize( dimension );
  }


  //--- setActive ----------------------------------------------------------

  public void setActive( boolean flag )
  {
    // Deactivation does nothing, so the summary reflects the choices made up to the moment the
    // panel is shown.
    if ( flag )
    {
      LoadTextArea();
      // In silent mode no one can press Next, so installation is prepared here and the wizard
      // advances on its own.
      if (PicardInstaller.silentConfiguration.isSilentInstall())
      {
        startInstall();
        showNextPanel();
      }
    }
  }


  //--- getName --------------------------------------------------------

  public String getName()
  {
    return "PicardCommitPanel";
  }


  //--- startInstall -----------------------------------------------------------

  private void startInstall( )
  {
  	// we need to create the application directory first thing
  	File file = new File( getPropertyList().getProperty( "applicationDirectory" ) );
		file.mkdirs();

    shutdownOldSoftware( getPropertyList() );

		PicardInstallableComponent installComponent = PicardInstaller.componentManager.getInstallableComponent();
		// The name of the installable component is stored under installType in the same property
		// list that holds applicationDirectory.
		getPropertyList().setProperty( "installType", installComponent.getName() );

  }

  //--- LoadTextArea ----------------------------------------------------------


  private void LoadTextArea()
  {
  	// Clearing first keeps a second activation from appending a duplicate summary.
  	theText.setText( "" );

  	// list selected components for installation

  	boolean first = true;

  	Enumeration componentList = PicardInstaller.componentManager.enumerateSelectedComponents();
  	while ( componentList.hasMoreElements() )
  	{
  		PicardInstallableComponent component = (PicardInstallableComponent) componentList.nextElement();
  		// Required components are skipped, and the heading is written once, just before the first
  		// optional one; with no optional selections neither heading nor list appears.
  		if ( !component.isRequiredComponent() )
  		{
	  		if ( first )
  			{
  			 	theText.append(PicardResources.SummaryComponent + "\r\n");
  			 	first = false;
  			}
  			theText.append( component.getTitle() );
  			theText.append( "\r\n" );
  		}
  	}

  	// list other changes made by the user: UPS type and port

  	theText.append( "\r\n" );

  	// This section is always written, even when only defaults were kept.
  	theText.append( PicardResources.SummaryChanges + "\r\n" );
		theText.append( PicardResources.SummaryUpsType + " " + PicardInstaller.configuration.getUpsType() + "\r\n" );
		theText.append( PicardResources.SummaryUpsPort + " " + PicardInstaller.configuration.getUpsPort() + "\r\n" );
  }


  //--- shutdownOldSoftware -----------------------------------------------------------

	/*
	 * Stop the running program before the files are updated.
	 */
	private void shutdownOldSoftware( PropertyList propertyList)
	{
		String appDir = propertyList.getProperty("applicationDirectory");
		boolean isLinux = propertyList.getBooleanProperty( "Linux" );

		try
		{
		  String[] command;

		  // On Linux the bundled startup script is run with stop; otherwise pcupsmgr in the
		  // application directory is run with -remove.
		  if ( isLinux )
		  {
  		  // Shutdown the running picard program
  		  command = new String[] { appDir + File.separator + "bin//startup", "stop" };
		  }
		  else
		  {
  		    // Remove the service.
  		  command = new String[] { appDir + File.separator + "pcupsmgr", "-remove" };
		  }

		  // Passing an array runs the program directly without a shell, and waiting lets it finish
		  // before any files are replaced. Any exception, such as no program to run yet, is
		  // ignored so installation still proceeds.
		  Process process = Runtime.getRuntime().exec( command );
		  try
		  {
			  process.waitFor();
		  }
		  catch ( Exception e )
		  {
		  }
		}
		catch ( Exception e )
		{
		}
	}


	  /**
	   * Always returns true, so confirming this panel never blocks the wizard once startInstall
	   * has run.
	   */
	  public boolean isOk()
	  {
	    startInstall();
	    return true;
	  }


}
