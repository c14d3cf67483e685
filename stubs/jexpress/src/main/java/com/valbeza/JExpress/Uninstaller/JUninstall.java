/*
 * Stand-in for the JExpress installer engine's uninstaller: carries out the
 * uninstall manifest that the install wrote. Not the vendor's code.
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.io.FileSystem;
import com.valbeza.runtime.Exec;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;

/**
 * <code>JUninstall manifest</code>: each line of the manifest is done in
 * turn. <code>delfile\tpath</code> deletes a file, <code>deltree\tpath</code>
 * a directory with all in it, <code>delmanifest</code> the manifest itself;
 * any other line is a command, its tabs standing for spaces. Then the
 * directories that the deleted files leave empty are removed.
 */
public class JUninstall {

    public static void main(String[] args) throws Exception {
        File manifest = new File(args[0]);
        List lines = Files.readAllLines(manifest.toPath());
        TreeSet directories = new TreeSet();
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.get(i)).trim();
            int tab = line.indexOf('\t');
            String verb = tab < 0 ? line : line.substring(0, tab);
            File file = new File(line.substring(tab + 1));
            if (verb.equals("delfile")) {
                file.delete();
                directories.add(file.getAbsoluteFile().getParent());
            } else if (verb.equals("deltree")) {
                FileSystem.removeDirectory(file);
                directories.add(file.getAbsoluteFile().getParent());
            } else if (verb.equals("delmanifest")) {
                manifest.delete();
                directories.add(manifest.getAbsoluteFile().getParent());
            } else if (line.length() > 0) {
                try {
                    Exec.runCommand(line.replace('\t', ' '));
                } catch (Exception e) {
                    System.err.println("Unable to run " + line + ": " + e);
                }
            }
        }
        // deepest first: a directory sorts after its parent
        while (!directories.isEmpty()) {
            File directory = new File((String) directories.last());
            directories.remove(directories.last());
            String[] left = directory.list();
            if (left != null && left.length == 0 && directory.delete() && directory.getParent() != null) {
                directories.add(directory.getParent());
            }
        }
    }
}
