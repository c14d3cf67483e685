import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/**
 * UPS detection against the stand-in UPS (stubs/serial-ups, on socat pseudo-terminals;
 * needs socat, and root for the links under /dev).
 */
public class PicardDeviceManagerTest {

	private static final String kStandInUps = "../../stubs/serial-ups/serial-ups.sh";

	private static final String kUpsLink = "/dev/ttyUSB7";

	private static final String kOtherLink = "/dev/ttyACM7";

	private Process theDevice;

	// Starts a device and waits for its port to appear.
	private void start(String link, String... command) throws Exception {
		theDevice = new ProcessBuilder(command).inheritIO().start();
		for (int i = 0; i < 50 && !new File(link).exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue("no port at " + link, new File(link).exists());
	}

	private void startUps() throws Exception {
		start(kUpsLink, kStandInUps, "Smart-UPS 1000", "QS0123456789", kUpsLink);
	}

	@After
	public void stop() throws Exception {
		if (theDevice != null) {
			theDevice.destroy();
			theDevice.waitFor();
		}
	}

	// The busy panel, in the GUI and in the silent install, detects the UPS on its port.
	@Test
	public void findsUpsWithTypeSerialAndPort() throws Exception {
		startUps();
		PicardUPS theUps = (PicardUPS) PicardDeviceManager.findDevice("UPS");
		assertNotNull(theUps);
		assertEquals("Smart-UPS 1000", theUps.getUpsType());
		assertEquals("QS0123456789", theUps.getUpsSerial());
		assertEquals(kUpsLink, theUps.getPortName());
	}

	// The manual panel's port list holds the stand-in's port.
	@Test
	public void serialPortsHoldStandInPort() throws Exception {
		startUps();
		assertTrue(PicardDeviceManager.getSerialPorts().contains(kUpsLink));
	}

	// A port whose device answers "Y" with something else than "SM" (here an echo) is no UPS.
	@Test
	public void portNotAnsweringSmIsNoUps() throws Exception {
		start(kOtherLink, "socat", "pty,link=" + kOtherLink + ",rawer", "EXEC:cat");
		assertTrue(PicardDeviceManager.getSerialPorts().contains(kOtherLink));
		assertNull(PicardDeviceManager.findDevice("UPS"));
	}
}
