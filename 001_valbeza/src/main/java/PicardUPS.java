/**
 * A UPS found on a serial port by PicardDeviceManager: its model name, its
 * serial number and the port it answered on.
 */
public class PicardUPS {

	private String thePortName;

	private String theUpsType;

	private String theUpsSerial;

	public PicardUPS(String portName, String upsType, String upsSerial) {
		thePortName = portName;
		theUpsType = upsType;
		theUpsSerial = upsSerial;
	}

	// the model name, or null if the UPS did not tell it
	public String getUpsType() {
		return theUpsType;
	}

	// the serial number, or null if the UPS did not tell it
	public String getUpsSerial() {
		return theUpsSerial;
	}

	public String getPortName() {
		return thePortName;
	}
}
