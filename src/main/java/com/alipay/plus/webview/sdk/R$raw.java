/*
 * Re-exports the single raw resource id a from com.alipay.ams.component.all.R.
 */
package com.alipay.plus.webview.sdk;

public final class R$raw {
    public static final int a = com.alipay.ams.component.all.R.raw.a;
}
