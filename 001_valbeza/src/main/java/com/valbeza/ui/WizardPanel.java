package com.valbeza.ui;

import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.io.Log;
import com.valbeza.runtime.OS;
import com.valbeza.util.PropertyList;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A page of the install wizard. The installer calls setActive(true) when the
 * page is shown, isOk() when the user presses Next, and setActive(false) when
 * the page is left; the button hooks tell it which buttons the page allows.
 */
public class WizardPanel extends JPanel {

    PropertyList propertyList;
    Log errorLog;

    public PropertyList getPropertyList() {
        return propertyList;
    }

    public Log getErrorLog() {
        return errorLog;
    }

    /** The wizard's Next button. */
    public JButton getNextButton() {
        return JExpressInstaller.getInstaller().getNextButton();
    }

    /** Go on to the next page without asking this one isOk(). */
    public void showNextPanel() {
        JExpressInstaller.getInstaller().showNextPanel(this);
    }

    /** Tell the user; a silent install writes it to the error log. */
    public void note(String message) {
        if (isSilent()) {
            errorLog.write(message);
        } else {
            UiUtilities.note(message);
        }
    }

    /** Ask the user; a silent install takes the answer yes. */
    public boolean ask(String message, String title, String yes, String no) {
        return isSilent() || UiUtilities.ask(message, title, yes, no);
    }

    boolean isSilent() {
        return propertyList != null && propertyList.getBooleanProperty("silentInstall");
    }

    public boolean isLinux() {
        return OS.isLinux();
    }

    public boolean isWindows() {
        return OS.isWindows();
    }

    public boolean isWindowsNT() {
        return OS.isWindowsNT();
    }

    public boolean isWindows2000() {
        return OS.isWindows2000();
    }

    /** Called with true when the page is shown and false when it is left. */
    public void setActive(boolean active) {
    }

    /** May the wizard leave this page by Next? */
    public boolean isOk() {
        return true;
    }

    public boolean isNextButtonEnabled() {
        return true;
    }

    public boolean isPreviousButtonEnabled() {
        return true;
    }

    public boolean isCancelButtonEnabled() {
        return true;
    }

    /** The Next button's label on this page, or null for the usual one. */
    public String getNextButtonLabel() {
        return null;
    }

    /** Forget what the page chose. */
    public void reset() {
    }

    public WizardPanel(PropertyList propertyList, Log errorLog) {
        this.propertyList = propertyList;
        this.errorLog = errorLog;
    }

    public WizardPanel() {
    }
}
