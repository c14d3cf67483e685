package com.valbeza.lang;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LangUtilities {

    /**
     * Write the classpath resource named like the file (its name without the
     * directories) to that file.
     *
     * @return True if the resource was found and written.
     */
    public static boolean getResourceAsFile(String filename) {
        File file = new File(filename);
        try {
            InputStream in = LangUtilities.class.getResourceAsStream("/" + file.getName());
            if (in == null) {
                return false;
            }
            try {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
