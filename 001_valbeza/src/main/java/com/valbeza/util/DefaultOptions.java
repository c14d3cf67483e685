/*
 * Reads and writes a property list from a single options file, loading it through the parent class
 * and saving it with a fixed header comment. The directory and file name given to the setters
 * apply to every later load or save call.
 */
package com.valbeza.util;

import com.valbeza.io.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DefaultOptions extends PropertyList {

    Log errorLog;
    String defaultDirName = "";
    String defaultOptionsFilename = "default.options";

    public void load() {
        try {
            File file;
            // A null or empty directory name leaves the file name relative to the process's
            // current working directory.
            if (defaultDirName != null && defaultDirName.length() > 0) {
                file = new File(defaultDirName, defaultOptionsFilename);
            } else {
                file = new File(defaultOptionsFilename);
            }
            FileInputStream in = new FileInputStream(file);
            super.load(in);
            in.close();
        } catch (Exception e) {
            // The message names only the file name, not the directory used to build the path.
            logError("Unable to load options from file " + defaultOptionsFilename);
        }
    }

    public void save() {
        try {
            File file;
            if (defaultDirName != null && defaultDirName.length() > 0) {
                file = new File(defaultDirName, defaultOptionsFilename);
            } else {
                file = new File(defaultOptionsFilename);
            }
            FileOutputStream out = new FileOutputStream(file);
            super.save(out, "Default Options");
            out.close();
        } catch (Exception e) {
            logError("Unable to save options to file " + defaultOptionsFilename);
        }
    }

    public DefaultOptions() {
    }

    public DefaultOptions(Log onScreenErrorLog) {
        errorLog = onScreenErrorLog;
    }

    public void setDefaultDirectory(String defaultDirName) {
        this.defaultDirName = defaultDirName;
    }

    public void setDefaultOptionsFilename(String defaultOptionsFilename) {
        this.defaultOptionsFilename = defaultOptionsFilename;
    }

    /**
     * When the no-argument constructor was used, errorLog stays null and failures pass without any
     * report.
     */
    private void logError(String message) {
        if (errorLog != null) {
            errorLog.write(message);
        }
    }
}
