package com.alipay.apmobilesecuritysdk.store;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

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
    public void unreadableOrMissingValuesGiveNull() {
        SecureStore.writeEncryptedValue(context, "sec_store", "a", "v");
        context.getSharedPreferences("sec_store", Context.MODE_PRIVATE).edit().putString("b", "bm90IGNpcGhlcg==").commit();
        assertNull(SecureStore.readEncryptedValue(context, "sec_store", "b"));
        assertNull(SecureStore.readEncryptedValue(context, "sec_store", "absent"));
        assertNull(SecureStore.readEncryptedValue(null, "sec_store", "a"));
    }
}
