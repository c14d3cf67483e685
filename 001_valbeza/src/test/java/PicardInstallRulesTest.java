/*
 * Tests the install rules one at a time against an installer built in this JVM. The installer
 * helper sets up the engine, the components and a Linux platform on a fresh package. The next
 * helper walks PicardPanelManager by calling getNextPanel repeatedly, and find collects the
 * components of a panel. Directories the tests create go into the static made list, which is
 * emptied after each test; PicardDeviceManagerTest shares these helpers and that list. Tests that
 * set silentInstall make WizardPanel.note write to the log, which here collects each message in
 * notes.
 */
import com.valbeza.JExpress.Installer.Fixture;
import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the install rests on: the panel order of each branch of PicardPanelManager, the
 * directory and user checks, the selection of the components, their settings and remove commands.
 */
public class PicardInstallRulesTest {

    PropertyList pl = new PropertyList();
    List<String> notes = new ArrayList<>();
    // what the panels note; a silent install writes it to the log rather than showing it
    Log log = new Log("test") {
        public void write(String message) {
            notes.add(message);
        }
    };

    // the directories that the tests made, removed after each
    static List<File> made = new ArrayList<>();

    /** An installer started by the engine on a package of these file groups, its platform set up. */
    static PropertyList installer(PropertyList pl, String... groups) throws Exception {
        // The package goes into made before the engine is built from it, so made.get(made.size() -
        // 1) is that package.
        made.add(Fixture.makePackage(groups));
        made.add(new File(new JExpressInstaller(made.get(made.size() - 1), pl).getTempDirectory()));
        // The static component manager is cleared before initSystem runs, so no earlier test's
        // manager carries over into this package.
        PicardInstaller.componentManager = null;
        PicardInstaller.initSystem(pl);
        PicardInstaller.platform = new PicardLinuxPlatform(pl);
        // Returns the same list so a caller can chain a setter, as in
        // installer(...).setBooleanProperty(...).
        return pl;
    }

    /** The pages that the panel manager gives, Next after Next. */
    static String next(PropertyList pl, int count) {
        String pages = "";
        for (int i = 0; i < count; i++) {
            // Each call moves the manager one page forward. The names are joined with leading
            // spaces and trimmed, so count 2 gives "PicardCheckRequirementsPanel LicensePanel".
            pages += " " + PicardInstaller.panelManager.getNextPanel(pl);
        }
        return pages.trim();
    }

    /** The components of that type in the container, in order. */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            // Because of the else-if, a matching component is added but its own children are not
            // searched.
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    @After
    public void removeWhatTheTestMade() {
        removeMade();
    }

    static void removeMade() {
        for (File dir : made) {
            FileSystem.removeDirectory(dir);
        }
        // Clearing the list keeps the static list from carrying directories into the next test.
        made.clear();
    }

    @Test
    public void theFullInstallBranchesOnTheUpsSearchAndTheComponentsLeftToInstall() throws Exception {
        installer(pl, "lib", "components");
        PicardPanelManager panels = PicardInstaller.panelManager;
        // The walk starts before the Welcome page, so the first two Next steps give the
        // requirements page and then License.
        assertEquals("PicardCheckRequirementsPanel LicensePanel", next(pl, 2));
        assertEquals("Back skips the requirements", "WelcomePanel", panels.getPreviousPanel(pl));
        // Six more steps from Welcome reach PicardBusyDetectPanel, the page where the UPS search
        // runs.
        assertEquals("PicardCheckRequirementsPanel LicensePanel ReadMePanel PicardDirectoryPanel PicardDetectUpsTypePanel "
                + "PicardBusyDetectPanel", next(pl, 6));
        pl.setBooleanProperty("UpsDetected", true);
        // With UpsDetected true, Next leads to the smart UPS page, and Back from there returns
        // past the busy page to PicardDetectUpsTypePanel.
        assertEquals("PicardSmartUpsTypePanel", next(pl, 1));
        assertEquals("Back skips the search", "PicardDetectUpsTypePanel", panels.getPreviousPanel(pl));
        pl.setBooleanProperty("UpsDetected", false);
        assertEquals("PicardBusyDetectPanel PicardDumbUpsTypePanel", next(pl, 2));
        assertEquals("PicardDetectUpsTypePanel", panels.getPreviousPanel(pl));
        pl.setBooleanProperty("SkipAutoDetect", true);
        // With SkipAutoDetect set, Next goes from the detect page straight to the manual page
        // without the busy page.
        assertEquals("PicardDumbUpsTypePanel PicardUserInfoPanel PicardCommitPanel InstallFilesPanel PicardInstallPanel",
                next(pl, 5));
        pl.setProperty("installType", "Core");
        // A non-empty installType sends the wizard back through InstallFilesPanel and
        // PicardInstallPanel for that component.
        assertEquals("InstallFilesPanel PicardInstallPanel", next(pl, 2));
        pl.setProperty("installType", "");
        // Five calls give only four names, so the call after FinalPanel returns an empty name,
        // which trim drops.
        assertEquals("MenusPanel UninstallPanel PicardConfiguringPanel FinalPanel", next(pl, 5));
    }

    @Test
    public void theRpmFlowConfiguresTheStartDirectoryWithNoFilePages() throws Exception {
        installer(pl, "agent");
        // A package of only the agent group skips PicardDirectoryPanel, PicardCommitPanel and the
        // file, menu and uninstall pages.
        assertEquals("PicardCheckRequirementsPanel LicensePanel ReadMePanel PicardDetectUpsTypePanel PicardBusyDetectPanel "
                + "PicardDumbUpsTypePanel PicardUserInfoPanel PicardConfiguringPanel FinalPanel", next(pl, 9));
        // Without a directory page, the application directory becomes the working directory.
        assertEquals(System.getProperty("user.dir"), pl.getProperty("applicationDirectory"));
        PicardComponentManager components = PicardInstaller.componentManager;
        assertTrue("the agent is selected", components.isSelected(components.findComponent("Core")));
    }

    @Test
    public void aWindowsPackageOnLinuxStopsOnTheWrongPlatformPage() throws Exception {
        installer(pl, "lib", "components");
        // made.get(0) is this test's package, since made is emptied after each test. The file is
        // written into the package before the panel is activated.
        Files.writeString(new File(made.get(0), "win32com.dll").toPath(), "");
        // The platform is cleared so the check panel has no Linux platform from installer to go
        // by.
        PicardInstaller.platform = null;
        PicardCheckRequirementsPanel panel = new PicardCheckRequirementsPanel(pl, log);
        panel.setActive(true);
        assertEquals(PicardResources.WrongPlatformPanelTitle, find(panel, JLabel.class).get(0).getText());
        // On the wrong platform page, the wizard's Next button is disabled.
        assertFalse(panel.getNextButton().isEnabled());
    }

    @Test
    public void theDirectoryMustBeGivenShortNoFileNorRoot() throws Exception {
        installer(pl, "lib", "components").setBooleanProperty("silentInstall", true);
        PicardDirectoryPanel panel = new PicardDirectoryPanel(pl, log);
        JTextField field = find(panel, JTextField.class).get(0);
        File file = File.createTempFile("file", null);
        // The refused paths are: empty, 225 characters ("/tmp/" plus 220 characters), an existing
        // file, and the root directory. Each has the message it must produce.
        String[][] refused = { { "", PicardResources.MsgNeedDirectory },
                { "/tmp/" + "a".repeat(220), PicardResources.MsgDirectoryLength },
                { file.getPath(), PicardResources.MsgInvalidDirectory }, { "/", PicardResources.MsgNotRootDirectory } };
        for (String[] path : refused) {
            field.setText(path[0]);
            assertFalse(path[0], panel.isOk());
            // The panel runs silently, so the refusal arrives as the last entry in notes.
            assertEquals(path[1], notes.get(notes.size() - 1));
        }
        // A path below a directory that does not exist yet is accepted.
        field.setText(file.getPath() + ".d/agent");
        assertTrue("a new directory", panel.isOk());
        PicardInstaller.platform = new PicardLinuxPlatform(pl) {
            public long getDiskSpace(String dir) {
                // A free space of -1 must not block the install.
                return -1; // the free space is not known
            }
        };
        assertTrue("free space unknown", panel.isOk());
        file.delete();
    }

    @Test
    public void theFreeDiskSpaceIsWhatDfCallsAvailable() throws Exception {
        installer(pl, "lib", "components");
        File dir = Files.createTempDirectory("disk").toFile();
        // The check allows a difference of 64 << 20 bytes (64 MiB), because the free space can
        // change between the two reads.
        assertEquals(dir.getUsableSpace(), PicardInstaller.platform.getDiskSpace(dir.getPath()), 64 << 20);
        dir.delete();
        // a directory still to be made, with a space, on another filesystem than the working directory's
        dir = Files.createTempDirectory(new File("/dev/shm").toPath(), "new disk").toFile();
        // The path names a subdirectory that does not exist yet, under a directory whose name
        // holds a space.
        assertEquals(dir.getUsableSpace(), PicardInstaller.platform.getDiskSpace(dir + "/agent"), 64 << 20);
        dir.delete();
    }

    @Test
    public void aSilentInstallKeepsTheDefaultOfAComponentItsFileDoesNotName() throws Exception {
        File ini = File.createTempFile("silent", ".ini");
        Files.writeString(ini.toPath(), "InstallCore=no\n");
        PicardSilent silent = new PicardSilent();
        silent.load(ini.getPath());
        // The second argument is the default; the file's InstallCore=no overrides it for Core.
        assertFalse(silent.installComponent("Core", true));
        // A component that the file does not name keeps the default, true.
        assertTrue("not named", silent.installComponent("Other", true));
        ini.delete();
    }

    @Test
    public void theUserNeedsANameAndAConfirmedPasswordOfThreeCharacters() throws Exception {
        installer(pl, "lib", "components").setBooleanProperty("silentInstall", true);
        PicardUserInfoPanel panel = new PicardUserInfoPanel(pl, log);
        List<JTextField> fields = find(panel, JTextField.class);
        // Each row holds the name, password, confirmation and expected message. The rows are: no
        // name, a two-character password, a confirmation differing by case, and one valid entry
        // that produces no message.
        String[][] entries = { { "", "secret", "secret", PicardResources.MsgUserNameLength },
                { "apc", "ab", "ab", PicardResources.MsgPasswordLength },
                { "apc", "secret", "secreT", PicardResources.MsgPasswordMismatch }, { "apc", "secret", "secret", null } };
        for (String[] entry : entries) {
            for (int i = 0; i < 3; i++) {
                // The first three text fields are taken as name, password and confirmation, in
                // that order.
                fields.get(i).setText(entry[i]);
            }
            assertEquals(entry[1] + "/" + entry[2], entry[3] == null, panel.isOk());
            if (entry[3] != null) {
                assertEquals(entry[3], notes.get(notes.size() - 1));
            }
        }
        // Leaving the page stores the last, valid entry into the shared configuration.
        panel.setActive(false);
        assertEquals("apc", PicardInstaller.configuration.getUserName());
        assertEquals("secret", PicardInstaller.configuration.getUserPassword());
    }

    @Test
    public void theRequiredComponentsAreInstalledEachOnce() throws Exception {
        installer(pl, "lib", "components");
        next(pl, 5);
        PicardInstallPanel panel = new PicardInstallPanel(pl, log);
        panel.setActive(true);
        // The first activation picks Core as the component to install.
        assertEquals("Core", pl.getProperty("installType"));
        panel.setActive(true);
        // Activating again leaves installType empty, so Core is not installed twice.
        assertEquals("", pl.getProperty("installType"));
    }

    @Test
    public void theAgentsSettingsAreReadBackFromItsM11Cfg() throws Exception {
        installer(pl, "lib", "components");
        File dir = Files.createTempDirectory("agent").toFile();
        made.add(dir);
        pl.setProperty("applicationDirectory", dir.getPath());
        PicardConfiguration chosen = PicardInstaller.configuration;
        chosen.setUserName("apc");
        chosen.setUserPassword("secret");
        chosen.setUpsType("Smart-UPS 1000");
        chosen.setUpsSerialNo("QS0123456789");
        chosen.setUpsPort("/dev/ttyUSB0");
        PicardCoreComponent core = new PicardCoreComponent();
        core.install(pl);

        PicardConfiguration read = new PicardConfiguration();
        // A configuration that has loaded nothing reports version 0 for every component.
        assertEquals("nothing installed", 0, read.getVersion("Core"));
        // core.install wrote m11.cfg into the application directory, and reading it back should
        // return each setting made above.
        read.load(new File(dir, "m11.cfg").getPath());
        assertEquals(List.of("apc", "secret", "Smart-UPS 1000", "QS0123456789", "/dev/ttyUSB0"), List.of(read.getUserName(),
                read.getUserPassword(), read.getUpsType(), read.getUpsSerialNo(), read.getUpsPort()));
        // Core's version is written to m11.cfg; a component that was not installed stays at 0.
        assertEquals(core.getVersion(), read.getVersion("Core"));
        assertEquals(0, read.getVersion("Other"));
        assertTrue("the scripts' directory", new File(dir, "bin").isDirectory());
    }

    @Test
    public void theRemoveCommandsStopTheAgentAndRemoveWhatTheInstallPutDown() throws Exception {
        installer(pl, "lib", "components").setProperty("applicationDirectory", "/opt/pbe");
        next(pl, 5);
        Vector<String> commands = new Vector<>();
        PicardInstaller.platform.addRemoveCommands(commands);
        // The first command stops the agent through its init script. Commands put a tab between
        // the action and its argument.
        assertEquals("/etc/rc.d/init.d/PBEAgent\tstop", commands.firstElement());
        for (String file : new String[] { "/opt/pbe/m11.cfg", "/opt/pbe/m11.log", "/opt/pbe/bin/startup",
                "/opt/pbe/uninstallPowerChuteBusinessEditionAgent", "/etc/rc.d/init.d/PBEAgent", "/etc/rc.d/rc3.d/S99PBEAgent" }) {
            // Each file the install put down, inside the application directory or under /etc/rc.d,
            // gets a delfile command.
            assertTrue(file, commands.contains("delfile\t" + file));
        }
    }
}
