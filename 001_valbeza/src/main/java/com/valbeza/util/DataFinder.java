package com.valbeza.util;

import com.valbeza.io.FixZipBugInputFilter;
import com.valbeza.io.ZipEntryInputStream;
import com.valbeza.io.Zipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility to find data. Looks several places.
 * <ul>
 *   <li>The datapath directories (including full pathnames)</li>
 *   <li>As an ordinary file (supports full relative and local pathnames)</li>
 *   <li>As a resource using this class for the context</li>
 *   <li>As a URL using this class for the context</li> 
 *   <li>The classpath directories and zips (filenames without path)</li>
 * </ul>
 */
public class DataFinder {

    private static final boolean debugging = false;
    /**
     * Directories are searched in the order they were added, and the first match wins.
     */
    static Vector datapath = new Vector();

    static boolean getResourceEnabled = true;
    static boolean datapathEnabled = true;
    static boolean classpathEnabled = true;

    /**
     * Look for the named data 
     * in the datapath, classpath, and resource path for this class.
     */
    public static InputStream getStream(String name) {
        // The lookup order is: datapath, ordinary file, resource stream, resource URL, then
        // classpath. Each later step runs only while stream is still null.
        InputStream stream = null;

        debug("DataFinder getting stream for " + name);

        // Check the data path.
        if (stream == null && datapathEnabled) {
            Enumeration elements = datapath.elements();
            while (stream == null && elements.hasMoreElements()) {
                File directory = (File) elements.nextElement();
                stream = getFileStream(directory, name);
                // Yields between attempts so a long search does not hold the CPU.
                Thread.yield();
            }
            if (stream == null) {
                debug("Not in datapath");
            }
        }

        // Try as an ordinary file.
        if (stream == null) {
            try {
                // The name is resolved against the working directory. A missing file throws, which
                // is caught, and the search moves on.
                stream = new FileInputStream(new File(name));
                if (stream == null) {
                    debug("Not an ordinary file");
                }
            } catch (Exception e) {
                debug(e);
            }
        }

        if (stream == null && getResourceEnabled) {
            // A name without a leading slash is resolved relative to this class's package.
            stream = new DataFinder().getClass().getResourceAsStream(name);
            if (stream == null) {
                debug("Not found by getResourceAsStream");
            }
        }
        if (stream == null && getResourceEnabled) {
            try {
                // getResource returns null when nothing is found. The resulting exception is
                // caught, and stream stays null.
                stream = new DataFinder().getClass().getResource(name).openStream();
            } catch (Exception e) {
                debug(e);
            }
        }

        // Try the classpath.
        if (stream == null && classpathEnabled) {

            String classpath = System.getProperty("java.class.path", "");
            PathEnumeration enumeration = new PathEnumeration(classpath);

            // Look in the local directories.
            while (stream == null && enumeration.hasMoreElements()) {
                String path = (String) enumeration.nextElement();
                File directory = new File(path);
                // Directory entries are searched as files. Any other classpath entry is tried as a
                // zip.
                if (directory.isDirectory()) {
                    stream = getFileStream(directory, name);
                } else {
                    // If it's not a directory, it could be a zip.
                    ZipFile zip = Zipper.getZipFile(path);
                    if (zip != null) {
                        ZipEntry entry = Zipper.getZipEntry(zip, name);
                        if (entry != null) {
                            try {
                                ZipEntryInputStream in = new ZipEntryInputStream(zip, entry);
                                stream =
                                        new FixZipBugInputFilter(in);
                            } catch (Exception e) {
                                debug(e);
                            }
                        }
                    }
                }
                Thread.yield();
            }

            if (stream == null) {
                debug("Not in classpath");
            }
        }

        if (stream == null) {
            debug("Unable to find stream for resource: " + name);
        } else {
            debug("got stream for resource: " + name);
        }
        // Returns null when every enabled source fails. Otherwise the caller receives an open
        // stream to close.
        return stream;
    }

    /**
     * Add an entry to the datapath.
     */
    synchronized public static void addDirectory(String dir) {
        addDirectory(new File(dir));
    }

    synchronized public static void addDirectory(File directory) {
        // Paths that are not existing directories are ignored. Duplicates are kept and searched
        // twice.
        if (directory.isDirectory()) {
            datapath.addElement(directory);
        }
    }

    /**
     * These methods control whether lookups should be performed in
     * this order:
     *  the datapath
     *  as an ordinary file
     *  as a resource using this class for context
     *  in the classpath
     */
    public static boolean isGetResourceEnabled() {
        return getResourceEnabled;
    }

    /**
     * One flag governs both resource steps. The ordinary-file step has no switch and always runs.
     */
    public static void setGetResourceEnabled(boolean getResourceEnabled) {
        DataFinder.getResourceEnabled = getResourceEnabled;
    }

    public static boolean isDatapathEnabled() {
        return datapathEnabled;
    }

    public static void setDatapathEnabled(boolean datapathEnabled) {
        DataFinder.datapathEnabled = datapathEnabled;
    }

    public static boolean isClasspathEnabled() {
        return classpathEnabled;
    }

    public static void setClasspathEnabled(boolean classpathEnabled) {
        DataFinder.classpathEnabled = classpathEnabled;
    }

    /**
     * Get the given data as a file in the given directory.
     */
    private static FileInputStream getFileStream(
            File directory,
            String filename) {
        FileInputStream stream = null;
        try {
            File file = new File(directory, filename);
            // Any failure, such as a missing or unreadable file, yields null so the caller can try
            // the next location.
            stream = new FileInputStream(file);
        } catch (Exception e) {
        }
        return stream;
    }

    private static void debug(String message) {
        if (debugging) {
            System.err.println("DataFinder: " + message);
        }
    }

    private static void debug(Throwable throwable) {
        if (debugging) {
            System.err.println(throwable.toString());
        }
    }
}
