/*
 * Re-exports seven string resource ids from the shared component R.string class under the same
 * names, so this package can refer to those strings without importing the component class.
 */
package com.alipay.plus.webview.card;

public final class R$string {
    public static final int string_a = com.alipay.ams.component.all.R.string.string_a;
    public static final int string_b = com.alipay.ams.component.all.R.string.string_b;
    public static final int string_c = com.alipay.ams.component.all.R.string.string_c;
    public static final int string_d = com.alipay.ams.component.all.R.string.string_d;
    public static final int string_e = com.alipay.ams.component.all.R.string.string_e;
    public static final int string_f = com.alipay.ams.component.all.R.string.string_f;
    public static final int string_g = com.alipay.ams.component.all.R.string.string_g;
}
