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
 * Configures the system for the installed agent through the platform:
 * components, scripts, uninstall commands; then moves on.
 */
public class PicardConfiguringPanel extends WizardPanel implements JExpressConstants
{
	public PicardConfiguringPanel (PropertyList configuration, Log log) {
		super (configuration, log);
		layoutScreen();
	}

	public void layoutScreen () {
		setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder (new EmptyBorder(20, 20, 20, 20));

		JPanel fieldsPanel = new JPanel();
		GridBagControl panelLayout = new GridBagControl(fieldsPanel);
		panelLayout.addCentered(new JLabel(PicardResources.ConfiguringPanelTitle));
		panelLayout.addVerticalSpace();
		panelLayout.addCentered(new JLabel(PicardResources.ConfiguringDescriptionMsg01));
		panelLayout.addCentered(new JLabel(PicardResources.ConfiguringDescriptionMsg02));

		add(fieldsPanel);
		setPreferredSize(new Dimension (300, 300));
	}

	public void setActive (boolean isActive) {
		if (isActive) {
			PicardInstaller.platform.configureSystem();
			showNextPanel();
		}
	}

	public String getName () {
		return "PicardConfiguringPanel";
	}

	public boolean isNextButtonEnabled() {
		return false;
	}

	public boolean isPreviousButtonEnabled() {
		return false;
	}
}
