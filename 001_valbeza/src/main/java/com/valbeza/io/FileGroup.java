package com.valbeza.io;

/**
 * A named group of files that is installed as one, an install type.
 */
public class FileGroup {

    String name;

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public FileGroup(String name) {
        this.name = name;
    }
}
