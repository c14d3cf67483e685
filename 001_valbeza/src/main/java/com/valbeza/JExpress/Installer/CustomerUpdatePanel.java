/*
 * Collects a licensee name, user id and serial number, and stores them in the application's
 * JExpress/update.control properties file when the user leaves the panel. Deactivation triggers
 * the save: setActive(false) records the application directory in programDir, validates the three
 * fields with isOk, loads the existing file into the properties field, overwrites three keys and
 * writes the list back. programDir must be set before updatePropertiesFilename first runs, because
 * that method builds the path from it and caches it. The constructor only builds the form.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.JExpress.Updater.UpdatePropertyNames;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 *  A panel that collects the customer's update credentials and
 *  saves them in the update control file.
 */
public class CustomerUpdatePanel
    extends WizardPanel
    implements InstallPropertyNames, com.valbeza.JExpress.Updater.UpdatePropertyNames, JExpressConstants
{

    /** 
     * All auto-run routines should be here. If it's 
     * not an auto-run panel, don't put anything 
     * in this method.
     */
    public void setActive(boolean active)
    {

        // Moving to a different panel
        // (not activating this panel).
        if (!active)
        {
            // Save the user name and serial number from
            // this panel in the "JExpress/update.control" file.
            programDir = getPropertyList().getProperty("applicationDirectory", "");
            // isOk shows its own message dialog on failure; when it returns false nothing is
            // written.
            if ((programDir != null) && isOk())
            {
                // Save the user name and serial number.
                properties = new PropertyList();
                // Writing happens only after a successful load, so an update.control that is
                // missing or unreadable is left as it is and never created here.
                if (loadPropertyList())
                {
                    // Field-to-key mapping: the userName field goes to "licenseeName", userId to
                    // "userName", and serialNumber to "password".
                    properties.setProperty("licenseeName", userName.getText());
                    properties.setProperty("userName", userId.getText());
                    properties.setProperty("password", serialNumber.getText());
                    savePropertyList();
                }
            }
        }

    }


    /**
     * Returns true only when all three fields exist and are non-empty and the serial number has at
     * least eight characters; each failure shows a note naming the problem.
     */
    public boolean isOk()
    {
        boolean ok = false;

        if ((userName == null)
            || (userId == null)
            || (serialNumber == null)
            || (userName.getText().length() <= 0)
            || (userId.getText().length() <= 0)
            || (serialNumber.getText().length() <= 0)
            )
        {
            String [] message = new String[] {
                "Enter your name and the user id/password",
                "issued to you when you purchased JExpress."
            };
            UiUtilities.note(message, JExpressInstaller.getInstaller().getLocalizedString("Ok"));
        }
        else if (serialNumber.getText().length() < 8)
        {
            // Example: a serial number "abc1234" has 7 characters and is rejected here; "abcd1234"
            // has 8 and passes.
            String message = "Invalid user id and/or serial number.";
            UiUtilities.note(message, JExpressInstaller.getInstaller().getLocalizedString("Ok"));
        }
        else
            ok = true;

        return ok;
    }


    /** 
     * Don't allow the user to push the Previous button.
     */
    public boolean isPreviousButtonEnabled()
    {
        return false;
    }


    private boolean loadPropertyList()
    {
        boolean success = true;

        try {
            FileInputStream fis = new FileInputStream(updatePropertiesFilename());
            if (fis != null)
            {
                // Any exception from opening or reading the file is caught below and reported as
                // false.
                properties.load(fis);
                fis.close();
            }
            else
                success = false;
        } catch (Exception e) {
            success = false;
        }

        return success;
    }
    
    
    public boolean savePropertyList()
    {
        boolean success = true;

        try {
            FileOutputStream fos = new FileOutputStream(updatePropertiesFilename());
            // The whole list is written back, so keys read from the file that this panel doesn't
            // set are kept.
            properties.save(fos, "JExpress Update Properties");
            fos.close();
        } catch (Exception e) {
            success = false;
        }
    
        return success;
    }
    
    /**
     * Builds the path once and caches it in updatePropertiesName. Example: programDir "/opt/app"
     * gives "/opt/app/JExpress/update.control" on a system whose separator is '/'; later changes
     * to programDir don't change the cached path.
     */
    private String updatePropertiesFilename()
    {
        if ((updatePropertiesName == null) || (updatePropertiesName.length() <= 0))
            updatePropertiesName = new StringBuffer().append(programDir).
                append(File.separatorChar).append("JExpress").
                append(File.separatorChar).append("update.control").toString();
        return updatePropertiesName;
    }
    
    
    public CustomerUpdatePanel(com.valbeza.util.PropertyList propertyList,
                    com.valbeza.io.Log log)
    {
        super(propertyList, log);

        int border = 20;
        EmptyBorder emptyBorder = new EmptyBorder(border, border, border, border);
        // The form stacks vertically inside a 20-pixel empty margin on every side.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(emptyBorder);

        GridBagConstraints centered = GridBagControl.getDefaultConstraints();
        centered.anchor = GridBagConstraints.CENTER;
        // Text fields use these constraints so they take up the spare row width, while labels use
        // the centred ones.
        GridBagConstraints expand = GridBagControl.getDefaultConstraints();
        expand.weightx = 1.0;
        expand.fill = GridBagConstraints.HORIZONTAL;
        GridBagConstraints eolConstraints = GridBagControl.getDefaultConstraints();
        eolConstraints.fill = GridBagConstraints.HORIZONTAL;

        JPanel panel = new JPanel();
	// GridBagControl lays out the inner panel; add places a label and a field side by side, and
	// endRow ends a row after the heading.
	com.valbeza.ui.GridBagControl control = new com.valbeza.ui.GridBagControl(panel);

	control.addVerticalSpace();

            JLabel label = new JLabel("Update On Demand Configuration");
	    com.valbeza.ui.LocaleTranslator.setFont(label, new Font("Bold", java.awt.Font.BOLD, 12));
	    control.endRow(label);

	control.addVerticalSpace();


            control.add(centered, new JLabel("Licensee name:"));
	    // The three text fields are kept in fields because isOk and setActive read their text
	    // later.
	    userName = new JTextField();
	    userName.setToolTipText("Your first and last name");
	    userName.setEditable(true);
	    control.add(expand, userName);

	control.addVerticalSpace();

            control.add(centered, new JLabel("User id:"));
	    userId = new JTextField();
	    userId.setToolTipText("ID supplied to you when you purchased JExpress");
	    userId.setEditable(true);
	    control.add(expand, userId);

	control.addVerticalSpace();

            control.add(centered, new JLabel("Serial number:"));
	    serialNumber = new JTextField();
	    serialNumber.setToolTipText("Serial number, same as password, supplied to you when you purchased JExpress");
	    serialNumber.setEditable(true);
	    control.add(expand, serialNumber);

	control.addVerticalSpace();


	    // The hint is a fixed prompt and is not changed when validation fails.
	    hint = new JLabel("Please fill in all fields");
	    control.addCentered(hint);

	control.addVerticalSpace();

	add(panel);
    }


    /**
     * May be set by constructors but not modified otherwise.
     */
    JTextField userName;
    JTextField userId;
    JTextField serialNumber;
    JLabel hint;
    /**
     * Created fresh on each save attempt, filled by loadPropertyList, changed, then written by
     * savePropertyList.
     */
    PropertyList properties;
    String programDir;
    /**
     * Cache for updatePropertiesFilename; it is null until the first save attempt.
     */
    String updatePropertiesName;

}
