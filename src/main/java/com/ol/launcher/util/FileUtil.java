/*
 * Holds the theme folder path and reads a whole stream into text.
 */
package com.ol.launcher.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {
    public static final String THEME_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/OLLauncher/theme";

    public static String readString(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closes the input even when reading fails, so callers hand the stream over.
            input.close();
        }
        // The bytes are decoded as UTF-8 whatever their source, and an empty stream gives "".
        return out.toString("UTF-8");
    }
}
