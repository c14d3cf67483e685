/*
 * Keeps one static list of files and directories to remove later, with no synchronization. getFile
 * resolves relative names against a default directory and registers the result, and makeDirs
 * registers each missing directory it creates. delete removes plain files first, then directories
 * after clearing their empty subdirectories, and keeps whatever failed for a later call. While
 * cleanup is disabled, add registers nothing.
 */
package com.valbeza.io;

import com.valbeza.runtime.OS;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class TempFiles {

   static Log log;
   /**
    * Order matters: makeDirs adds a directory before its parents, so delete's second pass tries
    * inner directories before the ones holding them.
    */
   static Vector files = new Vector();
   
   static boolean cleanupEnabled = true;
   
   static File defaultDirectory = null;
   
   public static void makeDirs(String path) {
      TempFiles.makeDirs(new File(path));
   }
   /**
    * Walks up from destination, adding each missing directory and then creating the chain from the
    * top down. For missing a/b, b is added, then a is added and made, then b is made. Existing
    * directories are neither added nor touched.
    */
   public static void makeDirs(File destination) {
      if (!destination.exists()) {
         TempFiles.add(destination);
         String parent = destination.getParent();
         if (parent != null) {
            makeDirs(parent);
         }
         destination.mkdir();
      }
   }
   
   public static void add(String destination) {
      TempFiles.add(new File(destination));
   }

   public static void add(Vector filenames) {
      Enumeration e = filenames.elements();
      while (e.hasMoreElements()) {
         File filename = (File)e.nextElement();
         TempFiles.add(filename);
      }
   }
   public static void add(File filename) {
      if (cleanupEnabled) {
         debug("Added " + filename.getPath());
         files.addElement(filename);
      }
   }
   
   /**
    * Deleting plain files first leaves registered directories emptier. Anything that fails becomes
    * the new list, including subdirectories that deleteEmptySubdirs could not remove, so a later
    * call can try again.
    */
   public static void delete() {
      // Remove empty directories.
      // Ordering here is important: Remove all the files first,
      // and save directories to be removed later.
      Vector remaining = new Vector();
      Enumeration e = files.elements();
      while (e.hasMoreElements()) {
         File filename = (File)e.nextElement();
         if (!filename.isDirectory()) {
            if (filename.delete()) {
               debug("Deleted " + filename.getPath());
            }
            else {
               debug("Unable to delete " + filename.getPath());
               remaining.addElement(filename);
            }
         }
      }
      e = files.elements();
      while (e.hasMoreElements()) {
         File filename = (File)e.nextElement();
         if (filename.isDirectory()) {
            deleteEmptySubdirs(filename, remaining);
            if (filename.delete()) {
               debug("Deleted directory " + filename.getPath());
            }
            else {
               debug("Unable to delete directory " + filename.getPath());
               remaining.addElement(filename);
            }
         }
      }
      files = remaining;
   }
   
   public static void setDefaultDirectory(String directory) {
      setDefaultDirectory(new File(directory));
   }
   public static void setDefaultDirectory(File directory) {
      defaultDirectory = directory;
   }
   
   /**
    * Falls back to the user.dir property, or "." when that is absent, and caches the result.
    */
   public static File getDefaultDirectory() {
      if (defaultDirectory == null) {
         defaultDirectory = new File(System.getProperty("user.dir", "."));
      }
      return defaultDirectory;
   }
   
   public static File getFile(File filename) {
      return TempFiles.getFile(filename.getPath());
   }
   public static File getFile(String filename) {
      File file = null;
      
      // A name is absolute when it starts with the separator or, on Windows, has a drive colon at
      // index 1. "C:\tmp\a" is kept as is, while "data\x" becomes defaultDirectory\data\x.
      if (filename.startsWith(File.separator) ||
         (OS.isWindows() && filename.indexOf(":") == 1)) {
         file = new File(filename);
      } else {
         file = new File(getDefaultDirectory(), filename);
      }
      TempFiles.add(file);
      return file;
   }
   
   /**
    * Works depth first, so a subdirectory is deleted only after its own subdirectories. One that
    * still holds files fails to delete and is added to remaining.
    */
   static void deleteEmptySubdirs(File dir, Vector remaining) {
      // deleteEmptySubdirs: delete any empty subdirectories
      String[] filenames = dir.list();
      for (int i=0; i<filenames.length; i++) {
         File file = new File(dir, filenames[i]);
         if (file.isDirectory()) {
            deleteEmptySubdirs(file, remaining);
            if (file.delete()) {
               debug("Deleted directory " + file.getPath());
            }
            else {
               debug("Unable to delete directory " + file.getPath());
               remaining.addElement(file);
            }
         }
      }
   }
   
   public static void setCleanupEnabled(boolean set) {
      cleanupEnabled = set;
   }
   public static boolean getCleanupEnabled() {
      return cleanupEnabled;
   }
   
   static void debug(String message) {
      if (log == null) {
         log = new Log("tempFiles");
      }
      if (log != null) {
         log.write("TempFiles: "+message);
      }
   }
}
