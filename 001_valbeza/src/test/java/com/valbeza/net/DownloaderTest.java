/*
 * Drives the downloader against a local HttpServer on a free port, or against a file: URL, and
 * checks what lands in a temporary folder. The handlers count or fail requests by method, since
 * the downloader sends HEAD requests as well as GETs; HEAD answers carry headers only. The last
 * test covers the timeout thread alone, on a socket that never connects.
 */
package com.valbeza.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The downloader fetches a list of files from a web server or a folder, skipping those it has that are up to date;
 * the timeout thread closes a fetch's socket at its deadline.
 */
public class DownloaderTest {

    /** Downloads a.txt and sub/b.txt from the server's /updates/ into the folder. */
    static Downloader download(File dir, HttpServer server) throws Exception {
        Vector files = new Vector();
        files.add("a.txt");
        files.add("sub/b.txt");
        Downloader downloader = new Downloader(dir);
        downloader.setBaseUrl(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/updates/"));
        downloader.setUrlVector(files);
        // run is called directly, so the whole list is fetched on this thread before download
        // returns.
        downloader.run();
        return downloader;
    }

    /** Answers 200 with the body, or with its header alone to a HEAD request. */
    static void answer(HttpExchange exchange, byte[] body) throws IOException {
        boolean head = exchange.getRequestMethod().equals("HEAD");
        // A length of -1 tells HttpServer there is no body, as a HEAD answer needs.
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    @Test
    public void fetchesTheListAndSkipsUpToDateFiles() throws Exception {
        AtomicInteger gets = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("file " + exchange.getRequestURI().getPath() + "\r\n").getBytes();
            // Every answer carries the same fixed date, and the second download below must fetch
            // nothing.
            exchange.getResponseHeaders().add("Last-Modified", "Tue, 01 Jan 2030 00:00:00 GMT");
            // Only GETs are counted, so gets is the number of file bodies actually fetched.
            if (!exchange.getRequestMethod().equals("HEAD")) {
                gets.incrementAndGet();
            }
            answer(exchange, body);
        });
        server.start();
        try {
            File dir = Files.createTempDirectory("download").toFile();
            Downloader downloader = download(dir, server);
            // The CRLF that ends the body is written as this system's line separator.
            assertEquals("file /updates/a.txt" + System.lineSeparator(), Files.readString(new File(dir, "a.txt").toPath()));
            assertFalse("the temporary file of the line-end conversion is gone", new File(dir, "qzsaveqz").exists());
            assertEquals(2, gets.get());
            assertFalse(downloader.isDownloading());

            // Same folder and same answers: both files count as up to date, so no GET is added.
            download(dir, server);
            assertEquals("up-to-date files are not fetched again", 2, gets.get());
        } finally {
            server.stop(0);
        }
    }

    @Test(timeout = 20000)
    public void theListAndItsFilesComeFromAFolderUrl() throws Exception {
        File updates = Files.createTempDirectory("updates").toFile();
        // The list uses a CRLF line end and names a.txt relative to the folder the list sits in.
        Files.writeString(new File(updates, "files.lst").toPath(), "a.txt\r\n");
        Files.writeString(new File(updates, "a.txt").toPath(), "file a");
        File dir = Files.createTempDirectory("download").toFile();
        Downloader downloader = new Downloader(dir);
        downloader.setUrlVectorFromUrl(new File(updates, "files.lst").toURI().toString());
        downloader.run();
        assertEquals("file a", Files.readString(new File(dir, "a.txt").toPath()));
    }

    @Test(timeout = 20000)
    public void aFileThatFailsOnceIsFetchedAgainIntoItsOwnPlace() throws Exception {
        Set<String> failed = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // head == endsWith(a.txt) picks HEADs for a.txt and GETs for sub/b.txt; failed.add is
            // true only the first time for a path, so each file fails once and later tries
            // succeed.
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // a.txt fails its first header request, b.txt its first page request
            if (head == path.endsWith("a.txt") && failed.add(path)) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            } else {
                answer(exchange, ("file " + path).getBytes());
            }
        });
        server.start();
        try {
            File dir = Files.createTempDirectory("download").toFile();
            download(dir, server);
            assertEquals(2, failed.size());
            assertEquals("file /updates/a.txt", Files.readString(new File(dir, "a.txt").toPath()));
            assertEquals("file /updates/sub/b.txt", Files.readString(new File(dir, "sub/b.txt").toPath()));
            // The retries leave nothing stray: only a.txt, sub and install.lm are in the folder.
            assertEquals(Set.of("a.txt", "install.lm", "sub"), Set.of(dir.list()));
        } finally {
            server.stop(0);
        }
    }

    @Test(timeout = 10000)
    public void theTimeoutThreadReportsTheTimeoutItCaused() throws Exception {
        Socket socket = new Socket();
        // The deadline is now and the socket never connects, so the thread closes it at once; join
        // waits for the thread to finish before the checks.
        HTTPTimeoutThread timeout = new HTTPTimeoutThread(socket, System.currentTimeMillis());
        timeout.join();
        assertTrue(socket.isClosed());
        assertTrue(timeout.isTimedOut());
    }
}
