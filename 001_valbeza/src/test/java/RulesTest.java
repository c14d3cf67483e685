/*
 * Checks the helpers that the loader and installer rest on, each against fixed input: resource
 * texts after loading, installer arguments, command splitting and running, line-end conversion and
 * copying a file. The command and copy tests make real temporary directories and run a shell, so
 * they need a Unix-like system.
 */
import com.valbeza.io.FileSystem;
import com.valbeza.io.LineEndingInputFilter;
import com.valbeza.runtime.Exec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules that the loader and the installer's jobs rest on. */
public class RulesTest {

    @Test
    public void everyTextOfTheResourceFileIsThere() throws Exception {
        // Fixes the default locale so the outcome does not depend on the locale of the machine
        // running the test.
        Locale.setDefault(Locale.ENGLISH);
        PicardResources.LoadResourceFile();
        for (Field field : PicardResources.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                String text = (String) field.get(null);
                assertNotNull(field.getName(), text);
                // A text that is a single space counts as missing, so each field must hold more
                // than that.
                assertNotEquals(field.getName() + " is missing", " ", text);
            }
        }
    }

    @Test
    public void installerArgumentsCarryTheLoadersOptions() {
        // Expected order: the location, then -a and -q for the two true flags, then the directory
        // as one element despite its space, then -p and the property string split at spaces; with
        // both flags false and empty strings only the location is left.
        assertArrayEquals(new String[] { "file:/p", "-a", "-q", "/opt/a b", "-p", "x=1", "y=2" },
                load.getInstallerArgs("file:/p", true, true, "/opt/a b", "x=1 y=2"));
        assertArrayEquals(new String[] { "/p" }, load.getInstallerArgs("/p", false, false, "", ""));
        assertTrue(load.installingFromFiles("file:/p"));
        assertTrue(load.installingFromFiles("/p/jex.control"));
        assertFalse(load.installingFromFiles("http://host/p/jex.control"));
    }

    @Test
    public void commandsSplitAtSpacesOutsideQuotesAndRunAsInAShell() throws Exception {
        // Quotes are dropped, a run of two spaces yields no empty element, and a quoted part
        // inside a word joins that word, so -Dk="v w" becomes -Dk=v w.
        assertArrayEquals(new String[] { "/a b/java", "-cp", ".:x y", "Main", "-Dk=v w" },
                Exec.getCommandArray("\"/a b/java\"  -cp \".:x y\" Main -Dk=\"v w\""));
        File dir = Files.createTempDirectory("exec").toFile();
        Files.writeString(new File(dir, "one.sh").toPath(), "");
        File out = new File(dir, "out");
        // The glob and the redirections only work if the command goes through a shell; the return
        // value is the exit status, 0 here and 3 for exit 3.
        assertEquals(0, Exec.runCommand("ls " + dir + "/*.sh >" + out + " 2>/dev/null"));
        assertEquals(new File(dir, "one.sh") + "\n", Files.readString(out.toPath()));
        assertEquals(3, Exec.runCommand("exit 3"));
    }

    @Test
    public void textLineEndsBecomeLineFeeds() throws Exception {
        byte[] text = "a\r\nb\rc\n".getBytes();
        LineEndingInputFilter filter = new LineEndingInputFilter(new ByteArrayInputStream(text));
        // Conversion is off unless setIsText(true) is called; the second stream shows the same
        // bytes passing through unchanged.
        filter.setIsText(true);
        assertEquals("a\nb\nc\n", new String(filter.readAllBytes()));
        assertEquals("a\r\nb\rc\n", new String(new LineEndingInputFilter(new ByteArrayInputStream(text)).readAllBytes()));
    }

    @Test
    public void aFileCopiedToADirectoryKeepsItsNameAndMode() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        File script = new File(dir, "run.sh");
        Files.writeString(script.toPath(), "echo");
        script.setExecutable(true);
        File target = new File(dir, "bin");
        target.mkdir();
        FileSystem.copyFile(script, target);
        assertTrue(new File(target, "run.sh").canExecute());
        assertTrue(FileSystem.removeDirectory(dir));
        assertFalse(dir.exists());
    }
}
