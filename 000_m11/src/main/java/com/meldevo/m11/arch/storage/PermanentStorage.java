package com.meldevo.m11.arch.storage;

import com.meldevo.m11.arch.component.ComponentID;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  PermanentStorage
 *  Keeps the components' values in a text file (the agent's m11.cfg):
 *  <pre>
 *  [ComponentName]
 *  String Key=text
 *  Boolean Key=true
 *  Integer Key=42
 *  Object Key=base64 of any other Serializable value
 *  </pre>
 *  Lines starting with # are comments.  Every write saves the file at once.
 */
public class PermanentStorage implements IPermanentStorage
{
    public PermanentStorage(String aFileName)
    {
        theFile = new File(aFileName);
        try
        {
            load();
        }
        catch (IOException e)
        {
            // a missing file is an empty storage; it is made on the first write.
            // One that is there but can't be read is not written over
            if (theFile.exists())
            {
                // Every writeData then throws with this error; readData still serves whatever was
                // loaded before it.
                theLoadError = e;
            }
        }
    }

    public synchronized Object readData(ComponentID aComponent, String aKey)
                throws StorageEntryException
    {
        // Sections are keyed by the component's id string, the name in the file's [name] header.
        Map section = (Map)theSections.get(aComponent.getID());
        if ((null == section) || !section.containsKey(aKey))
        {
            throw new StorageEntryException(aComponent + ": " + aKey + " not stored");
        }
        try
        {
            return decode((String)section.get(aKey));
        }
        catch (Exception e)
        {
            // A value whose text won't decode, such as a bad number or an unknown class, is
            // reported as a storage error.
            throw new StorageEntryException(aComponent + ": " + aKey + ": " + e);
        }
    }

    public synchronized void writeData(ComponentID aComponent, String aKey, Object aValue)
                throws StorageEntryException
    {
        // Checked before the put, so a refused write leaves memory unchanged. If save fails below,
        // the new value stays in memory and goes out with the next save.
        if (null != theLoadError)
        {
            throw new StorageEntryException(theFile + ": " + theLoadError);
        }
        Map section = (Map)theSections.get(aComponent.getID());
        if (null == section)
        {
            section = new LinkedHashMap();
            theSections.put(aComponent.getID(), section);
        }
        try
        {
            section.put(aKey, encode(aValue));
            save();
        }
        catch (IOException e)
        {
            throw new StorageEntryException(theFile + ": " + e);
        }
    }

    private void load() throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(theFile));
        try
        {
            Map section = null;
            String line;
            while (null != (line = reader.readLine()))
            {
                // Taken from the untrimmed line so String values keep their spaces: "String Name=
                // a b " stores the text " a b ".
                String value = line.substring(line.indexOf('=') + 1);
                line = line.trim();
                if (line.startsWith("["))
                {
                    int close = line.lastIndexOf(']');
                    // A header without ']' takes the rest of the line as its name. A repeated
                    // header adds to the same section.
                    String name = line.substring(1, (close < 0) ? line.length() : close);
                    section = (Map)theSections.get(name);
                    if (null == section)
                    {
                        section = new LinkedHashMap();
                        theSections.put(name, section);
                    }
                    continue;
                }
                int space = line.indexOf(' ');
                int equals = line.indexOf('=');
                // Skips lines before any header, comments, blank lines and lines not shaped "Type
                // Key=...". A line with no '=' has equals -1 and falls here.
                if ((null == section) || line.startsWith("#") || (space < 0) || (equals < space))
                {
                    continue;
                }
                // Kept as "Type value", the form encode gives: "Integer Count= 42" stores "Integer
                // 42" under Count. A later duplicate key replaces the earlier one.
                section.put(line.substring(space + 1, equals).trim(),
                            line.substring(0, space) + " " + (line.startsWith("String ") ? value : value.trim()));
            }
        }
        finally
        {
            reader.close();
        }
    }

    // writes a new file beside the old one, then puts it in the old one's place,
    // so that a reader never sees a half-written file
    private void save() throws IOException
    {
        File written = new File(theFile.getPath() + ".new");
        PrintWriter writer = new PrintWriter(new FileWriter(written));
        try
        {
            for (Iterator s = theSections.entrySet().iterator(); s.hasNext(); )
            {
                Map.Entry section = (Map.Entry)s.next();
                writer.println("[" + section.getKey() + "]");
                for (Iterator e = ((Map)section.getValue()).entrySet().iterator(); e.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry)e.next();
                    String value = (String)entry.getValue();
                    int space = value.indexOf(' ');
                    // The first space splits type from text; encode and load always put one there.
                    writer.println(value.substring(0, space) + " " + entry.getKey() + "=" + value.substring(space + 1));
                }
                writer.println();
            }
        }
        finally
        {
            writer.close();
        }
        // PrintWriter hides I/O errors, so checkError is the only sign of a failed write. The old
        // file is then left as it was.
        if (writer.checkError())
        {
            throw new IOException("write failed");
        }
        // ATOMIC_MOVE makes the move fail, rather than copy, where the file system cannot rename
        // atomically.
        Files.move(written.toPath(), theFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    // "Type value", the value escaped to one line
    private static String encode(Object aValue) throws IOException
    {
        if ((aValue instanceof String) || (aValue instanceof Boolean) || (aValue instanceof Integer))
        {
            // All three classes are final, so the name after "java.lang." is the tag: "Integer
            // 42". Backslash and newline are escaped to keep the value on one line.
            String type = aValue.getClass().getName().substring("java.lang.".length());
            return type + " " + aValue.toString().replace("\\", "\\\\").replace("\n", "\\n");
        }
        if ((null != aValue) && !(aValue instanceof Serializable))
        {
            throw new IOException(aValue.getClass().getName() + " is not Serializable");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(aValue);
        out.close();
        return "Object " + Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static Object decode(String anEncoded) throws IOException
    {
        String aType = anEncoded.substring(0, anEncoded.indexOf(' '));
        String aText = anEncoded.substring(aType.length() + 1);
        if (aType.equals("Object"))
        {
            ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(aText)))
            {
                // resolve through the thread's loader too, so a component's own classes load
                protected Class resolveClass(java.io.ObjectStreamClass aClass)
                            throws IOException, ClassNotFoundException
                {
                    try
                    {
                        // The default resolution comes first; only a class it cannot find is
                        // looked up through the context loader.
                        return super.resolveClass(aClass);
                    }
                    catch (ClassNotFoundException e)
                    {
                        return Class.forName(aClass.getName(), false,
                                             Thread.currentThread().getContextClassLoader());
                    }
                }
            };
            try
            {
                return in.readObject();
            }
            catch (ClassNotFoundException e)
            {
                throw new IOException(e.toString());
            }
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < aText.length(); i++)
        {
            char c = aText.charAt(i);
            // Undoes encode's escaping: "\n" becomes a newline and "\x" becomes x. A lone trailing
            // backslash stays.
            if ((c == '\\') && (i + 1 < aText.length()))
            {
                c = aText.charAt(++i);
                text.append((c == 'n') ? '\n' : c);
            }
            else
            {
                text.append(c);
            }
        }
        if (aType.equals("Boolean"))
        {
            // Any text but "true", in any case, gives false.
            return Boolean.valueOf(text.toString());
        }
        if (aType.equals("Integer"))
        {
            // Trimmed first. Text that is not a number throws, and readData reports it.
            return Integer.valueOf(text.toString().trim());
        }
        // Any other tag reads back as a String.
        return text.toString();
    }

    private final File theFile;
    /**
     * Insertion order, so save writes sections and keys in the file's order, with new ones at the
     * end.
     */
    private final Map theSections = new LinkedHashMap();
    private IOException theLoadError;
}
