/*
 * Stand-in for the JExpress installer engine: one of its own wizard pages,
 * written plainly from what the install flow needs. Not the vendor's code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

/** The last page: where the product was installed. Next finishes. */
public class FinalPanel extends WizardPanel {

    public void setActive(boolean active) {
        if (active) {
            JExpressInstaller installer = JExpressInstaller.getInstaller();
            removeAll();
            JExpressInstaller.layoutText(this, installer.getLocalizedString("Finished"),
                    installer.getLocalizedString("FinishedText") + " "
                            + getPropertyList().getProperty("applicationDirectory", ""));
        }
    }

    public String getNextButtonLabel() {
        return JExpressInstaller.getInstaller().getLocalizedString("FinishButton");
    }

    public boolean isPreviousButtonEnabled() {
        return false;
    }

    public FinalPanel(PropertyList propertyList, Log log) {
        super(propertyList, log);
    }
}
