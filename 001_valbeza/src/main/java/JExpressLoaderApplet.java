/*
 * Applet that sets up a centered status label and reads the "control" parameter. It resolves that
 * value against the page's document base and then runs a write test in the directory from
 * InstallerInstaller.getDirectory. Once the test passes, it hands "-a" and the full URL to
 * load.main. Failures report through UiUtilities.noteError and change the label, and permission
 * failures also open a help page in the browser. The status field is shared: init creates it
 * before havePermissions writes to it.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.runtime.OS;
import com.valbeza.ui.UiUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Applet that starts the JExpress loader for the control URL given
 *  in the "control" applet parameter.
 */
public class JExpressLoaderApplet extends JApplet implements JExpressConstants {

	final boolean debugging = false;

	String controlUrl;
	JLabel status;



	public void init() {
		debugLog("Started init");

		try {

			final int WIDTH = 400;
			// A width of 400 gives a panel 200 pixels tall.
			final int HEIGHT = WIDTH / 2;

			UiUtilities.setLookAndFeel();

			setSize(WIDTH, HEIGHT);
			Container contentPane = getContentPane();
			contentPane.setLayout(new BorderLayout());

			JPanel outerPanel = new JPanel();
			outerPanel.setLayout(new BorderLayout());
			Border border = new BevelBorder(BevelBorder.RAISED);
			outerPanel.setBorder(border);
			status = new JLabel("Preparing JExpress Install Wizard. Please wait...", SwingConstants.CENTER);
			status.setSize(WIDTH, HEIGHT);
			outerPanel.add(status, BorderLayout.CENTER);
			contentPane.add(outerPanel, BorderLayout.CENTER);
			show();
			debugLog("Called show");

			String action = "load";
			controlUrl = getParameter("control");
			// An empty string is handled like a missing parameter, so load.main is not called.
			if (controlUrl == null || controlUrl.length() <= 0) {
				String msg = "No control url specified.";
				debugLog(msg);
				UiUtilities.noteError(msg);
				UiUtilities.update(status, "Error");
			} else {
				try {
					debugLog("controlUrl: " + controlUrl);
					// resolve relative to the document base
					URL url = new URL(getDocumentBase(), controlUrl);
					debugLog("full controlUrl: " + url);
					String cmd = action + "-a " + url;
					debugLog("command: " + cmd);

					// When the write test fails, havePermissions has already reported the error
					// and opened a help page. Nothing more happens here, and the label keeps the
					// text havePermissions set.
					if (havePermissions()) {
						String[] args = { "-a", url.toString() };
						load.main(args);

						UiUtilities.update(status, "JExpress Install Wizard runs in another window");
					}
				}

				catch (java.net.MalformedURLException urlException) {
					String[] msg = { "Bad control url:", controlUrl };
					debugLog(msg[0] + msg[1]);
					UiUtilities.noteError(msg);
					UiUtilities.update(status, "Error");
				}
			}
		} catch (Exception e) {
			// Any other exception lands here, including a MalformedURLException thrown while
			// havePermissions builds its help URL; it is passed to load.log and the label shows
			// "Error".
			debugLog(e);
			load.log(e);
			UiUtilities.update(status, "Error");
		}
	}


	/**
	 * Returns true only if the directory exists or can be created and a small file named "xyzzy"
	 * can be written into it. Any Throwable along the way counts as missing permission.
	 */
	boolean havePermissions() throws java.net.MalformedURLException {

		boolean havePermissions = true;

		try {
			File identitydbDir = InstallerInstaller.getDirectory();
			havePermissions = identitydbDir.exists() || identitydbDir.mkdirs();

			if (havePermissions) {
				File writeTest = new File(identitydbDir, "xyzzy");
				try {
					FileWriter writer = new FileWriter(writeTest);
					writer.write("test");
					writer.close();
				} catch (Throwable th) {
					havePermissions = false;
				}
				// The test file is deleted even when the write failed, so a partly created file is
				// removed as well.
				writeTest.delete();
			}
		} catch (Throwable th) {
			havePermissions = false;
		}

		if (!havePermissions) {
			String protect = "Permissions file (identitydb.obj) is not in the correct directory.";
			UiUtilities.update(status, protect);
			UiUtilities.noteError(protect);
			// The help page opened depends on OS.isWindows.
			URL url;
			if (OS.isWindows())
				url = new URL("http://www.installer-vendor.example/JExpress/Eval/ewinapp.html");
			else
				url = new URL("http://www.installer-vendor.example/JExpress/Eval/eapp.html");
			getAppletContext().showDocument(url);
		}

		debugLog("havePermissions: " + havePermissions);
		return havePermissions;
	}


	/**
	 * Requests "JExpressLoader" for the control URL through InstallerInstaller and returns its
	 * isOk result. When isFirewallError is set, it first shows the firewall notice.
	 */
	boolean installLoader() throws java.net.MalformedURLException {
		InstallerInstaller installer = new InstallerInstaller();
		installer.getFile("JExpressLoader", controlUrl);
		boolean ok = installer.isOk();
		if (installer.isFirewallError()) {
			debugLog("Firewall error while installing loader");

			String host;
			try {
				// The URL is parsed here without the document base, so a relative value throws and
				// the raw string is used as the host.
				URL url = new URL(controlUrl);
				host = url.getHost();
			} catch (Exception e) {
				host = controlUrl;
			}

			firewallExit(host);

		}
		debugLog("installLoader: " + ok);
		return ok;
	}


	/**
	 * Shows a fixed proxy or firewall message and opens a help page.
	 */
	void firewallExit(String host) throws java.net.MalformedURLException {
		String msg = "Detected proxy or firewall. Use Firewall installer version.";
		UiUtilities.noteError(msg);
		URL url = new URL("http://www.installer-vendor.example/JExpress/Eval/esa.html");
		getAppletContext().showDocument(url);
	}


	/**
	 * Adds "name=value" to parameters only when the applet parameter is present and non-empty. For
	 * example, a parameter "lang" with value "en" adds "lang=en".
	 */
	void addParameter(String name, Vector parameters) {
		String value = getParameter(name);
		if (value != null && value.length() > 0) {
			parameters.addElement(name + "=" + value);
		}
	}


	void debugLog(String msg) {
	}


	void debugLog(Throwable th) {
	}

}
