package com.alipay.plus.webview.base.jsapi;

/**
 * Marks a class whose public {@link JSPluginAction} methods the page can call through the bridge.
 */
public interface JSPlugin {
}
