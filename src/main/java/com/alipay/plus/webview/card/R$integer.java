/*
 * Re-exports the single integer resource id from the shared component R class.
 */
package com.alipay.plus.webview.card;

public final class R$integer {
    public static final int integer_a = com.alipay.ams.component.all.R.integer.integer_a;
}
