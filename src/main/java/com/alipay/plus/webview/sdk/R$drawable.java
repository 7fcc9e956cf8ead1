/*
 * Re-exports six drawable resource ids from com.alipay.ams.component.all.R; a through f here read
 * e through j there, shifted by four letters.
 */
package com.alipay.plus.webview.sdk;

public final class R$drawable {
    public static final int a = com.alipay.ams.component.all.R.drawable.e;
    public static final int b = com.alipay.ams.component.all.R.drawable.f;
    public static final int c = com.alipay.ams.component.all.R.drawable.g;
    public static final int d = com.alipay.ams.component.all.R.drawable.h;
    public static final int e = com.alipay.ams.component.all.R.drawable.i;
    public static final int f = com.alipay.ams.component.all.R.drawable.j;
}
