/*
 * Looks up one config value by name. A non-empty system property wins; otherwise the whole file is
 * read as UTF-8. Any miss or read error yields null.
 */
package storage;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a config value from the system property named fileName, else from the file
 * <external storage>/.SystemConfig/<fileName>: the two places SecureStore.writeConfigValue writes.
 */
public class ConfigReader {

    public static String read(String fileName) {
        String value = System.getProperty(fileName);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        // Without mounted external storage, the file is not tried at all.
        if (!StorageUtil.isExternalAvailable()) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding happens once, after all bytes are read, so a multi-byte character split
            // across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
