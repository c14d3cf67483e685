/*
 * Shows an installer wizard step that collects a user name and a password with a confirmation. The
 * constructor builds the form once through layoutScreen. On entry, setActive fills the fields from
 * the shared PicardInstaller.configuration, overridden by silent-install values when present; on
 * exit it writes the name and password back. isOk checks the entries and reports the first failing
 * rule through note, and a silent install moves straight to the next panel after filling the
 * fields.
 */
import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PicardUserInfoPanel extends WizardPanel implements JExpressConstants
{
  private JTextField      theUserNameField;
  private JPasswordField  thePasswordField;
  private JPasswordField  theConfirmationField;
  
  /**
   * Inclusive password length bounds, tested against the confirmation text in isOk: 3 or 16
   * characters pass, while 2 or 17 fail.
   */
  private static final int cMinPasswordLength = 3;
  private static final int cMaxPasswordLength = 16;
  /**
   * Inclusive upper bound on the user name; an empty name is rejected separately, so 1 to 16
   * characters pass.
   */
  private static final int cUserNameLength    = 16;

  public PicardUserInfoPanel(PropertyList config, Log log)
  {
    super(config, log);
    // The fields are created here, before setActive or isOk can dereference them.
    layoutScreen();
  }

  public void layoutScreen() {
    EmptyBorder eb = new EmptyBorder(20, 20, 20, 20);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(eb);

    // Labels hug the left edge, while fields take the spare width and stretch horizontally.
    GridBagConstraints labelGBC = GridBagControl.getDefaultConstraints();
    labelGBC.anchor = GridBagConstraints.WEST;
    GridBagConstraints fieldGBC = GridBagControl.getDefaultConstraints();
    fieldGBC.weightx = 1.0;
    fieldGBC.fill = GridBagConstraints.HORIZONTAL;

    GridBagConstraints descriptionGBC = GridBagControl.getDefaultConstraints();
    descriptionGBC.fill = GridBagConstraints.HORIZONTAL;

    JPanel userInfoPanel = new JPanel();
    GridBagControl gbc = new GridBagControl(userInfoPanel);

    JLabel panelTitleLabel = new JLabel(PicardResources.UserInfoPanelTitle);
    JLabel description01 = new JLabel(PicardResources.UserInfoDescriptionMsg01);
    JLabel description02 = new JLabel(PicardResources.UserInfoDescriptionMsg02);
    JLabel description03 = new JLabel(PicardResources.UserInfoDescriptionMsg03);
    JLabel description04 = new JLabel(PicardResources.UserInfoDescriptionMsg04);
    JLabel description05 = new JLabel(PicardResources.UserInfoDescriptionMsg05);
    JLabel description06 = new JLabel(PicardResources.UserInfoDescriptionMsg06);
    JLabel nameLabel = new JLabel(PicardResources.UserInfoNameFieldLabel);
    JLabel passwordLabel = new JLabel(PicardResources.UserInfoPasswordFieldLabel);
    JLabel confirmationLabel = new JLabel(PicardResources.UserInfoConfirmationFieldLabel);

    // The three inputs are kept in members because setActive and isOk read and write them after
    // layout.
    theUserNameField = new JTextField(PicardResources.UserInfoNameFieldDefault);
    theUserNameField.setToolTipText(PicardResources.UserInfoNameFieldHelp);
    theUserNameField.setEditable(true);

    thePasswordField = new JPasswordField(PicardResources.UserInfoPasswordFieldDefault);
    thePasswordField.setToolTipText(PicardResources.UserInfoPasswordFieldHelp);
    thePasswordField.setEditable(true);
    thePasswordField.setEchoChar('*');

    theConfirmationField = new JPasswordField(PicardResources.UserInfoConfirmationFieldDefault);
    theConfirmationField.setToolTipText(PicardResources.UserInfoConfirmationFieldHelp);
    theConfirmationField.setEditable(true);
    theConfirmationField.setEchoChar('*');

    {
      // The calls run top to bottom: title, six description lines, then each label followed by its
      // field, with vertical spaces between groups.
      gbc.addCentered(panelTitleLabel);
      gbc.addVerticalSpace();
      gbc.addCentered(description01);
      gbc.addCentered(description02);
      gbc.addCentered(description03);
      gbc.addCentered(description04);
      gbc.addCentered(description05);
      gbc.addCentered(description06);
      gbc.addVerticalSpace();
      gbc.add(labelGBC, nameLabel);
      gbc.add(fieldGBC, theUserNameField);
      gbc.addVerticalSpace();
      gbc.add(labelGBC, passwordLabel);
      gbc.add(fieldGBC, thePasswordField);
      gbc.addVerticalSpace();
      gbc.add(labelGBC, confirmationLabel);
      gbc.add(fieldGBC, theConfirmationField);
      gbc.addVerticalSpace();
    }

    add(userInfoPanel);

    setPreferredSize(new Dimension(300, 300));
  }

  /**
   * A true argument means the panel is being entered and false means it is being left; each
   * direction moves the values the opposite way.
   */
  public void setActive(boolean activate) {
    if (activate) {
      String userName = PicardInstaller.configuration.getUserName();
      String userPassword = PicardInstaller.configuration.getUserPassword();

      if (PicardInstaller.silentConfiguration.isSilentInstall()) {
        // The configured values are passed as defaults, so a silent install only replaces what its
        // own settings supply.
        userName = PicardInstaller.silentConfiguration.getUserName(userName);
        userPassword = PicardInstaller.silentConfiguration.getUserPassword(userPassword);
      }

      theUserNameField.setText(userName);
      thePasswordField.setText(userPassword);
      // The confirmation always starts empty, so an interactive user must retype the password
      // before isOk can pass.
      theConfirmationField.setText("");

      if (PicardInstaller.silentConfiguration.isSilentInstall()) {
        showNextPanel();
      }
    }
    else {
      PicardInstaller.configuration.setUserName(theUserNameField.getText());
      // getPassword returns a char array, so it is turned into a String for storage; the
      // confirmation is never saved.
      String userPassword = new String(thePasswordField.getPassword());
      PicardInstaller.configuration.setUserPassword(userPassword);
    }
  }

  public boolean isOk() {
    if (theUserNameField.getText().length() == 0 ||
        theUserNameField.getText().length() > cUserNameLength) {
      note(PicardResources.MsgUserNameLength);
      return false;
    }

    String confirmation = new String(theConfirmationField.getPassword());
    String password = new String(thePasswordField.getPassword());

    // Only the confirmation's length is bounded here, because the equality test below forces the
    // password to have the same length.
    if (confirmation.length() < cMinPasswordLength ||
        confirmation.length() > cMaxPasswordLength) {
      note(PicardResources.MsgPasswordLength);
      return false;
    }

    // compareTo is an exact, case-sensitive match, so "Abc" against "abc" gives a nonzero result
    // and fails.
    if (confirmation.compareTo(password) != 0) {
      note(PicardResources.MsgPasswordMismatch);
      return false;
    }

    return true;
  }

  /**
   * Returns a fixed identifier in place of the component's own name.
   */
  public String getName() {
    return "PicardUserInfoPanel";
  }
}
