// Stand-in for the device-security SDK's TokenResult (the SDK is not available).
package com.alipay.alipaysecuritysdk.common.model;

public class TokenResult {
    public String apdidToken;
}
