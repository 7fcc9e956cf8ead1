/*
 * Re-exports nine drawable resource ids from the shared component R.drawable class under the same
 * names, each field copying the matching constant so lookups from this package resolve to the
 * component's drawables.
 */
package com.alipay.plus.webview.card;

public final class R$drawable {
    public static final int drawable_a = com.alipay.ams.component.all.R.drawable.drawable_a;
    public static final int drawable_b = com.alipay.ams.component.all.R.drawable.drawable_b;
    public static final int drawable_c = com.alipay.ams.component.all.R.drawable.drawable_c;
    public static final int drawable_e = com.alipay.ams.component.all.R.drawable.drawable_e;
    public static final int drawable_f = com.alipay.ams.component.all.R.drawable.drawable_f;
    public static final int drawable_g = com.alipay.ams.component.all.R.drawable.drawable_g;
    public static final int drawable_h = com.alipay.ams.component.all.R.drawable.drawable_h;
    public static final int drawable_i = com.alipay.ams.component.all.R.drawable.drawable_i;
    public static final int drawable_j = com.alipay.ams.component.all.R.drawable.drawable_j;
}
