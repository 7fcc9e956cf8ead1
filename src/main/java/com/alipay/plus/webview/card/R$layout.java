/*
 * Re-exports layout resource ids from the shared component R.layout class under the same names.
 */
package com.alipay.plus.webview.card;

public final class R$layout {
    public static final int layout_a = com.alipay.ams.component.all.R.layout.layout_a;
    /**
     * FullScreenPopupActivity returns this from getLayoutResId, and H5TransparentActivity returns
     * transparentLayout below from the same method.
     */
    public static final int fullScreenLayout = com.alipay.ams.component.all.R.layout.fullScreenLayout;
    public static final int transparentLayout = com.alipay.ams.component.all.R.layout.transparentLayout;
    public static final int halfLandPopupLayoutId = com.alipay.ams.component.all.R.layout.halfLandPopupLayoutId;
    public static final int layout_d = com.alipay.ams.component.all.R.layout.layout_d;
    public static final int layout_e = com.alipay.ams.component.all.R.layout.layout_e;
    public static final int layout_f = com.alipay.ams.component.all.R.layout.layout_f;
    public static final int layout_g = com.alipay.ams.component.all.R.layout.layout_g;
    public static final int layout_i = com.alipay.ams.component.all.R.layout.layout_i;
    public static final int layout_k = com.alipay.ams.component.all.R.layout.layout_k;
    public static final int layout_l = com.alipay.ams.component.all.R.layout.layout_l;
}
