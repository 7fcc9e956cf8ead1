/*
 * Aliases the string resource IDs of the shared component library under this package's R$string
 * name, keeping the library's field names.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$string {

    public static final int stringResA = com.alipay.ams.component.all.R.string.stringResA;
    public static final int stringResB = com.alipay.ams.component.all.R.string.stringResB;
    public static final int stringResC = com.alipay.ams.component.all.R.string.stringResC;
    public static final int stringResD = com.alipay.ams.component.all.R.string.stringResD;
    public static final int stringResE = com.alipay.ams.component.all.R.string.stringResE;
    public static final int stringResF = com.alipay.ams.component.all.R.string.stringResF;
    public static final int stringResG = com.alipay.ams.component.all.R.string.stringResG;

}
