package com.valbeza.net;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The downloader fetches a list of files from a web server, skipping those it has that are up to date. */
public class DownloaderTest {

    @Test
    public void fetchesTheListAndSkipsUpToDateFiles() throws Exception {
        AtomicInteger gets = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("file " + exchange.getRequestURI().getPath() + "\r\n").getBytes();
            exchange.getResponseHeaders().add("Last-Modified", "Tue, 01 Jan 2030 00:00:00 GMT");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            if (!head) {
                gets.incrementAndGet();
            }
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            File dir = Files.createTempDirectory("download").toFile();
            Vector files = new Vector();
            files.add("a.txt");
            files.add("sub/b.txt");
            Downloader downloader = new Downloader(dir);
            downloader.setBaseUrl(new URL("http://localhost:" + server.getAddress().getPort() + "/updates/"));
            downloader.setUrlVector(files);
            downloader.run();
            assertEquals("file /updates/a.txt" + System.lineSeparator(), Files.readString(new File(dir, "a.txt").toPath()));
            assertEquals(2, gets.get());
            assertFalse(downloader.isDownloading());

            Downloader again = new Downloader(dir);
            again.setBaseUrl(new URL("http://localhost:" + server.getAddress().getPort() + "/updates/"));
            again.setUrlVector(files);
            again.run();
            assertEquals("up-to-date files are not fetched again", 2, gets.get());
        } finally {
            server.stop(0);
        }
    }
}
