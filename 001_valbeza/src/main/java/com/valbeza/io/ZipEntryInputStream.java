/*
 * Wraps the input stream of one zip entry and counts down the entry's declared size as bytes are
 * read or skipped, so available() reports the bytes left in the entry instead of what the
 * underlying stream happens to buffer.
 */
package com.valbeza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads one entry of a zip file, knowing how many of its bytes are left.
 */
public class ZipEntryInputStream extends FilterInputStream {

    long remaining;

    public int read() throws IOException {
        int c = in.read();
        if (c != -1) {
            remaining--;
        }
        return c;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        if (count > 0) {
            remaining -= count;
        }
        return count;
    }

    public long skip(long count) throws IOException {
        long skipped = in.skip(count);
        remaining -= skipped;
        return skipped;
    }

    public int available() {
        // Clamped to the int range: an unknown size of -1 gives 0, and an entry larger than 2 GB
        // gives Integer.MAX_VALUE.
        return (int) Math.max(0, Math.min(remaining, Integer.MAX_VALUE));
    }

    public ZipEntryInputStream(ZipFile zip, ZipEntry entry) throws IOException {
        super(zip.getInputStream(entry));
        remaining = entry.getSize();
    }
}
