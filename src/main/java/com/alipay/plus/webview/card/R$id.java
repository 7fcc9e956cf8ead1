/*
 * Re-exports view ids from the shared component R.id class under the same names, for lookups by
 * the popup activities.
 */
package com.alipay.plus.webview.card;

public final class R$id {
    public static final int id_a = com.alipay.ams.component.all.R.id.id_a;
    public static final int id_c = com.alipay.ams.component.all.R.id.id_c;
    public static final int id_d = com.alipay.ams.component.all.R.id.id_d;
    public static final int id_e = com.alipay.ams.component.all.R.id.id_e;
    /**
     * Looked up in initViews together with closeButtonAltId; if either view is absent from the
     * layout, findViewById yields null and no click handler is attached.
     */
    public static final int closeButtonId = com.alipay.ams.component.all.R.id.closeButtonId;
    public static final int closeButtonAltId = com.alipay.ams.component.all.R.id.closeButtonAltId;
    public static final int id_m = com.alipay.ams.component.all.R.id.id_m;
    public static final int id_n = com.alipay.ams.component.all.R.id.id_n;
    public static final int id_o = com.alipay.ams.component.all.R.id.id_o;
    public static final int id_p = com.alipay.ams.component.all.R.id.id_p;
    public static final int id_q = com.alipay.ams.component.all.R.id.id_q;
    /**
     * updateContainerLayout dereferences this lookup without a null check, so the layout in use
     * must contain it.
     */
    public static final int containerId = com.alipay.ams.component.all.R.id.containerId;
    /**
     * H5TransparentActivity watches this view for keyboard changes and, when the mask is
     * clickable, forwards taps on it to the close button.
     */
    public static final int rootOverlayId = com.alipay.ams.component.all.R.id.rootOverlayId;
    public static final int id_w = com.alipay.ams.component.all.R.id.id_w;
    public static final int id_x = com.alipay.ams.component.all.R.id.id_x;
    public static final int id_z = com.alipay.ams.component.all.R.id.id_z;
    /**
     * initStatusBarView sets this view to gone, invisible or visible according to the launch
     * status bar mode.
     */
    public static final int statusBarId = com.alipay.ams.component.all.R.id.statusBarId;
    public static final int id_C = com.alipay.ams.component.all.R.id.id_C;
    public static final int id_D = com.alipay.ams.component.all.R.id.id_D;
}
