/*
 * Checks the loader's -a path in three ways: a child JVM running main here on an unreachable
 * package, the applet started inside this JVM, and the command that the JRE helper builds. The
 * setup gives each test a package whose JExpressInstaller.jar holds the built classes, plus a JRE
 * directory of its own, so that its bin/install directory can be inspected. The teardown ends
 * every process the test started.
 */
import com.valbeza.JExpress.Installer.Fixture;
import com.valbeza.io.Zipper;
import com.valbeza.runtime.Exec;
import com.valbeza.runtime.JRE;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * load -a from the applet: the installer's jar is fetched into the JRE's install
 * directory and run there in a new JVM; a package that cannot be fetched ends the loader.
 * (InstallIT installs with load -a from the package the build made.)
 */
public class LoaderTest {

    File javaHome;
    File pkg;

    @Before
    public void packageAndJre() throws Exception {
        pkg = Fixture.makePackage("lib", "components");
        // The jar is zipped from the classes directory, so the installer that the loader fetches
        // runs the code under test.
        Zipper.zipFilesFromDirectory(new File(pkg, "JExpressInstaller.jar").getPath(), new File("classes"));
        // a JRE of our own, so that its bin/install is ours
        javaHome = Files.createTempDirectory("jre").toFile();
        new File(javaHome, "bin").mkdir();
        // The JRE holds only bin/java, which is a link to the running JVM's java.
        Files.createSymbolicLink(new File(javaHome, "bin/java").toPath(),
                new File(System.getProperty("java.home"), "bin/java").toPath());
        // From here on the loader works in this directory; assertWizardRunsFromInstallDirectory
        // expects the jar under its bin/install.
        JRE.setJavaHome(javaHome.getPath());
    }

    @After
    public void endInstallers() {
        // Without this, the installer JVMs that the loader started would outlive the test.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
    }

    @Test
    public void anUnreachablePackageEndsTheLoaderWithItsError() throws Exception {
        // The child runs main below with javaHome as its working directory and first argument,
        // followed by the loader's own arguments.
        Process loader = Fixture.java(javaHome, "LoaderTest", javaHome.getPath(), "-a", "file:/tmp/no-such-package/");
        assertTrue("the loader ends", loader.waitFor(30, TimeUnit.SECONDS));
        // Status 1 is the status that load.errorExit passes to System.exit.
        assertEquals(1, loader.exitValue());
        assertTrue(new String(loader.getInputStream().readAllBytes()).contains("Unable to load JExpress Installer"));
    }

    /** As a user: run load in a JRE of its own (the first argument) and close the error it shows. */
    public static void main(String[] args) throws Exception {
        JRE.setJavaHome(args[0]);
        // load runs in its own thread so the main thread stays free to close dialogs. The loop
        // below never ends, so the JVM ends through a System.exit call.
        new Thread(() -> load.main(Arrays.copyOfRange(args, 1, args.length))).start();
        while (true) {
            Thread.sleep(200);
            // Every 200 ms, this presses the OK button of each visible dialog, on the event
            // thread.
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isVisible()) {
                        InstallerStartTest.find((JDialog) window, "OK").doClick();
                    }
                }
            });
        }
    }

    @Test
    public void appletStartsTheSameWizard() throws Exception {
        JExpressLoaderApplet applet = new JExpressLoaderApplet();
        URL base = pkg.getParentFile().toURI().toURL();
        applet.setStub(new AppletStub() {
            // The control parameter names the package directory relative to the document base,
            // which is its parent directory. The trailing slash makes URL resolution treat it as a
            // directory.
            public String getParameter(String name) { return name.equals("control") ? pkg.getName() + "/" : null; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public boolean isActive() { return true; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        assertWizardRunsFromInstallDirectory();
    }

    @Test
    public void jvmOptionsFollowTheJavaCommandAsAnArgumentOfTheirOwn() {
        String[] command = Exec.getCommandArray(JRE.getCommandPrefix("jre", "a.jar", "-Xmx64m", true, false));
        // Index 0 holds the java command, so -Xmx64m must be the next element on its own rather
        // than joined to it.
        assertEquals("-Xmx64m", command[1]);
    }

    void assertWizardRunsFromInstallDirectory() throws Exception {
        File install = new File(javaHome, "bin/install");
        assertTrue(new File(install, "JExpressInstaller.jar").isFile());
        File log = new File(install, "jex.log");
        // Waits up to 300 × 100 ms (30 seconds) for the log in the install directory to show the
        // Welcome page.
        for (int i = 0; i < 300 && !(log.exists() && Files.readString(log.toPath()).contains("entering WelcomePanel")); i++) {
            Thread.sleep(100);
        }
        assertTrue("the wizard runs in the new JVM", Files.readString(log.toPath()).contains("entering WelcomePanel"));
        // A descendant process whose command line holds the jar's path under the install directory
        // shows that the wizard runs in a new JVM from the copy there.
        assertTrue(ProcessHandle.current().descendants().anyMatch(p -> p.info().commandLine().orElse("")
                .contains(install + "/JExpressInstaller.jar")));
    }
}
