import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import com.valbeza.JExpress.Installer.Fixture;
import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import org.junit.After;
import org.junit.Test;

/**
 * UPS detection against the stand-in UPS (stubs/serial-ups, on socat pseudo-terminals;
 * needs socat, and root for the links under /dev).
 */
public class PicardDeviceManagerTest {

	/**
	 * A relative path, so the tests must run from the directory it is relative to.
	 */
	private static final String kStandInUps = "../../stubs/serial-ups/serial-ups.sh";

	/**
	 * Links under /dev need root to be made.
	 */
	private static final String kUpsLink = "/dev/ttyUSB7";

	private static final String kOtherLink = "/dev/ttyACM7";

	private Process theDevice;

	// Starts a device and waits for its port to appear.
	private void start(String link, String... command) throws Exception {
		theDevice = new ProcessBuilder(command).inheritIO().start();
		// Waits up to 5 seconds for the pseudo-terminal link to appear.
		for (int i = 0; i < 50 && !new File(link).exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue("no port at " + link, new File(link).exists());
	}

	private void startUps() throws Exception {
		// Arguments are model, serial number and link, which the smart panel must show back.
		start(kUpsLink, kStandInUps, "Smart-UPS 1000", "QS0123456789", kUpsLink);
	}

	@After
	public void stop() throws Exception {
		if (theDevice != null) {
			theDevice.destroy();
			// Waits for the device to end so the next test does not meet it.
			theDevice.waitFor();
		}
		PicardInstallRulesTest.removeMade();
	}

	// The wizard on the UPS page, with the search on: Next there searches; returns the page the wizard stops on.
	private WizardPanel searchForTheUps() throws Exception {
		PropertyList pl = PicardInstallRulesTest.installer(new PropertyList(), "lib", "components");
		PicardInstallRulesTest.next(pl, 5);
		JExpressInstaller engine = JExpressInstaller.getInstaller();
		Fixture.walk(engine, PicardInstaller.panelManager, PicardPanelManager.cPicardDetectUpsTypePanel);
		// Next on the detect panel starts the search; the panel returned is where the wizard stops
		// after it.
		return Fixture.next(engine);
	}

	// The search passes the busy panel by itself and the smart panel shows the UPS found.
	@Test
	public void searchShowsTheUpsFoundWithTypeSerialAndPort() throws Exception {
		startUps();
		WizardPanel thePanel = searchForTheUps();
		assertEquals(PicardPanelManager.cPicardSmartUpsTypePanel, thePanel.getName());
		Vector<String> theTexts = new Vector<String>();
		for (JLabel theLabel : PicardInstallRulesTest.find(thePanel, JLabel.class)) {
			theTexts.add(theLabel.getText());
		}
		assertTrue(theTexts.toString(), theTexts.containsAll(List.of(PicardResources.UpsType + "Smart-UPS 1000",
				PicardResources.UpsSerial + "QS0123456789", PicardResources.UpsPort + kUpsLink)));
	}

	// With no UPS answering, the search leads to the manual panel, which lists the serial ports.
	@Test
	public void searchWithNoUpsLeadsToTheManualPanelListingThePorts() throws Exception {
		// socat with EXEC:cat echoes whatever is written, so the port answers yet is no UPS.
		start(kOtherLink, "socat", "pty,link=" + kOtherLink + ",rawer", "EXEC:cat");
		WizardPanel thePanel = searchForTheUps();
		assertEquals(PicardPanelManager.cPicardDumbUpsTypePanel, thePanel.getName());
		// The second combo box of the panel holds the ports.
		JComboBox thePorts = PicardInstallRulesTest.find(thePanel, JComboBox.class).get(1);
		Vector<Object> theListed = new Vector<Object>();
		for (int i = 0; i < thePorts.getItemCount(); i++) {
			theListed.add(thePorts.getItemAt(i));
		}
		assertTrue(theListed.toString(), theListed.contains(kOtherLink));
	}

	// A port whose device answers "Y" with something else than "SM" (here an echo) is no UPS.
	@Test
	public void portNotAnsweringSmIsNoUps() throws Exception {
		start(kOtherLink, "socat", "pty,link=" + kOtherLink + ",rawer", "EXEC:cat");
		assertTrue(PicardDeviceManager.getSerialPorts().contains(kOtherLink));
		// Null when no port answers as a UPS.
		assertNull(PicardDeviceManager.findDevice("UPS"));
	}
}
