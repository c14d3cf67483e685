import com.fazecast.jSerialComm.SerialPort;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Finds the devices attached to the machine's serial ports. A UPS is asked,
 * in the smart-signalling protocol (2400 baud, 8N1, one character a command,
 * answers ending in CR LF), to identify itself: "Y" is answered by "SM",
 * Ctrl-A by the model name and "n" by the serial number.
 */
public class PicardDeviceManager {

	private static final int kBaudRate = 2400;

	// how long a port may take to answer one command, in milliseconds
	private static final int kAnswerTimeout = 1000;

	// the longest answer read
	private static final int kMaxAnswer = 64;

	private static final byte kSmartModeCommand = 'Y';

	private static final byte kModelCommand = 1;

	private static final byte kSerialCommand = 'n';

	private static final String kSmartModeAnswer = "SM";

	/**
	 * @return the device names of the machine's serial ports
	 */
	public static Vector<String> getSerialPorts() {
		Vector<String> thePorts = new Vector<String>();
		SerialPort[] theCommPorts = SerialPort.getCommPorts();
		for (int i = 0; i < theCommPorts.length; i++) {
			thePorts.addElement(theCommPorts[i].getSystemPortPath());
		}
		return thePorts;
	}

	/**
	 * Asks each serial port in turn for a device of the given type.
	 * 
	 * @param deviceType
	 *            "UPS"
	 * @return the first device that answers (a PicardUPS), or null
	 */
	public static Object findDevice(String deviceType) {
		if (!"UPS".equals(deviceType)) {
			return null;
		}
		Vector<String> thePorts = getSerialPorts();
		for (int i = 0; i < thePorts.size(); i++) {
			PicardUPS theUps = identifyUps(thePorts.get(i));
			if (theUps != null) {
				return theUps;
			}
		}
		return null;
	}

	// Asks the device on the port to identify itself as a UPS; null if it does not.
	private static PicardUPS identifyUps(String portName) {
		SerialPort thePort = SerialPort.getCommPort(portName);
		if (!thePort.openPort()) {
			return null;
		}
		try {
			thePort.setComPortParameters(kBaudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			thePort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, kAnswerTimeout, 0);
			if (!kSmartModeAnswer.equals(ask(thePort, kSmartModeCommand))) {
				return null;
			}
			return new PicardUPS(portName, ask(thePort, kModelCommand), ask(thePort, kSerialCommand));
		}
		finally {
			thePort.closePort();
		}
	}

	// Sends one command; returns the answer without its CR LF, or null if none came.
	private static String ask(SerialPort port, byte command) {
		if (port.writeBytes(new byte[] { command }, 1) != 1) {
			return null;
		}
		ByteArrayOutputStream theAnswer = new ByteArrayOutputStream();
		byte[] theByte = new byte[1];
		while (theAnswer.size() < kMaxAnswer && port.readBytes(theByte, 1) == 1) {
			if (theByte[0] == '\n') {
				return theAnswer.toString().trim();
			}
			theAnswer.write(theByte[0]);
		}
		return theAnswer.size() == 0 ? null : theAnswer.toString().trim();
	}
}
