/*
 * A label names the file being fetched above a bar that counts finished files. Callers set the
 * total with setTotalFileCount before stepping setFileIndex, since the bar's maximum is that
 * count.
 */
package com.valbeza.net;

import com.valbeza.ui.UiUtilities;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows how a download goes: the file being fetched and how many of the
 * files are done.
 */
public class DownloaderStatus extends JPanel {

    JLabel filename = new JLabel(" ");
    JProgressBar progress = new JProgressBar();

    public void setFilename(String name) {
        UiUtilities.update(filename, name);
    }

    public void setTotalFileCount(int count) {
        progress.setMaximum(count);
    }

    public void setFileIndex(int index) {
        UiUtilities.update(progress, index);
    }

    public void setDone(boolean done) {
        if (done) {
            // Fills the bar to its maximum; false leaves it as it is.
            UiUtilities.update(progress, progress.getMaximum());
        }
    }

    public DownloaderStatus() {
        super(new BorderLayout());
        add(filename, BorderLayout.NORTH);
        add(progress, BorderLayout.CENTER);
    }
}
