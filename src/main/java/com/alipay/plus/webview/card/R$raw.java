/*
 * Re-exports the single raw resource id from the shared component R class under the same name.
 */
package com.alipay.plus.webview.card;

public final class R$raw {
    public static final int raw_a = com.alipay.ams.component.all.R.raw.raw_a;
}
