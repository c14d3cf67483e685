import com.valbeza.JExpress.Installer.CustomInstaller;
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

//--------------------------------------------------------------------------------------
//  P i c a r d R e g i s t r a t i o n P a n e l
//--------------------------------------------------------------------------------------
public class PicardRegistrationPanel extends WizardPanel implements JExpressConstants
{
	private JRadioButton theYesButton;
	private JRadioButton theNoButton;
	private ButtonGroup  theButtonGroup;
	private PropertyList thePropertyList;

	// c o n s t r u c t o r -----------------------------------------------------------
	public PicardRegistrationPanel(PropertyList propertyList, Log log)
	{
		super(propertyList, log);
		LayoutScreen();
		// Assigned after LayoutScreen runs, so LayoutScreen must not read thePropertyList.
		thePropertyList = propertyList;
	}

	// L a y o u t S c r e e n ---------------------------------------------------------
	void LayoutScreen()
	{
		EmptyBorder aBorder = new EmptyBorder(20, 20, 20, 20);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(aBorder);

		// The center panel
		JPanel centerPanel = new JPanel();
		GridBagControl grid = new GridBagControl(centerPanel);

		JLabel title = new JLabel(PicardResources.OnlineRegistrationPanelTitle);
		JLabel descr01 = new JLabel(PicardResources.OnlineRegistrationDescriptionMsg01);

		// Yes starts selected, so moving past the panel without making a choice runs the
		// registration program.
		theYesButton = new JRadioButton(PicardResources.YesButtonText, true);
		theNoButton = new JRadioButton(PicardResources.NoButtonText, false);

		// Group the radio buttons
		theButtonGroup = new ButtonGroup();
		// The group makes the two buttons exclusive, so exactly one is selected at any time.
		theButtonGroup.add(theYesButton);
		theButtonGroup.add(theNoButton);

		grid.addCentered(title);
		grid.addVerticalSpace();
		grid.addCentered(descr01);
		grid.addCentered(theYesButton);
		grid.addCentered(theNoButton);
		grid.addVerticalSpace();

		add(centerPanel);
		setPreferredSize(new Dimension(300, 300));
	}

	// s e t A c t i v e   --------------------------------------------------------------
	public void setActive(boolean active)
	{
		if (active)
		{
			// A silent install skips the panel at once and asks nothing.
			if (PicardInstaller.silentConfiguration.isSilentInstall())
			{
				showNextPanel();
			}
		}
		else
		{
			// Leaving the panel runs registration only for an interactive install with Yes chosen.
			// The cleanup below runs in both modes.
			if (!PicardInstaller.silentConfiguration.isSilentInstall())
			{
				if (theYesButton.isSelected())
				{
					PicardInstaller.platform.RunRegistrationProgram();
				}
			}

			// Remove the leftover C:\apcboot<n>.ini files, starting at 0,
			// until the first one that doesn't exist

			if (isWindowsNT() || isWindows2000())
			{
				int i = 0;
				boolean found;
				File installIni;
				// i advances whether or not the delete succeeds, so a file that can't be removed
				// does not stall the loop.
				do
				{
					installIni = new File( "C:\\apcboot" + i + ".ini");
					found = installIni.exists();
					if (found)
						installIni.delete();
					i++;
				}
				while (found);
			}

			String sourceFile = CustomInstaller.getTempDirectory() + File.separator + "install.log";
			String destFile = thePropertyList.getProperty("applicationDirectory", "") + File.separator +
			    "install.log";
			File currentLog = new File(sourceFile);
			// The copy is best effort. Any failure is swallowed, so leaving the panel never fails
			// because of the log.
			if (currentLog.exists())
			{
				try
				{
					FileSystem.copyFile(sourceFile, destFile);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	// i s P r e v i o u s B u t t o n E n a b l e d   ---------------------------------
	public boolean isPreviousButtonEnabled()
	{
		// never enabled
		return false;
	}

	// i s C a n c e l B u t t o n E n a b l e d   -------------------------------------
	public boolean isCancelButtonEnabled()
	{
		// never enabled
		return false;
	}

	// g e t N a m e  ------------------------------------------------------------------
	public String getName()
	{
		return "PicardRegistrationPanel";
	}
}
