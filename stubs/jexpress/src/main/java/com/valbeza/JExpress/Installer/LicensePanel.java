/*
 * Stand-in for the JExpress installer engine: one of its own wizard pages,
 * written plainly from what the install flow needs. Not the vendor's code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

/** The package's license, license.txt; going on means agreeing to it. */
public class LicensePanel extends WizardPanel {

    public String getNextButtonLabel() {
        return JExpressInstaller.getInstaller().getLocalizedString("AgreeButton");
    }

    public LicensePanel(PropertyList propertyList, Log log) {
        super(propertyList, log);
        JExpressInstaller installer = JExpressInstaller.getInstaller();
        JExpressInstaller.layoutText(this, installer.getLocalizedString("License"), installer.getText("license.txt"));
    }
}
