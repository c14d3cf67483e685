package com.valbeza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads a text stream with its line ends (CR LF, or a lone CR) turned into
 * LF. A stream that is not text passes through unchanged.
 */
public class LineEndingInputFilter extends FilterInputStream {

    static final int CR = 13;
    static final int LF = 10;

    boolean isText;

    public void setIsText(boolean isText) {
        this.isText = isText;
    }

    public int read() throws IOException {
        int c = in.read();
        if (isText && c == CR) {
            int next = in.read();
            if (next != LF && next != -1) {
                ((PushbackInputStream) in).unread(next);
            }
            c = LF;
        }
        return c;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!isText) {
            return in.read(buffer, offset, length);
        }
        int count = 0;
        while (count < length) {
            int c = read();
            if (c == -1) {
                return count == 0 ? -1 : count;
            }
            buffer[offset + count++] = (byte) c;
            if (in.available() <= 0) {
                break;
            }
        }
        return count;
    }

    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    public LineEndingInputFilter(InputStream in) {
        super(new PushbackInputStream(in));
    }

    /** A named file that is read as text. */
    public LineEndingInputFilter(String filename, InputStream in) {
        this(in);
        isText = true;
    }
}
