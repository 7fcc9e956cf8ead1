/*
 * Re-exports the view identifiers of the shared all package under this package, so views can be
 * looked up through this package's R$id. Each of the 30 fields has the same name as its source in
 * com.alipay.ams.component.all.R.id and takes its value from it.
 */
package com.alipay.ams.component.base;

/**
 * The fields are plain aliases. viewIdA to viewIdZ are followed by viewIdUpperA to viewIdUpperD.
 * An identifier that exists only in the all package has no entry here until a line with the same
 * name is added.
 */
public final class R$id {
    public static final int viewIdA = com.alipay.ams.component.all.R.id.viewIdA;
    public static final int viewIdB = com.alipay.ams.component.all.R.id.viewIdB;
    public static final int viewIdC = com.alipay.ams.component.all.R.id.viewIdC;
    public static final int viewIdD = com.alipay.ams.component.all.R.id.viewIdD;
    public static final int viewIdE = com.alipay.ams.component.all.R.id.viewIdE;
    public static final int viewIdF = com.alipay.ams.component.all.R.id.viewIdF;
    public static final int viewIdG = com.alipay.ams.component.all.R.id.viewIdG;
    public static final int viewIdH = com.alipay.ams.component.all.R.id.viewIdH;
    public static final int viewIdI = com.alipay.ams.component.all.R.id.viewIdI;
    public static final int viewIdJ = com.alipay.ams.component.all.R.id.viewIdJ;
    public static final int viewIdK = com.alipay.ams.component.all.R.id.viewIdK;
    public static final int viewIdL = com.alipay.ams.component.all.R.id.viewIdL;
    public static final int viewIdM = com.alipay.ams.component.all.R.id.viewIdM;
    public static final int viewIdN = com.alipay.ams.component.all.R.id.viewIdN;
    public static final int viewIdO = com.alipay.ams.component.all.R.id.viewIdO;
    public static final int viewIdP = com.alipay.ams.component.all.R.id.viewIdP;
    public static final int viewIdQ = com.alipay.ams.component.all.R.id.viewIdQ;
    public static final int viewIdR = com.alipay.ams.component.all.R.id.viewIdR;
    public static final int viewIdS = com.alipay.ams.component.all.R.id.viewIdS;
    public static final int viewIdT = com.alipay.ams.component.all.R.id.viewIdT;
    public static final int viewIdU = com.alipay.ams.component.all.R.id.viewIdU;
    public static final int viewIdV = com.alipay.ams.component.all.R.id.viewIdV;
    public static final int viewIdW = com.alipay.ams.component.all.R.id.viewIdW;
    public static final int viewIdX = com.alipay.ams.component.all.R.id.viewIdX;
    public static final int viewIdY = com.alipay.ams.component.all.R.id.viewIdY;
    public static final int viewIdZ = com.alipay.ams.component.all.R.id.viewIdZ;
    public static final int viewIdUpperA = com.alipay.ams.component.all.R.id.viewIdUpperA;
    public static final int viewIdUpperB = com.alipay.ams.component.all.R.id.viewIdUpperB;
    public static final int viewIdUpperC = com.alipay.ams.component.all.R.id.viewIdUpperC;
    public static final int viewIdUpperD = com.alipay.ams.component.all.R.id.viewIdUpperD;
}
