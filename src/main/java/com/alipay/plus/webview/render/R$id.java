/*
 * Aliases the view ID resources of the shared component library under this package's R$id name,
 * keeping the library's field names.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$id {

    public static final int idResA = com.alipay.ams.component.all.R.id.idResA;
    public static final int idResB = com.alipay.ams.component.all.R.id.idResB;
    public static final int idResC = com.alipay.ams.component.all.R.id.idResC;
    public static final int idResD = com.alipay.ams.component.all.R.id.idResD;
    /**
     * Looked up in StandardWebActivity.onCreate together with the title bar and back button; a
     * layout without these IDs leaves the fields null.
     */
    public static final int titleTextId = com.alipay.ams.component.all.R.id.titleTextId;
    public static final int idResF = com.alipay.ams.component.all.R.id.idResF;
    public static final int backButtonId = com.alipay.ams.component.all.R.id.backButtonId;
    public static final int idResH = com.alipay.ams.component.all.R.id.idResH;
    public static final int idResI = com.alipay.ams.component.all.R.id.idResI;
    public static final int idResJ = com.alipay.ams.component.all.R.id.idResJ;
    public static final int idResK = com.alipay.ams.component.all.R.id.idResK;
    /**
     * StandardWebActivity.showWebViewFragment puts the web container fragment into the view with
     * this ID.
     */
    public static final int fragmentContainerId = com.alipay.ams.component.all.R.id.fragmentContainerId;
    public static final int titleBarId = com.alipay.ams.component.all.R.id.titleBarId;
    public static final int idResN = com.alipay.ams.component.all.R.id.idResN;
    public static final int idResO = com.alipay.ams.component.all.R.id.idResO;

}
