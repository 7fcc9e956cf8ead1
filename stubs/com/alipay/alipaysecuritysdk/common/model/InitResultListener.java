// Stand-in for the device-security SDK's InitResultListener (the SDK is not available).
package com.alipay.alipaysecuritysdk.common.model;

public interface InitResultListener {
    void onResult(Boolean result, TokenResult token, String msg);
}
