package com.alipay.plus.webview.base.jsapi;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * What a plugin action sees of the page call: where it came from and how to answer it.
 */
public abstract class JSPluginContext {
    public static final String SUCCESS = "SUCCESS";
    public static final String INVALID_PARAM = "INVALID_PARAM";
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";

    public abstract Activity getActivity();

    public abstract Context getAppContext();

    public abstract String getInstanceId();

    public abstract WebView getWebView();

    /**
     * Answers with the given JSON object text.
     */
    public abstract boolean sendJSONResponse(String json);

    /**
     * Answers with a result code such as SUCCESS or INVALID_PARAM.
     */
    public abstract boolean sendTypedResponse(String code);
}
