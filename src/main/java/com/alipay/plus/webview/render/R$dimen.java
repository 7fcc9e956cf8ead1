/*
 * Aliases the dimension resource IDs of the shared component library under this package's R$dimen
 * name. The values are the library's IDs, so sizes are changed in the library's resources.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$dimen {

    public static final int dimenResA = com.alipay.ams.component.all.R.dimen.dimenResA;
    public static final int dimenResB = com.alipay.ams.component.all.R.dimen.dimenResB;
    public static final int dimenResC = com.alipay.ams.component.all.R.dimen.dimenResC;
    public static final int dimenResD = com.alipay.ams.component.all.R.dimen.dimenResD;
    public static final int dimenResE = com.alipay.ams.component.all.R.dimen.dimenResE;
    public static final int dimenResF = com.alipay.ams.component.all.R.dimen.dimenResF;
    public static final int dimenResG = com.alipay.ams.component.all.R.dimen.dimenResG;
    public static final int dimenResH = com.alipay.ams.component.all.R.dimen.dimenResH;
    public static final int dimenResI = com.alipay.ams.component.all.R.dimen.dimenResI;

}
