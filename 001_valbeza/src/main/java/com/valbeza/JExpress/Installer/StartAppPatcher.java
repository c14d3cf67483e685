package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;

import java.io.File;
import java.nio.file.Files;

/**
 * Points a copy of the Windows launcher (startapp.exe) at the properties
 * file that holds its program and arguments: the launcher carries a padded
 * field starting with the marker <code>QzStartAppProperties</code>, which is
 * overwritten by the properties file name.
 */
class StartAppPatcher {

    static final String Marker = "QzStartAppProperties";

    StartAppPatcher(Log log, String exeFilename, String propertiesFilename, String installDir) {
        try {
            File exe = new File(exeFilename);
            byte[] bytes = Files.readAllBytes(exe.toPath());
            int start = indexOf(bytes, Marker.getBytes("ISO-8859-1"));
            if (start < 0) {
                log.write("No " + Marker + " field in " + exeFilename);
                return;
            }
            int end = start;
            while (end < bytes.length && bytes[end] != 0) {
                end++;
            }
            byte[] name = propertiesFilename.getBytes("ISO-8859-1");
            if (name.length > end - start) {
                log.write("Properties file name too long for " + exeFilename + ": " + propertiesFilename);
                return;
            }
            for (int i = start; i < end; i++) {
                bytes[i] = i - start < name.length ? name[i - start] : (byte) ' ';
            }
            Files.write(exe.toPath(), bytes);
        } catch (Exception e) {
            log.write("Unable to patch " + exeFilename + " in " + installDir);
            log.write(e);
        }
    }

    static int indexOf(byte[] bytes, byte[] pattern) {
        for (int i = 0; i + pattern.length <= bytes.length; i++) {
            int j = 0;
            while (j < pattern.length && bytes[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
