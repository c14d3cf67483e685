package com.valbeza.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A jar (zip) archive in a directory, from which single entries are extracted.
 */
public class JarFile {

    /**
     * Open from construction until close(); every extraction reads from it.
     */
    ZipFile zip;

    /** Extract the named entry into the directory, keeping only its file name. */
    public void unarchiveFileToDirectory(String entryName, File directory) throws IOException {
        ZipEntry entry = Zipper.getZipEntry(zip, entryName);
        if (entry == null) {
            throw new FileNotFoundException(entryName + " not in " + zip.getName());
        }
        directory.mkdirs();
        // Only the last name part is kept, so "a/b/c.txt" lands as c.txt in the directory and
        // same-named entries overwrite each other.
        File target = new File(directory, new File(entryName).getName());
        try (InputStream in = zip.getInputStream(entry)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public void close() throws IOException {
        zip.close();
    }

    public JarFile(File directory, String jarFilename) throws IOException {
        zip = new ZipFile(new File(directory, jarFilename));
    }
}
