/*
 * Stand-in for the JExpress installer engine: one of its own wizard pages,
 * written plainly from what the install flow needs. Not the vendor's code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

/** The package's readme.txt. */
public class ReadMePanel extends WizardPanel {

    public ReadMePanel(PropertyList propertyList, Log log) {
        super(propertyList, log);
        JExpressInstaller installer = JExpressInstaller.getInstaller();
        JExpressInstaller.layoutText(this, installer.getLocalizedString("ReadMe"), installer.getText("readme.txt"));
    }
}
