/*
 * A wizard step with one check box, whose state is kept in the SkipAutoDetect property of the
 * shared property list. On activation the box is loaded from that property, unchecked when it is
 * unset; on deactivation it is written back, so the choice survives moving between steps. In a
 * silent install the box is set from the silent configuration's auto-detect flag, inverted, and
 * the wizard moves on without waiting.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Asks whether the installer searches the serial ports for the UPS or the
 * user chooses it by hand: sets SkipAutoDetect. A silent install detects the
 * UPS unless silentInstall.ini gives its type.
 */
public class PicardDetectUpsTypePanel extends WizardPanel implements JExpressConstants
{
	public PicardDetectUpsTypePanel (PropertyList configuration, Log log) {
		super (configuration, log);
		layoutScreen();
	}

	public void layoutScreen () {
		setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder (new EmptyBorder(20, 20, 20, 20));

		GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;
		JPanel fieldsPanel = new JPanel();
		GridBagControl panelLayout = new GridBagControl(fieldsPanel);

		theSkipAutoDetectBox = new JCheckBox(PicardResources.DetectUpsSkipAutoFieldLabel);
		theSkipAutoDetectBox.setToolTipText(PicardResources.DetectUpsSkipAutoFieldHelp);

		panelLayout.addCentered(new JLabel(PicardResources.DetectUpsPanelTitle));
		panelLayout.addVerticalSpace();
		panelLayout.addCentered(new JLabel(PicardResources.DetectUpsDescriptionMsg01));
		panelLayout.addCentered(new JLabel(PicardResources.DetectUpsDescriptionMsg02));
		panelLayout.addCentered(new JLabel(PicardResources.DetectUpsDescriptionMsg03));
		panelLayout.addVerticalSpace();
		panelLayout.addCentered(theSkipAutoDetectBox);

		add(fieldsPanel);
		// The preferred size is fixed at 300 by 300 pixels, whatever the length of the label text.
		setPreferredSize(new Dimension (300, 300));
	}

	public void setActive (boolean isActive) {
		if (isActive) {
			theSkipAutoDetectBox.setSelected(getPropertyList().getBooleanProperty("SkipAutoDetect", false));
			if (PicardInstaller.silentConfiguration.isSilentInstall()) {
				// Overrides the stored value, so the silent settings win: the box is checked
				// exactly when auto-detect is off.
				theSkipAutoDetectBox.setSelected(!PicardInstaller.silentConfiguration.getAutoDetect());
				showNextPanel();
			}
		}
		else {
			// Written on every deactivation, whether the user moves forward or back.
			getPropertyList().setBooleanProperty("SkipAutoDetect", theSkipAutoDetectBox.isSelected());
		}
	}

	public String getName () {
		return "PicardDetectUpsTypePanel";
	}

	private JCheckBox theSkipAutoDetectBox;
}
