/*
 * Runs the installer library's panels and the menu installer against a fresh application directory
 * made for each test, then checks the files and properties they leave behind. The @Before method
 * stores that directory in the shared PropertyList as applicationDirectory and builds an engine on
 * an empty package from it. Panels get the list and a log, while CustomMenuInstaller gets the
 * engine.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The JExpress library's own panels and menu installer, each run as the engine runs it. */
public class LibraryPanelsTest {

    /**
     * One list is given to the engine and to every panel; the tests keep changing it after the
     * engine has been made.
     */
    PropertyList properties = new PropertyList();
    Log log = new Log("test");
    File appDir;
    JExpressInstaller engine;

    @Before
    public void engine() throws Exception {
        appDir = Files.createTempDirectory("app").toFile();
        properties.setProperty("applicationDirectory", appDir.getPath());
        engine = Fixture.engine(properties);
    }

    @Test
    public void directoryPanelCreatesTheChosenDirectoryAndStoresIt() throws Exception {
        File chosen = new File(appDir, "new/product");
        // Without applicationDirectory the panel falls back to defaultApplicationDirectory, a path
        // two levels deep that does not exist yet.
        properties.remove("applicationDirectory");
        properties.setProperty("defaultApplicationDirectory", chosen.getPath());
        DirectoryPanel panel = new DirectoryPanel(properties, log);
        boolean[] ok = new boolean[1];
        // The panel is a Swing component, so it is activated and checked on the event thread; the
        // one-element array carries the result out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            panel.setActive(true);
            ok[0] = panel.isOk();
        });
        assertTrue(ok[0]);
        assertTrue(chosen.isDirectory());
        assertEquals(chosen.getPath(), properties.getProperty("applicationDirectory"));
    }

    @Test
    public void backupPropertiesBacksUpEachPlatformAndDropsStaleBackups() throws Exception {
        File linux = new File(appDir, "platforms/Linux");
        File windows = new File(appDir, "platforms/Windows");
        linux.mkdirs();
        windows.mkdirs();
        Files.writeString(new File(linux, "platform.properties").toPath(), "a=1");
        // The Windows properties file is empty and has a stale backup: the checks below expect
        // that backup removed and none written, while the Linux file, which has content, gets a
        // copy.
        Files.writeString(new File(windows, "platform.properties").toPath(), "");
        Files.writeString(new File(windows, "platform.properties.bak").toPath(), "old");
        new BackupProperties(properties, log).setActive(true);
        assertEquals("a=1", Files.readString(new File(linux, "platform.properties.bak").toPath()));
        assertFalse(new File(windows, "platform.properties.bak").exists());
    }

    @Test
    public void copyClassFilesMovesClassesAndListsThemForTheUninstaller() throws Exception {
        Files.writeString(new File(appDir, "Custom.class").toPath(), "class");
        File uninstall = new File(appDir, "JExpress/uninstall");
        uninstall.getParentFile().mkdirs();
        // The uninstall list already exists, so the moved class must be appended to it as a
        // delfile line with a tab before its new path.
        Files.writeString(uninstall.toPath(), "delmanifest\n");
        new CopyClassFiles(properties, log).setActive(true);
        File moved = new File(appDir, "com/valbeza/JExpress/Build/Custom.class");
        assertTrue(moved.isFile());
        assertFalse(new File(appDir, "Custom.class").exists());
        assertTrue(Files.readString(uninstall.toPath()).contains("delfile\t" + moved.getPath() + "\n"));
    }

    @Test
    public void copyClassFilesKeepsAClassItCannotCopy() throws Exception {
        Files.writeString(new File(appDir, "Custom.class").toPath(), "class");
        // A plain file named com blocks the package directory, so the move cannot happen and the
        // class must stay where it was.
        Files.writeString(new File(appDir, "com").toPath(), "a file where the package directory would go");
        new File(appDir, "JExpress").mkdir();
        new CopyClassFiles(properties, log).setActive(true);
        assertTrue(new File(appDir, "Custom.class").isFile());
    }

    @Test
    public void copyThemePackCopiesItFromTheTempDirectory() throws Exception {
        Files.writeString(new File(engine.getTempDirectory(), "theme.zip").toPath(), "theme");
        new File(appDir, "JExpress").mkdir();
        // Only the file name is given; the panel finds it in the engine's temporary directory and
        // copies it into JExpress, which must already exist.
        properties.setProperty("themePackFilename", "theme.zip");
        new CopyThemePack(properties, log).setActive(true);
        assertEquals("theme", Files.readString(new File(appDir, "JExpress/theme.zip").toPath()));
    }

    @Test
    public void customerUpdatePanelWritesUpdateControl() throws Exception {
        File control = new File(appDir, "JExpress/update.control");
        control.getParentFile().mkdirs();
        Files.writeString(control.toPath(), "packageName=Test Product\n");
        CustomerUpdatePanel panel = new CustomerUpdatePanel(properties, log);
        panel.userName.setText("Pat Doe");
        panel.userId.setText("pat");
        panel.serialNumber.setText("test-serial");
        // Leaving the panel writes the fields into update.control and keeps packageName: the name
        // field goes to licenseeName, the user id to userName and the serial number to password.
        panel.setActive(false);
        PropertyList saved = new PropertyList();
        saved.load(control);
        assertEquals("Pat Doe", saved.getProperty("licenseeName"));
        assertEquals("pat", saved.getProperty("userName"));
        assertEquals("test-serial", saved.getProperty("password"));
        assertEquals("Test Product", saved.getProperty("packageName"));
    }

    @Test
    public void addMenusOnLinuxWritesALaunchScriptThatStartsTheClass() throws Exception {
        PropertyList menu = new PropertyList();
        menu.setProperty("shortName", "hello");
        menu.setProperty("longName", "Hello");
        // The executable is this test class, so the launch script ends up running main below;
        // [$AppDir] in the arguments is replaced by the application directory.
        menu.setProperty("executableFile", getClass().getName() + ".class");
        menu.setProperty("commandLineArguments", "[$AppDir]/started");
        menu.setBooleanProperty("useJavaCommandPrefix", true);
        PropertyList menus = new PropertyList();
        menus.setProperty("hello", menu.toString());
        properties.setProperty("menus", menus);
        properties.setProperty("installUserClasspath", System.getProperty("java.class.path"));
        properties.setBooleanProperty("autoupdateNever", true);

        assertTrue(new CustomMenuInstaller(engine, log).addMenus());
        File script = new File(appDir, "hello");
        assertTrue(script.canExecute());
        // Running the script named after shortName with one more argument makes main write that
        // argument to appDir/started, so the file's content proves the script passed both
        // arguments through.
        assertEquals(0, new ProcessBuilder(script.getPath(), "by the menu").start().waitFor());
        assertEquals("by the menu", Files.readString(new File(appDir, "started").toPath()));
    }

    @Test
    public void aMenuWithOnlyAShortNameAndNoArgumentsIsAddedOnLinux() throws Exception {
        PropertyList menu = new PropertyList();
        menu.setProperty("shortName", "hello");
        menu.setProperty("executableFile", "hello.sh");
        PropertyList menus = new PropertyList();
        menus.setProperty("hello", menu.toString());
        properties.setProperty("menus", menus);
        properties.setBooleanProperty("autoupdateNever", true);

        // A menu with no long name and no arguments must still yield an executable script.
        assertTrue(new CustomMenuInstaller(engine, log).addMenus());
        assertTrue(new File(appDir, "hello").canExecute());
    }

    @Test
    public void aWindowsMenuQuotesAnExecutableInAPathWithSpaces() {
        String args = new WindowsOS().getArguments("C:\\Program Files\\App", true, false, true,
                "\"javaw.exe\" -cp app.jar ", "C:\\Program Files\\App\\Start", "-go");
        // The quoted javaw.exe at the head of the prefix is dropped and the rest kept, and the
        // executable's path is quoted because it holds a space.
        assertEquals("-cp app.jar \"C:\\Program Files\\App\\Start\" -go", args);
    }

    /** The class the menu starts: writes its second argument to the file its first names. */
    public static void main(String[] args) throws Exception {
        Files.writeString(Path.of(args[0]), args[1]);
    }
}
