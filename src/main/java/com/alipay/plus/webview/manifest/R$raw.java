/*
 * Re-exports the component library's raw resource ID under this package.
 */
package com.alipay.plus.webview.manifest;

// 引用组件库的资源 ID
public final class R$raw {

    public static final int resRawId = com.alipay.ams.component.all.R.raw.resRawId;

}
