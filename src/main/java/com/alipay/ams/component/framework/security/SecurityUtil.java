/*
 * Gathers device identifiers for the security service and hands each one to a ParamCallback, or
 * builds it as JSON. The advertising id is looked up by reflection inside a Runnable given to
 * TaskRunner, so its callback fires later and not on the calling stack. The security code is read
 * at once, so its callback fires before getSecurityCode returns. An empty value counts as a
 * failure in both cases. Nothing is cached, so every call reads afresh.
 */
package com.alipay.ams.component.framework.security;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.face.APSecuritySdk;

import org.json.JSONException;
import org.json.JSONObject;

import task.TaskRunner;

/**
 * Fetches the device identifiers the security service reports: GAID, security code, apdid token.
 */
public class SecurityUtil {

    public interface ParamCallback {
        void onFailed(String errorMessage);

        void onSuccess(String value);
    }

    /**
     * The Google advertising id, read on a worker thread through Play services when present.
     */
    public static void getAdidCode(final Context context, final ParamCallback callback) {
        // The callback is called from inside this Runnable, on whatever thread TaskRunner runs it.
        TaskRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Play services classes are reached by name, so an app without them gets
                    // onFailed through the catch below. The null target works because
                    // getAdvertisingIdInfo is static.
                    Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                            .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    String id = (String) info.getClass().getMethod("getId").invoke(info);
                    if (TextUtils.isEmpty(id)) {
                        callback.onFailed("gaid is empty");
                    } else {
                        callback.onSuccess(id);
                    }
                } catch (Throwable e) {
                    callback.onFailed("gaid unavailable: " + e);
                }
            }
        });
    }

    public static void getSecurityCode(ParamCallback callback) {
        // This call and its callback run at once, on the caller's thread.
        String code = APSecuritySdk.getInstance().getSecurityCode();
        if (TextUtils.isEmpty(code)) {
            callback.onFailed("security code is empty");
        } else {
            callback.onSuccess(code);
        }
    }

    public static String getApdidTokenJson(String token) {
        JSONObject json = new JSONObject();
        try {
            // A null token is stored as an empty string rather than as a missing key, so null
            // gives {"apdidToken":""}.
            json.put("apdidToken", token == null ? "" : token);
        } catch (JSONException ignored) {
            // a String value cannot fail
        }
        return json.toString();
    }
}
