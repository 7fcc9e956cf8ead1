/*
 * Re-exports one style resource id, taking style.d from com.alipay.ams.component.all.R as local a.
 */
package com.alipay.plus.webview.sdk;

public final class R$style {
    public static final int a = com.alipay.ams.component.all.R.style.d;
}
