/*
 * Reads a whole text file as UTF-8 and returns its lines joined into one string.
 */
package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {

    // Returns null if the file does not exist; lines are joined without separators
    public static String readFileToString(String path, String name) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            String line;
            File file = new File(path, name);
            if (!file.exists()) {
                return null;
            }
            // Decoding is fixed to UTF-8, whatever the platform default is.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            // A close failure after a full read is ignored, so it never discards the content
            // already read.
            try {
                reader.close();
            } catch (Throwable ignored) {
            }
        } catch (IOException e) {
            // After an IOException the reader is closed and the method still returns what was read
            // so far, possibly an empty string, rather than null.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                    // ignore
                }
            }
        } catch (Throwable throwable) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                    // ignore
                }
            }
            // Any other throwable closes the reader and is rethrown to the caller.
            throw throwable;
        }
        return builder.toString();
    }
}
