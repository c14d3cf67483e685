package com.valbeza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Works around inflating streams that return 0 bytes before the end of the
 * data: a read waits for at least one byte or the end.
 */
public class FixZipBugInputFilter extends FilterInputStream {

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int count = in.read(buffer, offset, length);
        while (count == 0) {
            int c = in.read();
            if (c == -1) {
                return -1;
            }
            buffer[offset] = (byte) c;
            count = 1;
        }
        return count;
    }

    public FixZipBugInputFilter(InputStream in) {
        super(in);
    }
}
