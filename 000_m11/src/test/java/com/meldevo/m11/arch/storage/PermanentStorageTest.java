/*
 * Writes typed values through one PermanentStorage and checks the text it leaves in the file. It
 * then appends hand edits and reads everything back through a fresh instance on the same file.
 */
package com.meldevo.m11.arch.storage;

import static org.junit.Assert.*;

import com.meldevo.m11.arch.component.ComponentID;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** Values keep their type across a restart; the file stays editable text. */
public class PermanentStorageTest
{
    @Test
    public void typedValuesSurviveARestart() throws Exception
    {
        File file = File.createTempFile("m11", ".cfg");
        // Deleting the empty temp file leaves the storage to create it.
        file.delete();
        ComponentID security = new ComponentID("Security");
        Vector list = new Vector();
        list.add("a@example.test");

        PermanentStorage storage = new PermanentStorage(file.getPath());
        // A backslash and a newline are escaped on disk: one backslash becomes two and the newline
        // becomes backslash n, keeping the entry on one line.
        storage.writeData(security, "UserName", "apc\\line\ntwo");
        storage.writeData(security, "Password", "1234");
        storage.writeData(security, "Banner", "  padded  ");
        storage.writeData(security, "Enabled", Boolean.TRUE);
        storage.writeData(security, "Port", Integer.valueOf(3052));
        storage.writeData(new ComponentID("SMTPMailer"), "Recipients", list);

        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("[Security]\nString UserName=apc\\\\line\\ntwo\nString Password=1234\nString Banner=  padded  \nBoolean Enabled=true\nInteger Port=3052\n"));
        // The edits test the reader: a second [Security] section adds to the first, a # line does
        // not break loading, and the space in Timeout= 30 is dropped for an Integer. A header
        // without its closing bracket still names the section Unclosed.
        Files.write(file.toPath(), (text + "[Security]\n# edited by hand\nInteger Timeout= 30\n[Unclosed\nString Note=kept\n").getBytes());

        PermanentStorage restarted = new PermanentStorage(file.getPath());
        assertEquals("apc\\line\ntwo", restarted.readData(security, "UserName"));
        assertEquals("1234", restarted.readData(security, "Password"));
        // Unlike the Integer, a String keeps its surrounding spaces.
        assertEquals("  padded  ", restarted.readData(security, "Banner"));
        assertEquals("kept", restarted.readData(new ComponentID("Unclosed"), "Note"));
        assertEquals(Boolean.TRUE, restarted.readData(security, "Enabled"));
        assertEquals(Integer.valueOf(3052), restarted.readData(security, "Port"));
        assertEquals(Integer.valueOf(30), restarted.readData(security, "Timeout"));
        assertEquals(list, restarted.readData(new ComponentID("SMTPMailer"), "Recipients"));
        try
        {
            restarted.readData(security, "Missing");
            fail();
        }
        catch (StorageEntryException expected) { }
    }
}
