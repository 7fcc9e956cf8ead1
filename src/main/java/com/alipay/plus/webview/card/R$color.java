/*
 * Re-exports color resource ids from com.alipay.ams.component.all.R.color under the same names, so
 * code in com.alipay.plus.webview.card has a package-local handle for each color. Every field is a
 * plain alias whose value is whatever the component class holds, so a new entry here needs a
 * matching one there first.
 */
package com.alipay.plus.webview.card;

public final class R$color {
    /**
     * Read by FullScreenPopupActivity.onCreate, which resolves it with getResources().getColor and
     * paints the status bar with the result after initViews has run.
     */
    public static final int popupBackgroundColor = com.alipay.ams.component.all.R.color.popupBackgroundColor;
    public static final int color_e = com.alipay.ams.component.all.R.color.color_e;
    public static final int color_f = com.alipay.ams.component.all.R.color.color_f;
    public static final int color_g = com.alipay.ams.component.all.R.color.color_g;
    public static final int color_h = com.alipay.ams.component.all.R.color.color_h;
    public static final int color_i = com.alipay.ams.component.all.R.color.color_i;
    public static final int color_j = com.alipay.ams.component.all.R.color.color_j;
    public static final int color_k = com.alipay.ams.component.all.R.color.color_k;
    public static final int color_l = com.alipay.ams.component.all.R.color.color_l;
    public static final int color_m = com.alipay.ams.component.all.R.color.color_m;
    public static final int color_n = com.alipay.ams.component.all.R.color.color_n;
    public static final int color_o = com.alipay.ams.component.all.R.color.color_o;
    public static final int color_p = com.alipay.ams.component.all.R.color.color_p;
    public static final int color_q = com.alipay.ams.component.all.R.color.color_q;
    public static final int color_r = com.alipay.ams.component.all.R.color.color_r;
    public static final int color_s = com.alipay.ams.component.all.R.color.color_s;
    public static final int color_t = com.alipay.ams.component.all.R.color.color_t;
    public static final int color_u = com.alipay.ams.component.all.R.color.color_u;
    public static final int color_v = com.alipay.ams.component.all.R.color.color_v;
    public static final int color_w = com.alipay.ams.component.all.R.color.color_w;
    public static final int color_x = com.alipay.ams.component.all.R.color.color_x;
    public static final int color_y = com.alipay.ams.component.all.R.color.color_y;
}
