/*
 * Runs the installer the way a user would and checks which wizard pages it shows. The test starts
 * a child JVM on a package of the lib and components groups. In that child, main starts load,
 * prints the visible wizard page, then presses the next button in its list. The test compares the
 * printed pages with the pages the log says were entered. The helpers find the visible JFrame, the
 * visible WizardPanel and a button by its text; LoaderTest reuses find to close dialogs.
 */
import com.valbeza.JExpress.Installer.Fixture;
import com.valbeza.ui.WizardPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start: load on a package opens the wizard on its Welcome page;
 * Next walks PicardPanelManager's order, Back goes back, Cancel ends the installer.
 */
public class InstallerStartTest {

    @Test
    public void loadStartsTheWizardWhichWalksBackAndCancels() throws Exception {
        File pkg = Fixture.makePackage("lib", "components");
        File work = Files.createTempDirectory("start").toFile();
        Process process = Fixture.java(work, "InstallerStartTest", pkg.getPath());
        // If the child is still running after 90 seconds, waitFor returns false and the test fails
        // instead of hanging.
        assertTrue(process.waitFor(90, TimeUnit.SECONDS));
        String shown = new String(process.getInputStream().readAllBytes()).trim();
        // Six buttons give six pages: Next from Welcome, Back from License, Next again, I Agree on
        // License, Next from ReadMe, then Cancel on the directory page.
        assertEquals("WelcomePanel LicensePanel WelcomePanel LicensePanel ReadMePanel PicardDirectoryPanel", shown);
        assertEquals("canceled, not finished", 1, process.exitValue());

        // "entering " is 9 characters, so substring(9) leaves the page name.
        // PicardCheckRequirementsPanel is entered after each WelcomePanel but is never printed, so
        // the wizard passes it without a button press.
        List<String> entered = Files.readAllLines(new File(work, "jex.log").toPath()).stream()
                .filter(line -> line.startsWith("entering ")).map(line -> line.substring(9)).collect(Collectors.toList());
        assertEquals(List.of("WelcomePanel", "PicardCheckRequirementsPanel", "LicensePanel", "WelcomePanel",
                "PicardCheckRequirementsPanel", "LicensePanel", "ReadMePanel", "PicardDirectoryPanel"), entered);
    }

    /** As a user: start the installer as the README says, press buttons, print the pages seen. */
    public static void main(String[] args) throws Exception {
        load.main(new String[] { args[0] });
        for (String button : new String[] { "Next >", "< Back", "Next >", "I Agree", "Next >", "Cancel" }) {
            System.out.print(page() + " ");
            // The output is flushed before each click, because the last click, Cancel, is expected
            // to end the JVM.
            System.out.flush();
            SwingUtilities.invokeAndWait(() -> find(frame(), button).doClick());
        }
    }

    static String page() throws Exception {
        // Waits up to 100 × 100 ms (10 seconds) for a visible frame after load starts the wizard.
        for (int i = 0; i < 100 && frame() == null; i++) {
            Thread.sleep(100);
        }
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        String[] name = new String[1];
        SwingUtilities.invokeAndWait(() -> name[0] = visiblePanel(frame()).getClass().getSimpleName());
        return name[0];
    }

    static JFrame frame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible() && frame instanceof JFrame) {
                return (JFrame) frame;
            }
        }
        return null;
    }

    /**
     * Searches depth-first and only descends into visible containers, so it never returns a page
     * inside a hidden container.
     */
    static WizardPanel visiblePanel(Container container) {
        for (Component c : container.getComponents()) {
            if (c.isVisible() && c instanceof WizardPanel) {
                return (WizardPanel) c;
            }
            WizardPanel inner = c instanceof Container && c.isVisible() ? visiblePanel((Container) c) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Unlike visiblePanel, this also searches hidden components. The first match in depth-first
     * order wins; it returns null when nothing matches.
     */
    static AbstractButton find(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton inner = c instanceof Container ? find((Container) c, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
