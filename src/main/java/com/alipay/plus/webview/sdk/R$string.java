/*
 * Re-exports seven string resource ids from com.alipay.ams.component.all.R, one to one by letter
 * from a through g, so this package can use local names.
 */
package com.alipay.plus.webview.sdk;

public final class R$string {
    public static final int a = com.alipay.ams.component.all.R.string.a;
    public static final int b = com.alipay.ams.component.all.R.string.b;
    public static final int c = com.alipay.ams.component.all.R.string.c;
    public static final int d = com.alipay.ams.component.all.R.string.d;
    public static final int e = com.alipay.ams.component.all.R.string.e;
    public static final int f = com.alipay.ams.component.all.R.string.f;
    public static final int g = com.alipay.ams.component.all.R.string.g;
}
