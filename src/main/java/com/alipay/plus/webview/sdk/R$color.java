/*
 * Re-exports color resource ids from the com.alipay.ams.component.all.R color table so code in
 * this package can refer to them by local names. The letters do not line up: a through v here read
 * d through y there, in order.
 */
package com.alipay.plus.webview.sdk;

/**
 * Each field holds the same int as its source entry, so changing which source letter a field reads
 * changes the id callers get, not the resource itself.
 */
public final class R$color {
    public static final int a = com.alipay.ams.component.all.R.color.d;
    public static final int b = com.alipay.ams.component.all.R.color.e;
    public static final int c = com.alipay.ams.component.all.R.color.f;
    public static final int d = com.alipay.ams.component.all.R.color.g;
    public static final int e = com.alipay.ams.component.all.R.color.h;
    public static final int f = com.alipay.ams.component.all.R.color.i;
    public static final int g = com.alipay.ams.component.all.R.color.j;
    public static final int h = com.alipay.ams.component.all.R.color.k;
    public static final int i = com.alipay.ams.component.all.R.color.l;
    public static final int j = com.alipay.ams.component.all.R.color.m;
    public static final int k = com.alipay.ams.component.all.R.color.n;
    public static final int l = com.alipay.ams.component.all.R.color.o;
    public static final int m = com.alipay.ams.component.all.R.color.p;
    public static final int n = com.alipay.ams.component.all.R.color.q;
    public static final int o = com.alipay.ams.component.all.R.color.r;
    public static final int p = com.alipay.ams.component.all.R.color.s;
    public static final int q = com.alipay.ams.component.all.R.color.t;
    public static final int r = com.alipay.ams.component.all.R.color.u;
    public static final int s = com.alipay.ams.component.all.R.color.v;
    public static final int t = com.alipay.ams.component.all.R.color.w;
    public static final int u = com.alipay.ams.component.all.R.color.x;
    /**
     * v, the last field, reads color.y; source letters a, b, c and z are not re-exported here.
     */
    public static final int v = com.alipay.ams.component.all.R.color.y;
}
