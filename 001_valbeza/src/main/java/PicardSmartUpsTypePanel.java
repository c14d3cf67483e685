/*
 * A wizard step that reports a detected UPS by showing its type, serial number and port, with a
 * title and two description lines above them. The constructor lays out the screen once and creates
 * three empty value labels. Each time the wizard activates the panel, setActive fills those labels
 * from the shared PicardInstaller.configuration.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PicardSmartUpsTypePanel extends WizardPanel implements JExpressConstants
{
	/**
	 * Builds the whole screen during construction, so the three value labels exist before any
	 * setActive call reaches them.
	 */
	public PicardSmartUpsTypePanel (PropertyList configuration, Log log) {
		super (configuration, log);
		layoutScreen();
	}

	public void layoutScreen () {
		EmptyBorder dlgBorder = new EmptyBorder(20, 20, 20, 20);
		setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder (dlgBorder);

		GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;

		GridBagConstraints fillHorizontal = GridBagControl.getDefaultConstraints();
		fillHorizontal.weightx = 1.0;
		fillHorizontal.fill = GridBagConstraints.HORIZONTAL;

		GridBagControl.getDefaultConstraints().fill = GridBagConstraints.HORIZONTAL;
		JPanel fieldsPanel = new JPanel();
		GridBagControl panelLayout = new GridBagControl(fieldsPanel);
		JLabel titlePanelLbl = new JLabel(PicardResources.DetectUpsPanelTitle);
		JLabel descriptionPanelLbl01 = new JLabel(PicardResources.AutoUpsDescriptionMsg01);
		JLabel descriptionPanelLbl02 = new JLabel(PicardResources.AutoUpsDescriptionMsg02);
		theUpsSerialNoLabel = new JLabel();
		theUpsTypeLabel = new JLabel();
		theUpsPortLabel = new JLabel();

		// Rows stack top to bottom in the order they are added: title, the two description lines,
		// then type, serial number and port.
		panelLayout.addCentered(titlePanelLbl);
		panelLayout.addVerticalSpace();

		panelLayout.addCentered(descriptionPanelLbl01);
		panelLayout.addCentered(descriptionPanelLbl02);
		panelLayout.addVerticalSpace();

		panelLayout.addCentered(theUpsTypeLabel);
		panelLayout.addCentered(theUpsSerialNoLabel);
		panelLayout.addCentered(theUpsPortLabel);
		panelLayout.addVerticalSpace();

		add(fieldsPanel);
		setPreferredSize(new Dimension (300, 300));
	}

	/**
	 * Reads the values only on activation, so detection results stored after construction still
	 * appear; deactivating leaves the last text in place.
	 */
	public void setActive (boolean isActive) {
		if (isActive) {
			theUpsTypeLabel.setText (PicardResources.UpsType + PicardInstaller.configuration.getUpsType());
			theUpsSerialNoLabel.setText (PicardResources.UpsSerial + PicardInstaller.configuration.getUpsSerialNo());
			theUpsPortLabel.setText (PicardResources.UpsPort + PicardInstaller.configuration.getUpsPort());
		}
	}

	/**
	 * Returns a fixed identifier instead of any name set on the component.
	 */
	public String getName () {
		return "PicardSmartUpsTypePanel";
	}

	/**
	 * Created in layoutScreen and empty until the first activation.
	 */
	private JLabel theUpsTypeLabel;
	private JLabel theUpsSerialNoLabel;
	private JLabel theUpsPortLabel;
}
