/*
 * Re-exports four style resource ids from the shared component R.style class under the same names.
 */
package com.alipay.plus.webview.card;

public final class R$style {
    public static final int style_c = com.alipay.ams.component.all.R.style.style_c;
    public static final int style_d = com.alipay.ams.component.all.R.style.style_d;
    public static final int style_e = com.alipay.ams.component.all.R.style.style_e;
    public static final int style_f = com.alipay.ams.component.all.R.style.style_f;
}
