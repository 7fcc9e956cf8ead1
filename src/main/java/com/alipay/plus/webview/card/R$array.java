/*
 * Re-exports two array resource ids from the shared component R class under the same names.
 */
package com.alipay.plus.webview.card;

public final class R$array {
    public static final int array_a = com.alipay.ams.component.all.R.array.array_a;
    public static final int array_b = com.alipay.ams.component.all.R.array.array_b;
}
