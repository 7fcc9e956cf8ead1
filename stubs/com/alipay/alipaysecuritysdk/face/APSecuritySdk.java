// Stand-in for the device-security SDK's APSecuritySdk (the SDK is not available): init derives a
// device key from ANDROID_ID, app name and key, and the security code from that key. Nothing is
// sent anywhere.
package com.alipay.alipaysecuritysdk.face;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.common.config.Configuration;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class APSecuritySdk {

    private static final APSecuritySdk instance = new APSecuritySdk();

    private Configuration configuration;
    volatile String deviceKey;

    public static APSecuritySdk getInstance() {
        return instance;
    }

    public APSecuritySdk configuration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void init(Context context, String appName, String appKey) {
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appKey) || configuration == null) {
            throw new IllegalArgumentException("appName, appKey and configuration are required");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceKey = sha256(androidId + ":" + appName + ":" + appKey);
        context.getSharedPreferences("apsecuritysdk", Context.MODE_PRIVATE).edit()
                .putString("deviceKey", deviceKey).apply();
    }

    /**
     * 32 hex characters derived from the device key; null before init.
     */
    public String getSecurityCode() {
        String key = deviceKey;
        return key == null ? null : sha256("sc:" + key).substring(0, 32);
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
