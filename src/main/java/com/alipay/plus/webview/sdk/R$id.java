/*
 * Re-exports fifteen view id constants from com.alipay.ams.component.all.R for this package. The
 * mapping has gaps: a reads a, then b reads c, and source ids b, f to l, q to t, v, y and B are
 * skipped, so a local letter cannot be turned into its source letter by a fixed offset.
 */
package com.alipay.plus.webview.sdk;

public final class R$id {
    public static final int a = com.alipay.ams.component.all.R.id.a;
    public static final int b = com.alipay.ams.component.all.R.id.c;
    public static final int c = com.alipay.ams.component.all.R.id.d;
    public static final int d = com.alipay.ams.component.all.R.id.e;
    public static final int e = com.alipay.ams.component.all.R.id.m;
    public static final int f = com.alipay.ams.component.all.R.id.n;
    public static final int g = com.alipay.ams.component.all.R.id.o;
    public static final int h = com.alipay.ams.component.all.R.id.p;
    public static final int i = com.alipay.ams.component.all.R.id.u;
    public static final int j = com.alipay.ams.component.all.R.id.w;
    public static final int k = com.alipay.ams.component.all.R.id.x;
    public static final int l = com.alipay.ams.component.all.R.id.z;
    public static final int m = com.alipay.ams.component.all.R.id.A;
    public static final int n = com.alipay.ams.component.all.R.id.C;
    public static final int o = com.alipay.ams.component.all.R.id.D;
}
