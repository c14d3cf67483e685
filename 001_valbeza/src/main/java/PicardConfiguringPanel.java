/*
 * A wizard step that takes no user input: when shown, it runs the platform's system configuration
 * on the calling thread and then advances at once. Both navigation buttons stay disabled, so the
 * user cannot move on or go back from here by hand.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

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
		PicardInstallPanel.layoutScreen(this, PicardResources.ConfiguringPanelTitle, PicardResources.ConfiguringDescriptionMsg01,
			PicardResources.ConfiguringDescriptionMsg02);
	}

	public void setActive (boolean isActive) {
		if (isActive) {
			// Runs before showNextPanel, so the next step is shown only after configureSystem
			// returns; deactivation does nothing.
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
