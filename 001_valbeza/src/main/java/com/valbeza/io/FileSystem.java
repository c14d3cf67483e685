package com.valbeza.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File operations used by the installer.
 */
public class FileSystem {

    /**
     * Copy a file. When the destination is a directory the copy takes the
     * source's name inside it. Missing parent directories are created, and the
     * file's permissions go with it.
     */
    public static void copyFile(File source, File destination) throws IOException {
        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null && source.exists()) {
            parent.mkdirs();
        }
        Files.copy(source.toPath(), destination.toPath(),
                StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    public static void copyFile(String source, String destination) throws IOException {
        copyFile(new File(source), new File(destination));
    }

    public static boolean removeFile(String filename) {
        return new File(filename).delete();
    }

    /** Remove a directory with everything in it. */
    public static boolean removeDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null && !Files.isSymbolicLink(directory.toPath())) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    removeDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return directory.delete();
    }

    public static boolean removeDirectory(String directory) {
        return removeDirectory(new File(directory));
    }

    /**
     * Write the file to the zip stream as the entry entryName; a directory
     * is written with everything in it, each entry under entryName/.
     */
    public static void copyFileToZipStream(File file, String entryName, File directory, ZipOutputStream zipOut)
            throws IOException {
        entryName = entryName.replace(File.separatorChar, '/');
        if (file.isDirectory()) {
            String[] names = file.list();
            for (int i = 0; i < names.length; i++) {
                copyFileToZipStream(new File(file, names[i]), entryName + "/" + names[i], directory, zipOut);
            }
        } else {
            zipOut.putNextEntry(new ZipEntry(entryName));
            InputStream in = new FileInputStream(file);
            try {
                in.transferTo(zipOut);
            } finally {
                in.close();
            }
            zipOut.closeEntry();
        }
    }
}
