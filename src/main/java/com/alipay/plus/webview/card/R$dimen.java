/*
 * Re-exports nine dimension resource ids from the shared component R.dimen class under the same
 * field names; each value is copied from that class and none is computed here.
 */
package com.alipay.plus.webview.card;

public final class R$dimen {
    public static final int dimen_h = com.alipay.ams.component.all.R.dimen.dimen_h;
    public static final int dimen_i = com.alipay.ams.component.all.R.dimen.dimen_i;
    public static final int dimen_j = com.alipay.ams.component.all.R.dimen.dimen_j;
    public static final int dimen_k = com.alipay.ams.component.all.R.dimen.dimen_k;
    public static final int dimen_l = com.alipay.ams.component.all.R.dimen.dimen_l;
    public static final int dimen_m = com.alipay.ams.component.all.R.dimen.dimen_m;
    public static final int dimen_n = com.alipay.ams.component.all.R.dimen.dimen_n;
    public static final int dimen_o = com.alipay.ams.component.all.R.dimen.dimen_o;
    public static final int dimen_p = com.alipay.ams.component.all.R.dimen.dimen_p;
}
