/*
 * Stand-in for the JExpress installer engine: one of its own wizard pages,
 * written plainly from what the install flow needs. Not the vendor's code.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

/** Adds the package's menus, the property menus, through CustomMenuInstaller. */
public class MenusPanel extends WizardPanel {

    public void setActive(boolean active) {
        if (active) {
            new CustomMenuInstaller(JExpressInstaller.getInstaller(), getErrorLog()).addMenus();
            showNextPanel();
        }
    }

    public boolean isNextButtonEnabled() {
        return false;
    }

    public boolean isPreviousButtonEnabled() {
        return false;
    }

    public MenusPanel(PropertyList propertyList, Log log) {
        super(propertyList, log);
        JExpressInstaller.layoutText(this, JExpressInstaller.getInstaller().getLocalizedString("AddingMenus"), "");
    }
}
