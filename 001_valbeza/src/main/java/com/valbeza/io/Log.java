package com.valbeza.io;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A named log file, <code>name.log</code>, in the given directory, the
 * working directory, or the temporary directory once setUseTempDirectory(true)
 * is called. Logs with the same file share one writer; the file is started
 * anew by the first write of each run.
 */
public class Log {

    static Hashtable writers = new Hashtable();
    static boolean alwaysFlush = true;
    static boolean useTempDirectory = false;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                Enumeration e = writers.elements();
                while (e.hasMoreElements()) {
                    ((PrintWriter) e.nextElement()).flush();
                }
            }
        });
    }

    String directory;
    String name;
    boolean logging = true;

    public static void setAlwaysFlush(boolean flush) {
        alwaysFlush = flush;
    }

    public static void setUseTempDirectory(boolean useTemp) {
        useTempDirectory = useTemp;
    }

    public synchronized void write(String message) {
        PrintWriter writer = getWriter();
        if (writer != null) {
            writer.println(message);
            if (alwaysFlush) {
                writer.flush();
            }
        }
    }

    public synchronized void write(Throwable throwable) {
        PrintWriter writer = getWriter();
        if (writer != null) {
            throwable.printStackTrace(writer);
            if (alwaysFlush) {
                writer.flush();
            }
        }
    }

    /** Flush the file and write nothing more through this log. */
    public synchronized void stopLogging() {
        PrintWriter writer = getWriter();
        if (writer != null) {
            writer.flush();
        }
        logging = false;
    }

    File getFile() {
        String dir = directory;
        if (dir == null) {
            dir = System.getProperty(useTempDirectory ? "java.io.tmpdir" : "user.dir", ".");
        }
        return new File(dir, name + ".log");
    }

    PrintWriter getWriter() {
        if (!logging) {
            return null;
        }
        String path = getFile().getAbsolutePath();
        synchronized (writers) {
            PrintWriter writer = (PrintWriter) writers.get(path);
            if (writer == null) {
                try {
                    writer = new PrintWriter(new FileWriter(path));
                    writers.put(path, writer);
                } catch (Exception e) {
                    // a log that can't be written is not an error
                    logging = false;
                }
            }
            return writer;
        }
    }

    public Log(String name) {
        this.name = name;
    }

    public Log(String directory, String name) {
        this.directory = directory;
        this.name = name;
    }
}
