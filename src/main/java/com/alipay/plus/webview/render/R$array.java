/*
 * Re-exports the component library's array resource IDs under this package's R$array name.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$array {

    public static final int resArrayIdA = com.alipay.ams.component.all.R.array.resArrayIdA;
    public static final int resArrayIdB = com.alipay.ams.component.all.R.array.resArrayIdB;

}
