/*
 * Aliases the layout resource IDs of the shared component library under this package's R$layout
 * name.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$layout {

    /**
     * Returned by FullScreenActivity.getLayoutResId; standardLayoutId below is the
     * StandardWebActivity default.
     */
    public static final int fullScreenLayoutId = com.alipay.ams.component.all.R.layout.fullScreenLayoutId;
    public static final int standardLayoutId = com.alipay.ams.component.all.R.layout.standardLayoutId;
    public static final int layoutResC = com.alipay.ams.component.all.R.layout.layoutResC;
    public static final int layoutResD = com.alipay.ams.component.all.R.layout.layoutResD;
    public static final int layoutResE = com.alipay.ams.component.all.R.layout.layoutResE;
    public static final int layoutResF = com.alipay.ams.component.all.R.layout.layoutResF;

}
