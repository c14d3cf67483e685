import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.components.Security.AuthenticationPacket;
import com.meldevo.m11.components.Security.ServerSecurityProvider;
import com.meldevo.m11.ds.services.Security.http.Authenticate;
import com.valbeza.JExpress.Installer.Fixture;
import com.valbeza.JExpress.Installer.JExpressInstaller;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

/**
 * The install as a user runs it, as root on a display, from the package the build made
 * (target/install): the wizard and the silent install put the agent down, configure and start it;
 * a second run offers what the first left; the uninstall script takes it all away; the RPM flow
 * configures the agent where it stands. Detection asks the stand-in UPS (stubs/serial-ups).
 */
public class InstallIT {

    /**
     * Taken from the install.home property, or the current directory when it is not set.
     */
    static final File kPackage = new File(System.getProperty("install.home", "."));
    static final File kStartScript = new File("/etc/rc.d/init.d/PBEAgent");
    static final File kPidFile = new File("/etc/pbeagent.pid");
    static final String kUpsLink = "/dev/ttyUSB6";
    static final String kLauncher = "uninstallPowerChuteBusinessEditionAgent";
    /**
     * The JRE running the tests; installs are started with its java, and the -a loader fetches the
     * installer into its bin/install.
     */
    static final File kJre = new File(System.getProperty("java.home"));
    // what an install puts down beside its directory, when it was not there before: the rc directories,
    // and the JRE's install directory that load -a fetches the installer into
    static final File[] kOutside = { new File("/etc/rc.d"), new File(kJre, "bin/install") };

    /**
     * A fresh temporary directory for each test, used as the working directory for the commands it
     * runs.
     */
    File work;
    /**
     * The install target inside work; a test may point it elsewhere before installing.
     */
    File dir;
    Process ups;
    /**
     * Only those kOutside entries that were absent before the test, so cleanup never removes one
     * that was already there.
     */
    List<File> outside = new ArrayList<>();

    @Before
    public void nothingInstalled() throws Exception {
        // Assumptions skip the test instead of failing it; with an existing start script the
        // cleanup would delete another install's files.
        assumeTrue("the install runs as root", "root".equals(System.getProperty("user.name")));
        assumeFalse("an agent is installed on this machine", kStartScript.exists());
        work = Files.createTempDirectory("install").toFile();
        dir = new File(work, "agent");
        for (File file : kOutside) {
            if (!file.exists()) {
                outside.add(file);
            }
        }
    }

    @After
    public void removeWhatTheInstallPutDown() throws Exception {
        // Uninstalls first, when the install got as far as the launcher, then stops any agent
        // whose pid file is still left behind.
        if (new File(dir, kLauncher).exists()) {
            run(work, "sh", new File(dir, kLauncher).getPath());
        }
        if (kPidFile.exists()) {
            ProcessHandle agent = agent();
            agent.destroy();
            awaitExit(agent);
            kPidFile.delete();
        }
        // Deleted whatever the uninstall did; delete() only returns false for a file that is
        // already gone.
        kStartScript.delete();
        for (File link : links()) {
            link.delete();
        }
        for (File file : outside) {
            FileSystem.removeDirectory(file);
        }
        if (ups != null) {
            ups.destroy();
            ups.waitFor();
        }
        FileSystem.removeDirectory(work);
        // Removes the files PicardInstallRulesTest recorded, among them the installer temp
        // directory added by aSecondRunOffersTheInstalledDirectoryAndItsSettings.
        PicardInstallRulesTest.removeMade();
    }

    @Test
    public void theWizardInstallsWithTheUpsChosenByHand() throws Exception {
        startUps();
        // fill prints the "ports [...]" line just before the name of the page that lists ports, so
        // it sits at index 5, between the detect page and PicardDumbUpsTypePanel.
        List<String> seen = wizard(work, kPackage.getPath(), dir.getPath(), "Smart-UPS", kUpsLink);
        assertEquals(List.of("WelcomePanel", "LicensePanel", "ReadMePanel", "PicardDirectoryPanel", "PicardDetectUpsTypePanel",
                seen.get(5), "PicardDumbUpsTypePanel", "PicardUserInfoPanel", "PicardCommitPanel", "FinalPanel"), seen);
        assertTrue(seen.get(5), seen.get(5).startsWith("ports [") && seen.get(5).contains(kUpsLink));
        assertInstalled("Smart-UPS", "N/A", kUpsLink);
        List<String> manifest = Files.readAllLines(new File(dir, "JExpress/uninstall").toPath());
        assertTrue(manifest.indexOf("delfile\t" + new File(dir, "lib/m11.jar")) < manifest.indexOf(kStartScript + "\tstop"));
        assertEquals("delmanifest", manifest.get(manifest.size() - 1));

        // bin/startup stop must end the recorded process and remove the pid file; start must bring
        // up a new agent, which agent() then waits for.
        ProcessHandle agent = agent();
        assertEquals(0, run(work, new File(dir, "bin/startup").getPath(), "stop"));
        awaitExit(agent);
        assertFalse(kPidFile.exists());
        assertEquals(0, run(work, new File(dir, "bin/startup").getPath(), "start"));
        assertTrue("started again", agent().isAlive());
    }

    @Test
    public void theSilentInstallTakesItsChoicesFromSilentInstallIni() throws Exception {
        silent("UpsType=Back-UPS Pro\nUpsPort=/dev/ttyS3\n");
        assertInstalled("Back-UPS Pro", "N/A", "/dev/ttyS3");
    }

    @Test
    public void theSilentInstallSearchesForTheUpsWhenNoTypeIsGiven() throws Exception {
        startUps();
        silent("");
        assertInstalled("Smart-UPS 1000", "QS0123456789", kUpsLink);
    }

    @Test
    public void aSecondRunOffersTheInstalledDirectoryAndItsSettings() throws Exception {
        silent("UpsType=Matrix-UPS\nUpsPort=/dev/ttyS3\n");
        PropertyList pl = new PropertyList();
        // Constructing the installer makes a temp directory; it is recorded so that cleanup
        // removes it.
        PicardInstallRulesTest.made.add(new File(new JExpressInstaller(kPackage, pl).getTempDirectory()));
        PicardInstaller.componentManager = null;
        PicardInstaller.initSystem(pl);
        Log log = new Log("test");
        PicardDirectoryPanel directory = new PicardDirectoryPanel(pl, log);
        directory.setActive(true);
        // The directory page offers the directory of the earlier silent install.
        assertEquals(dir.getPath(), PicardInstallRulesTest.find(directory, JTextField.class).get(0).getText());
        directory.setActive(false);
        PicardInstallRulesTest.next(pl, 5);
        PicardUserInfoPanel user = new PicardUserInfoPanel(pl, log);
        user.setActive(true);
        List<JTextField> fields = PicardInstallRulesTest.find(user, JTextField.class);
        // The user page offers the user name and password written to silentInstall.ini by that
        // first install.
        assertEquals(List.of("apc", "secret"), List.of(fields.get(0).getText(), fields.get(1).getText()));
        assertEquals("Matrix-UPS", PicardInstaller.configuration.getUpsType());
    }

    @Test
    public void theUninstallScriptStopsTheAgentAndRemovesTheInstall() throws Exception {
        silent("UpsType=Smart-UPS\nUpsPort=/dev/ttyS3\n");
        ProcessHandle agent = agent();
        // The launcher is run with sh; afterwards the directory, start script and pid file are
        // gone, no rc link is a symbolic link, nothing the installer put in the JRE remains, and
        // the agent exits.
        assertEquals(0, run(work, "sh", new File(dir, kLauncher).getPath()));
        assertFalse(dir.exists());
        assertFalse(kStartScript.exists() || kPidFile.exists() || links().stream().anyMatch(link -> Files.isSymbolicLink(link.toPath())));
        assertFalse("nothing is left in the JRE", new File(kJre, "JExpressUninstaller.jar").exists() || new File(kJre, "lib/i386").exists());
        awaitExit(agent);
    }

    @Test
    public void aDirectoryWithASpaceGetsAnAgentThatStartsStopsAndUninstalls() throws Exception {
        // A space in the path checks that the scripts it writes work on such a path for start,
        // stop and uninstall.
        dir = new File(work, "pbe agent");
        silent("UpsType=Smart-UPS\nUpsPort=/dev/ttyS3\n");
        assertInstalled("Smart-UPS", "N/A", "/dev/ttyS3");
        ProcessHandle agent = agent();
        assertEquals(0, run(work, new File(dir, "bin/startup").getPath(), "stop"));
        awaitExit(agent);
        assertEquals(0, run(work, "sh", new File(dir, kLauncher).getPath()));
        assertFalse(dir.exists());
    }

    @Test
    public void anInstallStartedWithMinusARunsFromTheFetchedJarAlone() throws Exception {
        Files.writeString(new File(work, "silentInstall.ini").toPath(), "UpsType=Smart-UPS\nUpsPort=/dev/ttyS3\nUserName=apc\nUserPassword=secret\n");
        // -a makes the loader fetch the installer jar from the package URI and run it, -q installs
        // silently into dir, and -p passes the ini path; the loader exits with 0 on its own.
        assertEquals("the loader ends", 0, run(work, kJre + "/bin/java", "-jar", new File(kPackage, "JExpressInstaller.jar").getPath(),
                "-a", kPackage.toURI().toString(), "-q", dir.getPath(), "-p", "silentConfigFilename=" + new File(work, "silentInstall.ini")));
        // Exactly one jar, the fetched installer, is put in the JRE's bin/install.
        assertEquals(List.of("JExpressInstaller.jar"), List.of(new File(kJre, "bin/install").list((d, name) -> name.endsWith(".jar"))));
        // The fetched installer keeps running after the loader exits, so the test waits for each
        // process whose command line runs from bin/install before checking the install.
        for (ProcessHandle installer : ProcessHandle.allProcesses()
                .filter(p -> p.info().commandLine().orElse("").contains(kJre + "/bin/install/")).toList()) {
            awaitExit(installer);
        }
        assertInstalled("Smart-UPS", "N/A", "/dev/ttyS3");
    }

    @Test
    public void theRpmFlowConfiguresTheAgentWhereItStands() throws Exception {
        startUps();
        File rpm = new File(work, "rpm");
        // The RPM layout: the package's top-level files in work/rpm beside an empty files/agent
        // directory.
        new File(rpm, "files/agent").mkdirs();
        for (File file : kPackage.listFiles(File::isFile)) {
            FileSystem.copyFile(file, rpm);
        }
        // Since dir does not exist yet, cp -r makes it a copy of the package's files directory,
        // standing in for an agent already unpacked.
        assertEquals(0, run(work, "cp", "-r", new File(kPackage, "files").getPath(), dir.getPath()));
        // Run from the agent directory with no directory argument, the wizard shows neither a
        // directory page nor a commit page, so the ports line is at index 4.
        List<String> seen = wizard(dir, rpm.getPath(), null, "Back-UPS", kUpsLink);
        assertEquals(List.of("WelcomePanel", "LicensePanel", "ReadMePanel", "PicardDetectUpsTypePanel",
                seen.get(4), "PicardDumbUpsTypePanel", "PicardUserInfoPanel", "FinalPanel"), seen);
        assertTrue(seen.get(4), seen.get(4).startsWith("ports [") && seen.get(4).contains(kUpsLink));
        assertConfigured("Back-UPS", "N/A", kUpsLink);
        // Configured in place: the RPM flow writes no uninstall script and no installer directory.
        assertFalse(new File(dir, "bin/uninstall").exists() || new File(dir, "JExpress").exists());
    }

    /** As a user: start the wizard on the package, fill each page in and press Next; print each page seen. */
    public static void main(String[] args) throws Exception {
        // args[0] is the package; the loader starts the installer's wizard on it.
        load.main(new String[] { args[0] });
        String page;
        do {
            page = InstallerStartTest.page();
            final String name = page;
            // Each page is filled, named and advanced on the Swing event thread; invokeAndWait
            // returns only after Next was pressed, before the next page is looked up.
            SwingUtilities.invokeAndWait(() -> {
                fill(name, InstallerStartTest.visiblePanel(InstallerStartTest.frame()), args);
                System.out.println(name);
                // Flushed so the parent reads every line, even when the JVM ends soon after
                // FinalPanel.
                System.out.flush();
                JExpressInstaller.getInstaller().getNextButton().doClick();
            });
        } while (!page.equals("FinalPanel"));
    }

    // args: package, directory, UPS type, port
    static void fill(String page, WizardPanel panel, String[] args) {
        // Text fields come back in the panel's order, and each page below relies on that order.
        List<JTextField> fields = PicardInstallRulesTest.find(panel, JTextField.class);
        if (page.equals("PicardDirectoryPanel")) {
            fields.get(0).setText(args[1]);
        } else if (page.equals("PicardDetectUpsTypePanel")) {
            PicardInstallRulesTest.find(panel, JCheckBox.class).get(0).setSelected(true);
        } else if (page.equals("PicardDumbUpsTypePanel")) {
            List<JComboBox> lists = PicardInstallRulesTest.find(panel, JComboBox.class);
            List<Object> ports = new ArrayList<>();
            for (int i = 0; i < lists.get(1).getItemCount(); i++) {
                ports.add(lists.get(1).getItemAt(i));
            }
            System.out.println("ports " + ports);
            lists.get(0).setSelectedItem(args[2]);
            lists.get(1).setSelectedItem(args[3]);
        } else if (page.equals("PicardUserInfoPanel")) {
            // User name, password, and the password entered again.
            fields.get(0).setText("apc");
            fields.get(1).setText("secret");
            fields.get(2).setText("secret");
        }
    }

    /** Run the wizard in a JVM of its own from the directory; returns what it printed. */
    static List<String> wizard(File from, String pkg, String directory, String upsType, String port) throws Exception {
        // Starts this class's main in its own JVM in the given directory; a null directory is
        // passed on as the string "null".
        Process wizard = Fixture.java(from, "InstallIT", pkg, String.valueOf(directory), upsType, port);
        ended(wizard);
        // Read only after the process has ended, so the whole output is there.
        List<String> out = List.of(new String(wizard.getInputStream().readAllBytes()).split("\n"));
        assertEquals(String.join("\n", out), 0, wizard.exitValue());
        // Keeps only page names and ports lines, dropping any other output from the installer.
        return out.stream().filter(line -> line.matches("[A-Za-z]*Panel|ports .*")).toList();
    }

    /** The README's silent install, with silentInstall.ini beside it giving the user and these lines. */
    void silent(String ini) throws Exception {
        // The user lines are appended to the given lines, which end in a newline when there are
        // any.
        Files.writeString(new File(work, "silentInstall.ini").toPath(), ini + "UserName=apc\nUserPassword=secret\n");
        assertEquals(0, run(work, System.getProperty("java.home") + "/bin/java", "-jar",
                new File(kPackage, "JExpressInstaller.jar").getPath(), kPackage.getPath(), "-q", dir.getPath()));
    }

    void assertInstalled(String upsType, String serial, String port) throws Exception {
        // The core jars, the uninstall script and the launcher all show that the files were put
        // down, not only configured.
        assertTrue(new File(dir, "lib/m11.jar").isFile() && new File(dir, "components/Security.jar").isFile());
        assertTrue(new File(dir, "bin/uninstall").isFile() && new File(dir, kLauncher).isFile());
        assertConfigured(upsType, serial, port);
    }

    /** m11.cfg holds the choices, the Security component accepts the user, the agent runs from its start script. */
    void assertConfigured(String upsType, String serial, String port) throws Exception {
        // Reads the installed m11.cfg itself, the same way the agent does.
        PermanentStorage cfg = new PermanentStorage(new File(dir, "m11.cfg").getPath());
        ComponentID upsSection = new ComponentID("UPS");
        assertEquals(List.of(upsType, serial, port), List.of(cfg.readData(upsSection, "UpsType"),
                cfg.readData(upsSection, "UpsSerialNo"), cfg.readData(upsSection, "UpsPort")));
        // The right password is accepted and a wrong one refused, so the stored user is more than
        // just present.
        assertTrue(accepts(cfg, "apc:secret"));
        assertFalse(accepts(cfg, "apc:other"));
        assertTrue(new File(dir, "bin/startup").isFile() && kStartScript.canExecute());
        // Each rc link must be a symbolic link pointing at the start script.
        for (File link : links()) {
            assertEquals(kStartScript.toPath(), Files.readSymbolicLink(link.toPath()));
        }
        assertTrue("the agent runs", agent().isAlive());
    }

    static boolean accepts(PermanentStorage cfg, String credentials) throws Exception {
        AuthenticationPacket packet = new AuthenticationPacket();
        // Sent as an HTTP Basic header: "Basic " followed by user:password in Base64.
        packet.setAuthField("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
        return (Boolean) new ServerSecurityProvider(cfg).get(Authenticate.kOid, packet).getValue();
    }

    static List<File> links() {
        List<File> links = new ArrayList<>();
        for (int level = 0; level < 7; level++) {
            // Levels 0 and 6 get a K link and levels 1 to 5 an S link, so level 3 gives
            // /etc/rc.d/rc3.d/S99PBEAgent.
            links.add(new File("/etc/rc.d/rc" + level + ".d/" + (level == 0 || level == 6 ? "K" : "S") + "99PBEAgent"));
        }
        return links;
    }

    /** The agent process that the start script noted (it starts in the background). */
    static ProcessHandle agent() throws Exception {
        // Waits up to 10 s (100 × 100 ms) for the pid file, since the start script runs the agent
        // in the background.
        for (int i = 0; i < 100 && !kPidFile.exists(); i++) {
            Thread.sleep(100);
        }
        // Throws when no live process has that id.
        return ProcessHandle.of(Long.parseLong(Files.readString(kPidFile.toPath()).trim())).orElseThrow();
    }

    static void awaitExit(ProcessHandle agent) throws Exception {
        // Fails with a TimeoutException when the process is still alive after 20 s.
        agent.onExit().get(20, TimeUnit.SECONDS);
    }

    static int run(File from, String... command) throws Exception {
        // Output goes to the test's own console, and only the exit code is returned.
        Process process = new ProcessBuilder(command).directory(from).inheritIO().start();
        ended(process);
        return process.exitValue();
    }

    static void ended(Process process) throws Exception {
        // The command gets a minute; one still running then is killed and the test fails.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
            fail("still running after a minute");
        }
    }

    void startUps() throws Exception {
        // The stub path is relative to the test's working directory; it is given a model, a serial
        // and the link to present, and the loop waits up to 5 s for that link to appear.
        ups = new ProcessBuilder("../../stubs/serial-ups/serial-ups.sh", "Smart-UPS 1000", "QS0123456789", kUpsLink).inheritIO().start();
        for (int i = 0; i < 50 && !new File(kUpsLink).exists(); i++) {
            Thread.sleep(100);
        }
    }
}
