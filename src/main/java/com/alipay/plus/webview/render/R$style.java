/*
 * Re-exports the component library's style resource ID under this package.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$style {

    public static final int styleResA = com.alipay.ams.component.all.R.style.styleResA;

}
