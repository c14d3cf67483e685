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
		setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder (new EmptyBorder(20, 20, 20, 20));

		JPanel fieldsPanel = new JPanel();
		GridBagControl panelLayout = new GridBagControl(fieldsPanel);
		panelLayout.addCentered(new JLabel(PicardResources.InstallFilesPanelTitle));
		panelLayout.addVerticalSpace();
		panelLayout.addCentered(new JLabel(PicardResources.InstallFilesDescriptionMsg01));
		panelLayout.addCentered(new JLabel(PicardResources.InstallFilesDescriptionMsg02));

		add(fieldsPanel);
		setPreferredSize(new Dimension (300, 300));
	}

	public void setActive (boolean isActive) {
		if (isActive) {
			PicardInstallableComponent component = PicardInstaller.componentManager.getInstallableComponent();
			getPropertyList().setProperty("installType", component == null ? "" : component.getName());
			showNextPanel();
		}
	}

	public String getName () {
		return "PicardInstallPanel";
	}

	public boolean isNextButtonEnabled() {
		return false;
	}

	public boolean isPreviousButtonEnabled() {
		return false;
	}
}
