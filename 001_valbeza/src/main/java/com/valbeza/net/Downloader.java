/*
 * Fetches a list of URLs into a local directory on its own thread. It skips any file whose server
 * Last-Modified value matches the one recorded in install.lm. run resolves entries against
 * baseUrl, and getFiles walks the list, updating an optional DownloaderStatus. getFile uses
 * WebFile for the header and then the body. Failures are queued in reDownloads for up to five more
 * passes. Saved files whose leading bytes are all ASCII get their line ends rewritten, and
 * userCanceled stops work between files.
 */
package com.valbeza.net;

import com.valbeza.io.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Downloader
  implements Runnable
{

  static Log errorLog;
  static Log log;

  /**
   * Holds the per-URL Last-Modified table in the target directory. A list entry with this name is
   * skipped rather than downloaded over it.
   */
  final String LastModifiedFilename = "install.lm";

  URL baseUrl;
  File directory;

  /**
   * Strings that are each absolute or relative to baseUrl; each is also used as the saved file's
   * relative path.
   */
  Vector urlList;

  DownloaderStatus downloaderStatus;

  /**
   * Becomes baseUrl in run when none was set, so entries resolve against the list's own address.
   */
  String defaultBaseUrl;

  /**
   * Volatile because the download thread sets these flags while other threads poll or set them.
   */
  volatile boolean downloading;

  volatile boolean userCanceled;

  Vector reDownloads = new Vector();

  public static void setErrorLog(Log error) {
    Downloader.errorLog = error;
  }

  public void setUrlVector(Vector vector) {
    this.urlList = vector;
  }
  public void setUrl(String url) {
    this.urlList = new Vector();
    this.urlList.addElement(url);
    this.defaultBaseUrl = url;
  }
  public void setUrlVectorFromUrl(String url) {
    if (downloaderStatus != null) {
      downloaderStatus.setFilename(url);
      downloaderStatus.setTotalFileCount(0);
      downloaderStatus.setFileIndex(0);
    }
    urlList = Downloader.getUrlAsVectorOfStrings(url);
    this.defaultBaseUrl = url;
  }
  public void setDownloaderStatus(DownloaderStatus status) {
    this.downloaderStatus = status;
  }
  public void setBaseUrl(URL url) {
    this.baseUrl = url;
  }

  public void startDownload() {
    new Thread(this).start();
  }

  public void run() {
    downloading = true;
    if (directory != null) {
      if (urlList != null) {
        // If defaultBaseUrl does not parse, baseUrl stays null and only absolute entries can be
        // fetched.
        if (baseUrl == null) {
          // Use the url we were called with
          try {
            baseUrl = new URL(defaultBaseUrl);
          }
          catch (Exception exception) {
            logError("Bad url: " + defaultBaseUrl);
          }
        }
        getFiles(directory, urlList);
        redoDownloads();
      }
      else {
        logError("No files to download");
      }
    }
    else {
      logError("No destination directory for download");
    }
    downloading = false;
  }

  /**
   * Handles one pass over a list. The table is loaded before the pass and saved after it, so each
   * retry pass sees the previous pass's updates. The status total is reset to this pass's size,
   * and setDone is called at the end of every pass, retries included.
   */
  void getFiles(File directory, Vector urlList) {
    final int MaxBufferSize = 50000;

    if (downloaderStatus != null) {
      downloaderStatus.setTotalFileCount(urlList.size());
    }
    directory.mkdirs();

    Enumeration e = urlList.elements();

    Hashtable lastModifiedHash = getLastModifiedTable(directory);

    int filenameIndex = 0;
    while (e.hasMoreElements() && userCanceled == false) {
      String nextUrl = (String)e.nextElement();
      try {
        URL url;
        if (baseUrl != null) {
          url = new URL(baseUrl, nextUrl);
        }
        else {
          url = new URL(nextUrl);
        }
        // The canonical check rejects names such as "../x" that escape directory. That exception,
        // like any other here, is logged, and the entry is not rescheduled.
        String filename = nextUrl.replace('/', File.separatorChar);
        File file = new File(directory, filename);
        if (!file.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath())) {
          throw new IOException("Not inside " + directory + ": " + nextUrl);
        }
        String parent = file.getParent();
        if (parent != null) {
          new File(parent).mkdirs();
        }
        filenameIndex++;
        if (LastModifiedFilename.equalsIgnoreCase(file.getName())) {
          if (downloaderStatus != null) {
            downloaderStatus.setFilename("Skipped " + file.getName());
            downloaderStatus.setFileIndex(filenameIndex);
          }
        }
        else {
          if (downloaderStatus != null) {
            downloaderStatus.setFilename(file.getName());
            downloaderStatus.setFileIndex(filenameIndex);
          }
          getFile(url, nextUrl, file, lastModifiedHash);
        }
      }
      catch (Exception exception) {
        log(exception);
      }
    }
    if (downloaderStatus != null) {
      downloaderStatus.setDone(true);
    }

    setLastModifiedTable(directory, lastModifiedHash);
  }

  /**
   * Reads alternating lines, a URL followed by its Last-Modified value, and ignores a trailing
   * unpaired line. A missing or unreadable file yields whatever was read, possibly an empty table.
   */
  Hashtable getLastModifiedTable(File directory) {
    Hashtable lastModifiedHash = new Hashtable();
    try {
      File file = new File(directory, LastModifiedFilename);
      if (file.exists()) {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String filename = reader.readLine();
        String lastModified = reader.readLine();
        while (filename != null && lastModified != null) {
          lastModifiedHash.put(filename, new String(lastModified));
          filename = reader.readLine();
          lastModified = reader.readLine();
        }
        reader.close();
      }
    }
    catch (Exception exception) {
      log(exception);
    }
    return lastModifiedHash;
  }
  void setLastModifiedTable(File directory, Hashtable lastModifiedHash) {
    try {
      File file = new File(directory, LastModifiedFilename);
      PrintWriter writer = new PrintWriter(new FileWriter(file));
      Enumeration e = lastModifiedHash.keys();
      while (e.hasMoreElements()) {
        String filename = (String)e.nextElement();
        String lastModified = (String)lastModifiedHash.get(filename);
        writer.println(filename);
        writer.println(lastModified);
      }
      writer.close();
    }
    catch (Exception exception) {
      log(exception);
    }
  }

  /**
   * Downloads only when no value is stored for this URL or the header's Last-Modified differs. The
   * table entry changes only after the body is saved and any text conversion succeeds, so a failed
   * file is fetched again on the next run.
   */
  void getFile(URL url, String name, File file, Hashtable lastModifiedHash) {
    // Is this webpage newest version?
    WebFile webFile = new WebFile();
    webFile.getHeader(url.toString());

    if (webFile.isOk()) {
      String lastModified = (String)lastModifiedHash.get(url.toString());
      if (lastModified != null && webFile.getLastModified().equals(lastModified)) {
        log(file.getPath()+" is up to date");
      }
      else {
        log("Getting "+file.getName()+" from "+url.toString());
        webFile.getFile(url.toString(), file);
        if (!webFile.isOk()) {
          reDownloads.addElement(name);
          log(url.toString()+": Unable to get page. Rescheduled.");
          return;
        }
        try {
          boolean isText = isText(file);
          if (isText) {
            convertText(file);
          }
          lastModifiedHash.put(url.toString(), new String(webFile.getLastModified()));
          logSaved(url, file.getPath());
        }
        catch (IOException exception) {
          // A conversion failure is logged but not rescheduled, and the table keeps the old value.
          logError("Unable to write to disk: "+url.toString());
        }
      }
    }
    else if (webFile.isTimedOut()) {
      // Try again later, after the rest of the list.
      reDownloads.addElement(name);
      log(url.toString()+": Timed out. Rescheduled.");
    }
    else {
      reDownloads.addElement(name);
      // Some unrelated error, such as some page is no longer available.
      log(url.toString()+": Unable to get page. Rescheduled.");
    }
  }

  /**
   * Runs at most five passes, as --retries yields 4, 3, 2, 1 and 0. Each pass takes the current
   * failures and starts a fresh vector, so new failures collect apart from the list being walked.
   */
  void redoDownloads() {
    int retries = 5;
    while (userCanceled == false && --retries >= 0 && reDownloads.isEmpty() == false) {
      Vector oldReDownloads = reDownloads;
      reDownloads = new Vector();
      getFiles(directory, oldReDownloads);
    }
    if (reDownloads.isEmpty() == false) {
      logError("After many retries still unable to complete download.");
    }
  }

  /**
   * Reads up to 2000 bytes. Positions that a short read leaves at zero still pass, so an empty
   * file counts as text. Bytes 128 to 255 are negative in Java and fail the >= 0 test, and any
   * read error gives false.
   */
  boolean isText(File file) {
    int maxBytesToTest = 2000;
    int maxTextByte = 127;
    byte[] testBuffer = new byte[maxBytesToTest];
    boolean isText = false;
    try {
      FileInputStream in = new FileInputStream(file);
      in.read(testBuffer, 0, maxBytesToTest);
      in.close();
      isText = true;
      for (int i=0; isText && i<maxBytesToTest && i<testBuffer.length; i++) {
        isText = (testBuffer[i] >= 0 && (int)testBuffer[i] <= maxTextByte);
      }
    }
    catch (Exception exception) {
      logError("Unable to test file for text " + file.getPath() + ": "+exception);
    }
    return isText;
  }

  /**
  Rewrite downloaded text so its line ends use the local line separator.
  */
  void convertText(File file) throws IOException {
    final String tempFilename = "qzsaveqz";
    final int cr = 13;
    final int lf = 10;

    int i;

    // The original moves to qzsaveqz in the same directory, replacing any leftover, then is copied
    // back under its own name. The copy drops every CR and turns each LF into line.separator, so
    // "a\r\nb" becomes a, separator, b, and a lone CR vanishes.
    String textFilename = file.getPath();
    String parent = file.getParent();
    File renamedFile;
    if (parent == null) {
      renamedFile = new File(tempFilename);
    }
    else {
      renamedFile = new File(parent, tempFilename);
    }
    renamedFile.delete();
    if (!file.renameTo(renamedFile)) {
      throw new IOException("Unable to rename " + textFilename);
    }

    File textFile = new File(textFilename);

    try (InputStreamReader in = new FileReader(renamedFile);
         FileWriter out = new FileWriter(textFile)) {
      i = in.read();
      while (i >= 0) {
        if (i != cr) {
          if (i == lf) {
            out.write(System.getProperty("line.separator"));
          }
          else {
            out.write(i);
          }
        }
        i = in.read();
      }
    }
    renamedFile.delete();
  }

  public static Vector getUrlAsVectorOfStrings(String url) {
    Vector vector = new Vector();
    String string = Downloader.getUrlAsString(url);
    if (string != null) {
      // CR and LF are both delimiters, and consecutive ones merge, so "a.jar\r\n\r\nb.txt" yields
      // two entries and blank lines disappear.
      StringTokenizer tokenizer = new StringTokenizer(string, "\r\n");
      while (tokenizer.hasMoreTokens()) {
        String token = new String(tokenizer.nextToken());
        vector.addElement(token);
      }
    }
    else {
      logError("Unable to load "+url);
    }
    return vector;
  }

  /**
   * Reads exactly Content-Length bytes and decodes them as ISO-8859-1. A length of -1 makes the
   * array allocation throw, which the last catch logs before null is returned. A stream that ends
   * early leaves trailing zero bytes.
   */
  public static String getUrlAsString(String url) {
    String string = null;

    try {
      URL urlObject = new URL(url);

      URLConnection urlConnection = urlObject.openConnection();
      InputStream in = urlConnection.getInputStream();
      try {
        int contentLength = urlConnection.getContentLength();
        byte[] stringBuffer = new byte[contentLength];
        int offset = 0;
        int maxBytesToRead = contentLength;
        int bytesRead = in.read(stringBuffer, offset, maxBytesToRead);

        while (bytesRead >= 0 && maxBytesToRead > 0) {
          offset += bytesRead;
          maxBytesToRead -= bytesRead;
          bytesRead = in.read(stringBuffer, offset, maxBytesToRead);
        }
        string = new String(stringBuffer, "8859_1");
      }
      finally {
        in.close();
      }
    }
    catch (UnknownHostException exception) {
      // Can happen often - dial-up connection isn't loaded yet, etc.
      return null;
    }
    catch (FileNotFoundException exception) {
    }
    catch (Exception exception) {
      logError(exception);
    }
    return string;

  }

  public boolean isDownloading() {
    return downloading;
  }
  public void userCanceled() {
    userCanceled = true;
  }

  /**
   * Writes to errorLog when it is set, to the shared log and to standard output.
   */
  static void logError(String message) {
    if (Downloader.errorLog != null) {
      errorLog.write(message);
    }
    log(message);
    System.out.println(message);
  }
  static void logError(Exception ex) {
    if (Downloader.errorLog != null) {
      errorLog.write(ex);
    }
    System.out.println(ex);
    ex.printStackTrace();
  }
  static void logError(String explain, Exception ex) {
    logError(explain);
    logError(ex);
  }
  static void log(String message) {
    if (log != null) {
      log.write(message);
    }
    System.out.println(message);
  }
  /**
   * Exceptions also pass through logError, so they reach errorLog as well as this log.
   */
  static void log(Exception ex) {
    logError(ex);
    if (log != null) {
      log.write(ex);
    }
    System.out.println(ex);
    ex.printStackTrace();
  }
  static void log(String explain, Exception ex) {
    logError(explain, ex);
    log(explain);
    log(ex);
  }

  void logSaved(URL url, String filepath) {
    log(url.toString()+": Saved as "+filepath);
  }

  public Downloader(File directory) {
    this.directory = directory;
    log = new Log("downloader");
  }

}
