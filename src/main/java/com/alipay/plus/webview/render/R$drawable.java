/*
 * Aliases the drawable resource IDs of the shared component library under this package's
 * R$drawable name, keeping the library's field names.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$drawable {

    public static final int drawableResA = com.alipay.ams.component.all.R.drawable.drawableResA;
    public static final int drawableResB = com.alipay.ams.component.all.R.drawable.drawableResB;
    public static final int drawableResC = com.alipay.ams.component.all.R.drawable.drawableResC;
    public static final int drawableResD = com.alipay.ams.component.all.R.drawable.drawableResD;
    public static final int drawableResE = com.alipay.ams.component.all.R.drawable.drawableResE;
    public static final int drawableResF = com.alipay.ams.component.all.R.drawable.drawableResF;

}
