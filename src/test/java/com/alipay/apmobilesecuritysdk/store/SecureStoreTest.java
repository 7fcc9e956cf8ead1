/*
 * Robolectric tests of SecureStore. Encrypted values round-trip through a SharedPreferences file
 * without the plain text appearing there. Several config keys live under one name. Values that
 * cannot be decrypted, are absent or are read without a context come back as null.
 */
package com.alipay.apmobilesecuritysdk.store;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the stored string directly, without decryption, to inspect what lands on disk.
     */
    private String raw(String key) {
        return context.getSharedPreferences("sec_store", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void encryptedValueReadsBack() {
        SecureStore.writeEncryptedValue(context, "sec_store", "apdid", "device-token-42");
        assertEquals("device-token-42", SecureStore.readEncryptedValue(context, "sec_store", "apdid"));
        assertNotNull(raw("apdid"));
        assertFalse(raw("apdid").contains("device-token-42"));
    }

    @Test
    public void configValuesAreKeptTogether() {
        // Config writes are made with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecureStore.writeConfigValue("sec_cfg", "a", "1");
        SecureStore.writeConfigValue("sec_cfg", "b", "2");
        // The system property of the same name is cleared before reading, so the reads below do
        // not depend on it.
        System.clearProperty("sec_cfg");
        assertEquals("1", SecureStore.readConfigValue("sec_cfg", "a"));
        assertEquals("2", SecureStore.readConfigValue("sec_cfg", "b"));
    }

    @Test
    public void unreadableOrMissingValuesGiveNull() {
        SecureStore.writeEncryptedValue(context, "sec_store", "a", "v");
        // A value put in directly rather than through writeEncryptedValue cannot be decrypted and
        // reads as null.
        context.getSharedPreferences("sec_store", Context.MODE_PRIVATE).edit().putString("b", "bm90IGNpcGhlcg==").commit();
        assertNull(SecureStore.readEncryptedValue(context, "sec_store", "b"));
        assertNull(SecureStore.readEncryptedValue(context, "sec_store", "absent"));
        // A null context gives null even for a key that was written.
        assertNull(SecureStore.readEncryptedValue(null, "sec_store", "a"));
    }
}
