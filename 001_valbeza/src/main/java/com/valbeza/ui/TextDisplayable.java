package com.valbeza.ui;

/**
 * Something that shows progress messages, such as a status line.
 */
public interface TextDisplayable {

    void displayText(String text);
}
