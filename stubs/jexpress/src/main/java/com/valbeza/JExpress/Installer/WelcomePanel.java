/*
 * Stand-in for the JExpress installer engine: one of its own wizard pages,
 * written plainly from what the install flow needs. Not the vendor's code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

/** The first page: what is about to be installed. */
public class WelcomePanel extends WizardPanel {

    public WelcomePanel(PropertyList propertyList, Log log) {
        super(propertyList, log);
        JExpressInstaller installer = JExpressInstaller.getInstaller();
        String packageName = propertyList.getProperty("packageName", "");
        JExpressInstaller.layoutText(this, installer.getLocalizedString("Welcome") + " " + packageName,
                installer.getLocalizedString("WelcomeText"));
    }
}
