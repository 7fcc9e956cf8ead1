/*
 * Re-exports two array resource ids from com.alipay.ams.component.all.R under this package.
 */
package com.alipay.plus.webview.sdk;

public final class R$array {
    public static final int a = com.alipay.ams.component.all.R.array.a;
    public static final int b = com.alipay.ams.component.all.R.array.b;
}
