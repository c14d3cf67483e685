/*
 * Shows a "files are being installed" page while setActive pulls the next component from
 * PicardInstaller.componentManager, writes its name to the shared installType property and at once
 * calls showNextPanel. The static layoutScreen builds the same kind of title-and-two-lines page
 * for any WizardPanel.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Between the file pages: takes the next selected component to install into
 * installType, "" when none is left, and moves on.
 */
public class PicardInstallPanel extends WizardPanel implements JExpressConstants
{
	public PicardInstallPanel (PropertyList configuration, Log log) {
		super (configuration, log);
		layoutScreen();
	}

	public void layoutScreen () {
		layoutScreen(this, PicardResources.InstallFilesPanelTitle, PicardResources.InstallFilesDescriptionMsg01,
			PicardResources.InstallFilesDescriptionMsg02);
	}

	// a page that says what the installer is doing: a title over two lines
	static void layoutScreen (WizardPanel panel, String title, String description01, String description02) {
		panel.setLayout (new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder (new EmptyBorder(20, 20, 20, 20));

		JPanel fieldsPanel = new JPanel();
		GridBagControl panelLayout = new GridBagControl(fieldsPanel);
		panelLayout.addCentered(new JLabel(title));
		panelLayout.addVerticalSpace();
		panelLayout.addCentered(new JLabel(description01));
		panelLayout.addCentered(new JLabel(description02));

		panel.add(fieldsPanel);
		panel.setPreferredSize(new Dimension (300, 300));
	}

	/**
	 * Only activation does work; deactivating the page changes nothing.
	 */
	public void setActive (boolean isActive) {
		if (isActive) {
			PicardInstallableComponent component = PicardInstaller.componentManager.getInstallableComponent();
			// The property is set before showNextPanel, so the value is in place when the wizard
			// moves on.
			getPropertyList().setProperty("installType", component == null ? "" : component.getName());
			showNextPanel();
		}
	}

	public String getName () {
		return "PicardInstallPanel";
	}

	/**
	 * Both buttons stay off, so the user can't step through by hand; the page is left only by the
	 * showNextPanel call in setActive.
	 */
	public boolean isNextButtonEnabled() {
		return false;
	}

	public boolean isPreviousButtonEnabled() {
		return false;
	}
}
