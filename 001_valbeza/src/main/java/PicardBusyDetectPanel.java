/*
 * A wizard step that shows a fixed message while it detects a UPS. When the panel becomes active,
 * setActive stops the platform service and installs RS232 support. It then lets identifyUps look
 * up the device and copy its type, serial number and port into the shared installer configuration.
 * Finally it undoes both steps and moves straight on to the next panel. The outcome is also stored
 * as the boolean property UpsDetected.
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

public class PicardBusyDetectPanel extends WizardPanel implements JExpressConstants {


	public PicardBusyDetectPanel(PropertyList configuration, Log log) {
		super(configuration, log);

		layoutScreen();
	}

	public void layoutScreen() {

		// Set layout
		EmptyBorder emptyBorder = new EmptyBorder(20, 20, 20, 20);
		BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(layout);
		setBorder(emptyBorder);

		GridBagControl.getDefaultConstraints().anchor = GridBagConstraints.CENTER;


		GridBagConstraints constraints;

		constraints = GridBagControl.getDefaultConstraints();
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints = GridBagControl.getDefaultConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;

		JPanel buttonPanel = new JPanel();
		GridBagControl buttonPanelControl = new GridBagControl(buttonPanel);

		JLabel descriptionLabel = new JLabel(PicardResources.BusyDetectPanelTitle);
		JLabel descriptionLabel01 = new JLabel(PicardResources.BusyDetectDescriptionMsg01);
		JLabel descriptionLabel02 =new JLabel(PicardResources.BusyDetectDescriptionMsg02);

		buttonPanelControl.addCentered(descriptionLabel);
		buttonPanelControl.addVerticalSpace();

		buttonPanelControl.addCentered(descriptionLabel01);
		buttonPanelControl.addCentered(descriptionLabel02);

		buttonPanelControl.addVerticalSpace();

		// Add button panel
		add(buttonPanel);

		Dimension d = new Dimension(300, 300);
		setPreferredSize(d);

	}

	public void identifyUps() {
		// The device registered under "UPS" is cast to PicardUPS. A null result means no UPS, and
		// the configuration values are then left unchanged.
		PicardUPS upsDevice = (PicardUPS) PicardDeviceManager.findDevice("UPS");
		// Type and serial number fall back to "N/A" when missing, but the port name is copied
		// exactly as returned, null included.
		if (upsDevice != null) {

			// update the numbers and details here
			if (upsDevice.getUpsType() != null)
				PicardInstaller.configuration.setUpsType(upsDevice.getUpsType());
			else
				PicardInstaller.configuration.setUpsType("N/A");

			if (upsDevice.getUpsSerial() != null)
				PicardInstaller.configuration.setUpsSerialNo(upsDevice.getUpsSerial());
			else
				PicardInstaller.configuration.setUpsSerialNo("N/A");

			PicardInstaller.configuration.setUpsPort(upsDevice.getPortName());

			// signals a connection to a UPS was identified
			getPropertyList().setBooleanProperty("UpsDetected", true);

		} else {
			// UPS was not detected
			// maybe disconnected or not connected at all
			getPropertyList().setBooleanProperty("UpsDetected", false);
		}
	}

	/**
	 * Called when this panel is made visible or invisible.
	 * 
	 * @param active
	 *            true if this panel is being shown; it then detects the UPS
	 *            and moves on to the next panel.
	 */
	public void setActive(boolean active) {

		if (active) {
			// Detection runs between installRS232 and removeRS232. The service is stopped before
			// that step and restarted after it, so it is down for the whole check.
			PicardInstaller.platform.stopService();
			PicardInstaller.platform.installRS232();

			identifyUps();

			PicardInstaller.platform.removeRS232();
			PicardInstaller.platform.startService();

			// setActive does not return until identifyUps has finished, so the wizard advances
			// only once detection is complete.
			showNextPanel();

		}
	}

	public String getName() {
		return "PicardBusyDetectPanel"; 
	}

	/**
	 * Both navigation buttons stay disabled; the panel moves on by itself from setActive.
	 */
	public boolean isNextButtonEnabled() {
		return false;
	}

	public boolean isPreviousButtonEnabled() {
		return false;
	}
}
