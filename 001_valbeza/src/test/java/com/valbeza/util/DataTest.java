/*
 * Checks that LocaleTranslator finds a locale-named text file in a directory given to DataFinder
 * and inside a zip. It also checks that PropertyList and StringArray keep commas, backslashes,
 * gaps and nested lists through save, load and string round trips.
 */
package com.valbeza.util;

import com.valbeza.lang.FieldAccess;
import com.valbeza.ui.LocaleTranslator;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Translations found through DataFinder, and property lists saved and loaded. */
public class DataTest {

    @Test
    public void translatorReadsItsFileFromADataDirectoryAndFromAZipOnTheClasspath() throws Exception {
        // The files below are named english.*, so the default locale is fixed to match them.
        Locale.setDefault(Locale.ENGLISH);
        File dir = Files.createTempDirectory("data").toFile();
        Files.writeString(new File(dir, "english.tst1").toPath(), "greeting=hello\r\nfarewell=bye\r\n");
        DataFinder.addDirectory(dir);
        assertEquals("hello", new LocaleTranslator(".tst1").getString("greeting"));

        File zip = new File(dir, "texts.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("english.tst2"));
        // These lines end with a lone CR, unlike the CRLF file above.
        out.write("greeting=hallo\rfarewell=tschuess\r".getBytes());
        out.close();
        // The zip sits in the data directory and is also appended to java.class.path.
        System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator + zip);
        LocaleTranslator fromZip = new LocaleTranslator(".tst2");
        assertEquals("hallo", fromZip.getString("greeting"));
        assertEquals("tschuess", fromZip.getString("farewell"));
        // A missing key reads as a single space, not as null or an empty string.
        assertEquals("a key it lacks is blank", " ", fromZip.getString("missing"));
    }

    static class Form extends Container {
        JList languages = new JList();
    }

    @Test
    public void aListSurvivesSaveAndLoadAsAStringArrayProperty() throws Exception {
        Form form = new Form();
        // Items with a comma and a backslash check that the stored array escapes both.
        form.languages.setListData(new String[] { "en", "de,at", "a\\b" });
        PropertyList saved = new PropertyList();
        saved.setProperties(form, new FieldAccess(form));
        File file = File.createTempFile("form", ".properties");
        assertEquals(true, saved.save(file));

        PropertyList loaded = new PropertyList();
        assertEquals(true, loaded.load(file));
        Form shown = new Form();
        assertEquals(true, loaded.setContainer(new FieldAccess(shown)));
        assertEquals(3, shown.languages.getModel().getSize());
        assertEquals("de,at", shown.languages.getModel().getElementAt(1));
        assertEquals("a\\b", shown.languages.getModel().getElementAt(2));
    }

    @Test
    public void itemsSkippedBySetItemReadBlank() {
        StringArray list = new StringArray();
        // Setting index 2 on an empty list grows it to three items; the skipped ones read as empty
        // strings.
        list.setItem(2, "c");
        assertEquals("", list.getItem(1));
        assertEquals(3, list.getStrings().length);
    }

    @Test
    public void nestedListsKeepTheirItems() {
        PropertyList menu = new PropertyList();
        menu.setProperty("args", "x,y\\z");
        PropertyList menus = new PropertyList();
        // The inner list is stored as a string value, so its comma and backslash are escaped twice
        // and must come back after two fromString calls.
        menus.setProperty("m", menu.toString());
        PropertyList back = new PropertyList();
        back.fromString(menus.toString());
        PropertyList inner = new PropertyList();
        inner.fromString(back.getProperty("m"));
        assertEquals("x,y\\z", inner.getProperty("args"));
    }
}
