/*
 * Extracts zip archives into a directory and builds archives from a directory's top-level names.
 * Every file and directory it creates goes on its own cleanup list, and cleanupFiles deletes them
 * newest first. Extraction rejects any entry whose canonical path falls outside the target
 * directory. Opened ZipFile objects are cached by name, and names that fail to open are logged
 * once. Messages go to a lazily created Log and, when one is set, to a TextDisplayable.
 */
package com.valbeza.io;

import com.valbeza.ui.TextDisplayable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zipper {

   /**
    * Keyed by the filename string given to getZipFile. Entries are added here but never removed.
    */
   static Hashtable zipFileCache = new Hashtable();
   /**
    * Names already reported as unopenable, so each is logged only once.
    */
   static Vector badZipFileCache = new Vector();
   
   static Log zipLog;
   
   static Vector files = new Vector();
   
   static TextDisplayable textDisplay;
   
   public static void unzipFiles(String zipFilename) throws Exception {
      Zipper.unzipFilesToDirectory(zipFilename, System.getProperty("user.dir"));
   }
   public static void unzipFilesToDirectory(String sourceZipFilename, File directory) throws Exception {
      Zipper.unzipFilesToDirectory(sourceZipFilename, directory.getPath());
   }
   public static void unzipFilesToDirectory(String sourceZipFilename, String destinationDirectoryName) throws Exception {
      FileInputStream in = new FileInputStream(sourceZipFilename);
      Zipper.unzipFilesToDirectory(in, destinationDirectoryName);
   }
   /**
    * Closes the raw stream even when extraction throws. The ZipInputStream overload closes zipIn
    * only on normal completion.
    */
   public static void unzipFilesToDirectory(InputStream in, String destinationDirectoryName) throws Exception {
      try {
         Zipper.unzipFilesToDirectory(new ZipInputStream(in), destinationDirectoryName);
      } finally {
         in.close();
      }
   }
   public static void unzipFilesToDirectory(ZipInputStream zipIn, String destinationDirectoryName) throws Exception {
      String tempEntryName = null;
      byte[] buffer;
      int bufferSize = 50000;
      ZipEntry entry = zipIn.getNextEntry();
      while (entry != null) {
         // Zip entry names use '/', so "docs/a.txt" becomes docs\a.txt on Windows before it is
         // joined to the destination.
         tempEntryName = entry.getName().replace('/', File.separatorChar);
         Zipper.log("Unzipping " + tempEntryName);
         File newFile = new File(destinationDirectoryName, tempEntryName);
         // Comparing canonical paths rejects entries such as "../x" that would land outside the
         // destination. The exception ends the whole extraction and leaves earlier entries on
         // disk.
         if (!newFile.getCanonicalFile().toPath().startsWith(new File(destinationDirectoryName).getCanonicalFile().toPath())) {
            throw new IOException("Entry outside " + destinationDirectoryName + ": " + entry.getName());
         }
         // A directory entry creates itself, and a file entry creates its parent chain, so files
         // extract even when the archive lists no directory entries.
         if (entry.isDirectory()) {
            Zipper.makeDirs(newFile.getPath());
         } else if (newFile.getParent() != null) {
            Zipper.makeDirs(newFile.getParent());
         }
         // Directory entries now exist as directories and are skipped. A file is registered before
         // it is opened, so a partly written file is still removed by cleanup.
         if (!newFile.isDirectory()) {
            Zipper.addToCleanupFiles(newFile);
            FileOutputStream out = new FileOutputStream(newFile);
            try {
               buffer = new byte[bufferSize];
               int read = zipIn.read(buffer, 0, bufferSize);
               while (read >= 0) {
                  out.write(buffer, 0, read);
                  if (zipIn.available() > 0) {
                     read = zipIn.read(buffer, 0, bufferSize);
                  } else {
                     read = 0;
                  }
               }
            } finally {
               out.close();
            }
         }
         zipIn.closeEntry();
         entry = zipIn.getNextEntry();
         // Yields between entries so other threads get a turn during long extractions.
         Thread.yield();
      }
      zipIn.close();
   }
   
   public static void zipFilesFromDirectory(String destinationZipFileName, File sourceDirectory) throws Exception {
      zipFilesFromDirectory(destinationZipFileName, sourceDirectory.getPath());
   }
   public static void zipFilesFromDirectory(String destinationZipFileName, String sourceDirectoryName) throws Exception {
      FileOutputStream out = new FileOutputStream(destinationZipFileName);
      zipFilesFromDirectory(out, sourceDirectoryName);
   }
   public static void zipFilesFromDirectory(OutputStream out, String sourceDirectoryName) throws Exception {
      zipFilesFromDirectory(new ZipOutputStream(out), sourceDirectoryName);
      out.close();
   }
   public static void zipFilesFromDirectory(ZipOutputStream zipOut, String sourceDirectoryName) throws Exception {
      zipFilesFromDirectory(zipOut, sourceDirectoryName, true);
   }
   /**
    * Passes each name from dir.list() to FileSystem.copyFileToZipStream, using the bare name as
    * the entry name. Passing false keeps zipOut open for further entries.
    */
   public static void zipFilesFromDirectory(ZipOutputStream zipOut, String sourceDirectoryName, boolean closeOutWhenFinished) throws Exception {
      File dir = new File(sourceDirectoryName);
      String[] filenames = dir.list();
      for (int i = 0; i < filenames.length; i++) {
         int bufferSize = 50000;
         String filename = filenames[i];
         File file = new File(dir, filename);
         FileSystem.copyFileToZipStream(file, filename, dir, zipOut);
      }
      if (closeOutWhenFinished) {
         zipOut.close();
      }
   }
   
   public static void setTextDisplay(TextDisplayable display) {
      textDisplay = display;
   }
   public static TextDisplayable getTextDisplay() {
      return textDisplay;
   }
   
   //
   // Helper methods
   //
   
   static void makeDirs(String dirName) {
      // Creates the parent chain first and registers each directory after making it. For missing
      // a/b/c it registers a, then b, then c, and front insertion leaves the list as c, b, a, so
      // the deepest is deleted first.
      File dir = new File(dirName);
      if (!dir.exists()) {
         String parent = dir.getParent();
         if (parent != null) {
            Zipper.makeDirs(parent);
         }
         dir.mkdir();
         Zipper.addToCleanupFiles(dir);
      }
   }
   /**
    * Returns the cached ZipFile when there is one, and otherwise opens the file only if it exists.
    * A null result, from a missing file or an open failure such as a non-zip file, goes through
    * logBadZipFile.
    */
   public static ZipFile getZipFile(String filename) {
      ZipFile zipFile = null;
      try {
         // Reuse an already opened zip file if there is one
         zipFile = (ZipFile)zipFileCache.get(filename);
         if (zipFile == null) {
            if (new File(filename).exists()) {
               zipFile = new ZipFile(filename);
            }
         }
         if (zipFile != null) {
            zipFileCache.put(filename, zipFile);
         } else {
            logBadZipFile(filename);
         }
      }
      catch (Exception exception) {
         logBadZipFile(filename);
         Zipper.log(exception);
      }
      return zipFile;
   }
   public static ZipEntry getZipEntry(ZipFile zipFile, String entryName) {
      ZipEntry zipEntry = null;
      try {
         if (zipFile != null) {
            zipEntry = zipFile.getEntry(entryName);
            if (zipEntry == null) {
               // Falls back to the '/' form, so a local path like img\a.gif still finds the entry
               // img/a.gif.
               zipEntry = zipFile.getEntry(entryName.replace(File.separatorChar, '/'));
            }
            if (zipEntry == null) {
               Zipper.log("Unable to get entry from archive: " + entryName + " from " + zipFile.getName());
            }
         }
      }
      catch (Exception exception) {
         Zipper.log("Error getting entry from archive: " + entryName + " from " + zipFile.getName());
         Zipper.log(exception);
      }
      return zipEntry;
   }
   static void logBadZipFile(String filename) {
      if (!badZipFileCache.contains(filename)) {
         badZipFileCache.addElement(filename);
         Zipper.log("Unable to open zip file: " + filename);
      }
   }
   
   //
   // Clean up files.
   //
   
   public static void addToCleanupFiles(String filename) {
      Zipper.addToCleanupFiles(new File(filename));
   }
   
   public static void addToCleanupFiles(File filename) {
      if (files == null) {
         files = new Vector();
      }
      // Newest first, so that files and subdirectories go before the directories holding them
      files.insertElementAt(filename, 0);
   }
   
   /**
    * Deletes in list order and ignores failures, then drops the list. Entries that could not be
    * deleted are forgotten, and the next addToCleanupFiles starts a new list.
    */
   public static void cleanupFiles() {
      if (files != null) {
         Enumeration e = files.elements();
         while (e.hasMoreElements()) {
            File filename = (File)e.nextElement();
            filename.delete();
            Thread.yield();
         }
         files = null;
      }
   }
   
   //
   // Logging helpers
   //
   
   private static void log(String message) {
      // Messages are echoed to the text display, but exceptions are not.
      startLog();
      zipLog.write(message);
      if (textDisplay != null) {
         textDisplay.displayText(message);
      }
   }
   private static void log(Exception ex) {
      startLog();
      zipLog.write(ex);
   }
   /**
    * Created on first use, in the directory that TempFiles.getDefaultDirectory returns.
    */
   private static void startLog() {
      if (zipLog == null) {
         File directory = TempFiles.getDefaultDirectory();
         if (directory != null) {
            zipLog = new Log(directory.toString(), "zipper");
         } else {
            zipLog = new Log("zipper");
         }
      }
   }
   
}
