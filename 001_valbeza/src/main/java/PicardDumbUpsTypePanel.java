/*
 * Lets the user choose a UPS model and a serial port by hand in an installer wizard step. On
 * activation both lists are refreshed. Serial support is installed only long enough to list the
 * ports, and the model list is rebuilt from fixed entries. Leaving the panel stores the chosen
 * values, or the silent-install overrides, in the shared configuration.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PicardDumbUpsTypePanel extends WizardPanel
    implements JExpressConstants {

    /**
     * Port names last returned by the device manager, refreshed on every activation.
     */
    private Vector theComList;

    private JComboBox theComListControl;

    private JComboBox theUpsListControl;

    private JLabel theDescription01;

    public PicardDumbUpsTypePanel(PropertyList thePropertyList, Log theLog) {
        super(thePropertyList, theLog);

        this.layoutScreen();
    }

    // Layout the WizardPanel screen
    public void layoutScreen() {

        EmptyBorder theEmpty = new EmptyBorder(20, 20, 20, 20);

        JPanel thePanel;
        GridBagControl theGrid;
        JLabel theLabel;
        JLabel thePortLabel;
        JLabel theDescription02;
        JLabel theTypeLabel;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(theEmpty);

        // Labels use centered constraints, while the combo boxes use horizontal fill with weight
        // 1.0 so they take the row's spare width.
        GridBagConstraints theDefault1 = GridBagControl.getDefaultConstraints();
        theDefault1.anchor = GridBagConstraints.CENTER;

        GridBagConstraints theDefault2 = GridBagControl.getDefaultConstraints();
        theDefault2.weightx = 1.0;
        theDefault2.fill = GridBagConstraints.HORIZONTAL;

        GridBagConstraints theDefault3 = GridBagControl.getDefaultConstraints();
        theDefault3.fill = GridBagConstraints.HORIZONTAL;

        thePanel = new JPanel();
        theGrid = new GridBagControl(thePanel);

        theLabel = new JLabel(PicardResources.ManualUpsPanelTitle);
        theDescription01 = new JLabel(PicardResources.ManualUpsDescriptionMsg01);
        theDescription02 = new JLabel(PicardResources.ManualUpsDescriptionMsg02);
        theTypeLabel = new JLabel(PicardResources.ManualUpsTypeFieldLabel);
        thePortLabel = new JLabel(PicardResources.ManualUpsPortFieldLabel);

        theComListControl = new JComboBox<>();
        theComListControl.setToolTipText(PicardResources.ManualUpsPortFieldHelp);
        theUpsListControl = new JComboBox<>();
        theUpsListControl.setToolTipText(PicardResources.ManualUpsTypeFieldHelp);

        theGrid.addCentered(theLabel);
        theGrid.addVerticalSpace();

        theGrid.addCentered(theDescription01);
        theGrid.addCentered(theDescription02);
        theGrid.addVerticalSpace();

        theGrid.add(theDefault1, theTypeLabel);
        theGrid.add(theDefault2, theUpsListControl);
        // endRow closes each label-and-list pair, so the type and the port sit on separate rows.
        theGrid.endRow();
        theGrid.addVerticalSpace();

        theGrid.add(theDefault1, thePortLabel);
        theGrid.add(theDefault2, theComListControl);
        theGrid.endRow();
        theGrid.addVerticalSpace();


        this.add(thePanel);

        setPreferredSize(new Dimension(300, 300));
    }

    public void setActive(boolean active) {
        if (active) {
            // Both lists are emptied before they are refilled, so activating the panel again
            // doesn't duplicate entries.
            theComListControl.removeAllItems();

            // Need to be able to list devices
            PicardInstaller.platform.installRS232();

            // The port list is taken while serial support is present and kept after that support
            // is removed. An empty result leaves the port list empty.
            theComList = PicardDeviceManager.getSerialPorts();

            // Need to remove devices
            PicardInstaller.platform.removeRS232();

            int max = theComList.size();
            for (int i = 0; i < max; i++) {
                theComListControl.addItem(theComList.get(i));
            }

            // List of UPS types
            theUpsListControl.removeAllItems();
            // The model list is rebuilt on every activation, so any earlier selection is lost and
            // the first entry is selected again.
            theUpsListControl.addItem("Back-UPS");
            theUpsListControl.addItem("Smart-UPS");
            theUpsListControl.addItem("Matrix-UPS");
            theUpsListControl.addItem("Share-UPS (simple)");
            theUpsListControl.addItem("Share-UPS (smart)");
            // not offered for Japanese users
            if (!"ja".equals(PicardResources.Language_code)) {
                theUpsListControl.addItem("Back-UPS Pro");
            }
            // The first description line is hidden when SkipAutoDetect is true; the default of
            // false keeps it shown.
            theDescription01.setVisible(!getPropertyList().getBooleanProperty("SkipAutoDetect", false));
        }
        else {
            // With nothing selected the index is -1, and getItemAt returns null for it. That null
            // reaches the configuration unless a silent override replaces it.
            String UpsType = (String) theUpsListControl.getItemAt(theUpsListControl.getSelectedIndex());
            String PortID = (String) theComListControl.getItemAt(theComListControl.getSelectedIndex());
            String PortSN = "N/A";

            // In silent mode each value may be replaced; the on-screen choice, or N/A for the
            // serial number, is passed in as the default.
            if (PicardInstaller.silentConfiguration.isSilentInstall()) {
                UpsType = PicardInstaller.silentConfiguration.getUpsType(UpsType);
                PortSN = PicardInstaller.silentConfiguration.getUpsSerialNo(PortSN);
                PortID = PicardInstaller.silentConfiguration.getUpsPort(PortID);
            }

            PicardInstaller.configuration.setUpsType(UpsType);
            PicardInstaller.configuration.setUpsPort(PortID);
            // for now leave this at "N/A"
            PicardInstaller.configuration.setUpsSerialNo(PortSN);
        }
    }

    public String getName() {
        return "PicardDumbUpsTypePanel";
    }

}
