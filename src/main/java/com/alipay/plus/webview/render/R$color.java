/*
 * Aliases the colour resource IDs of the shared component library's R class, so code in this
 * package can refer to them as R$color fields. Each value is the library's own ID, so the colours
 * themselves are defined and changed in the library's resources, not here.
 */
package com.alipay.plus.webview.render;

// 引用组件库的资源 ID
public final class R$color {

    /**
     * Each field has the same name as its source field in the library's R.color.
     */
    public static final int colorResA = com.alipay.ams.component.all.R.color.colorResA;
    public static final int colorResB = com.alipay.ams.component.all.R.color.colorResB;
    public static final int colorResC = com.alipay.ams.component.all.R.color.colorResC;
    public static final int colorResD = com.alipay.ams.component.all.R.color.colorResD;
    public static final int colorResE = com.alipay.ams.component.all.R.color.colorResE;
    public static final int colorResF = com.alipay.ams.component.all.R.color.colorResF;
    public static final int colorResG = com.alipay.ams.component.all.R.color.colorResG;
    public static final int colorResH = com.alipay.ams.component.all.R.color.colorResH;
    public static final int colorResI = com.alipay.ams.component.all.R.color.colorResI;
    public static final int colorResJ = com.alipay.ams.component.all.R.color.colorResJ;
    public static final int colorResK = com.alipay.ams.component.all.R.color.colorResK;
    public static final int colorResL = com.alipay.ams.component.all.R.color.colorResL;
    public static final int colorResM = com.alipay.ams.component.all.R.color.colorResM;
    public static final int colorResN = com.alipay.ams.component.all.R.color.colorResN;
    public static final int colorResO = com.alipay.ams.component.all.R.color.colorResO;
    public static final int colorResP = com.alipay.ams.component.all.R.color.colorResP;
    public static final int colorResQ = com.alipay.ams.component.all.R.color.colorResQ;
    public static final int colorResR = com.alipay.ams.component.all.R.color.colorResR;
    /**
     * Read by StandardWebActivity.updateTitleColor when the title is to be highlighted.
     */
    public static final int highlightColorId = com.alipay.ams.component.all.R.color.highlightColorId;
    public static final int colorResT = com.alipay.ams.component.all.R.color.colorResT;
    public static final int colorResU = com.alipay.ams.component.all.R.color.colorResU;
    public static final int colorResV = com.alipay.ams.component.all.R.color.colorResV;

}
