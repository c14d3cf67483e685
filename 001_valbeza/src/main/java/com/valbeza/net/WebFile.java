package com.valbeza.net;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches a web page: its header alone, or the page into a file.
 */
public class WebFile {

    static final int TimeOut = 30 * 1000;

    boolean ok;
    boolean timedOut;
    String lastModified = "";

    /** Ask for the page's header (HEAD). */
    public void getHeader(String url) {
        fetch(url, null);
    }

    /** Get the page and write it to the file. */
    public void getFile(String url, File file) {
        fetch(url, file);
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    /** The page's Last-Modified header, empty if it has none. */
    public String getLastModified() {
        return lastModified;
    }

    void fetch(String url, File file) {
        ok = false;
        timedOut = false;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TimeOut);
            connection.setReadTimeout(TimeOut);
            if (file == null && connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setRequestMethod("HEAD");
            }
            InputStream in = connection.getInputStream();
            try {
                if (file != null) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                in.close();
            }
            String header = connection.getHeaderField("Last-Modified");
            lastModified = header != null ? header : "";
            ok = true;
        } catch (SocketTimeoutException e) {
            timedOut = true;
        } catch (Exception e) {
            // not ok
        }
    }
}
