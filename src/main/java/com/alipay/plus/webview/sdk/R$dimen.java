/*
 * Re-exports nine dimension resource ids from com.alipay.ams.component.all.R. Local a through i
 * read h through p there, in order, so this package can use local names.
 */
package com.alipay.plus.webview.sdk;

public final class R$dimen {
    public static final int a = com.alipay.ams.component.all.R.dimen.h;
    public static final int b = com.alipay.ams.component.all.R.dimen.i;
    public static final int c = com.alipay.ams.component.all.R.dimen.j;
    public static final int d = com.alipay.ams.component.all.R.dimen.k;
    public static final int e = com.alipay.ams.component.all.R.dimen.l;
    public static final int f = com.alipay.ams.component.all.R.dimen.m;
    public static final int g = com.alipay.ams.component.all.R.dimen.n;
    public static final int h = com.alipay.ams.component.all.R.dimen.o;
    public static final int i = com.alipay.ams.component.all.R.dimen.p;
}
