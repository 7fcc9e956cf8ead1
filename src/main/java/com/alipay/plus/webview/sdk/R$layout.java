/*
 * Re-exports six layout resource ids from com.alipay.ams.component.all.R; the source letters used
 * are a, e, f, g, i and k, so the mapping is not a fixed shift.
 */
package com.alipay.plus.webview.sdk;

public final class R$layout {
    public static final int a = com.alipay.ams.component.all.R.layout.a;
    public static final int b = com.alipay.ams.component.all.R.layout.e;
    public static final int c = com.alipay.ams.component.all.R.layout.f;
    public static final int d = com.alipay.ams.component.all.R.layout.g;
    public static final int e = com.alipay.ams.component.all.R.layout.i;
    public static final int f = com.alipay.ams.component.all.R.layout.k;
}
