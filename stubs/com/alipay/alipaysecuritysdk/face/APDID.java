// Stand-in for the device-security SDK's APDID (the SDK is not available): the token is a hash of
// the device key, app name and extras, answered on a new thread.
package com.alipay.alipaysecuritysdk.face;

import com.alipay.alipaysecuritysdk.common.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;

import java.util.Map;
import java.util.TreeMap;

public class APDID {

    public static void initToken(final String appName, final Map<String, String> extras, final InitResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceKey = APSecuritySdk.getInstance().deviceKey;
                if (deviceKey == null) {
                    listener.onResult(false, null, "not initialized");
                    return;
                }
                TokenResult token = new TokenResult();
                token.apdidToken = APSecuritySdk.sha256(deviceKey + appName
                        + (extras == null ? "" : new TreeMap<>(extras).toString()));
                listener.onResult(true, token, "success");
            }
        }).start();
    }
}
