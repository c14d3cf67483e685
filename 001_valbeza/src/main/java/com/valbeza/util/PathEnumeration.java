package com.valbeza.util;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The entries of a path such as the classpath, separated by File.pathSeparator.
 */
public class PathEnumeration implements Enumeration {

    StringTokenizer tokenizer;

    public boolean hasMoreElements() {
        return tokenizer.hasMoreTokens();
    }

    public Object nextElement() {
        return tokenizer.nextToken();
    }

    public PathEnumeration(String path) {
        tokenizer = new StringTokenizer(path, File.pathSeparator);
    }
}
