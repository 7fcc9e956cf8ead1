/*
 * Re-exports the color resource identifiers of the shared all package under this package, so code
 * here can name them through its own R$color. Each of the 31 fields has the same name as its
 * source in com.alipay.ams.component.all.R.color and takes its value from that field. The class
 * adds no values of its own.
 */
package com.alipay.ams.component.base;

/**
 * Holds only static fields. The first 26 run from colorIdA to colorIdZ and the last five from
 * colorIdUpperA to colorIdUpperE. A new color alias should follow the same pattern: the same name
 * on both sides, read from the all package's R.color.
 */
public final class R$color {
    public static final int colorIdA = com.alipay.ams.component.all.R.color.colorIdA;
    public static final int colorIdB = com.alipay.ams.component.all.R.color.colorIdB;
    public static final int colorIdC = com.alipay.ams.component.all.R.color.colorIdC;
    public static final int colorIdD = com.alipay.ams.component.all.R.color.colorIdD;
    public static final int colorIdE = com.alipay.ams.component.all.R.color.colorIdE;
    public static final int colorIdF = com.alipay.ams.component.all.R.color.colorIdF;
    public static final int colorIdG = com.alipay.ams.component.all.R.color.colorIdG;
    public static final int colorIdH = com.alipay.ams.component.all.R.color.colorIdH;
    public static final int colorIdI = com.alipay.ams.component.all.R.color.colorIdI;
    public static final int colorIdJ = com.alipay.ams.component.all.R.color.colorIdJ;
    public static final int colorIdK = com.alipay.ams.component.all.R.color.colorIdK;
    public static final int colorIdL = com.alipay.ams.component.all.R.color.colorIdL;
    public static final int colorIdM = com.alipay.ams.component.all.R.color.colorIdM;
    public static final int colorIdN = com.alipay.ams.component.all.R.color.colorIdN;
    public static final int colorIdO = com.alipay.ams.component.all.R.color.colorIdO;
    public static final int colorIdP = com.alipay.ams.component.all.R.color.colorIdP;
    public static final int colorIdQ = com.alipay.ams.component.all.R.color.colorIdQ;
    public static final int colorIdR = com.alipay.ams.component.all.R.color.colorIdR;
    public static final int colorIdS = com.alipay.ams.component.all.R.color.colorIdS;
    public static final int colorIdT = com.alipay.ams.component.all.R.color.colorIdT;
    public static final int colorIdU = com.alipay.ams.component.all.R.color.colorIdU;
    public static final int colorIdV = com.alipay.ams.component.all.R.color.colorIdV;
    public static final int colorIdW = com.alipay.ams.component.all.R.color.colorIdW;
    public static final int colorIdX = com.alipay.ams.component.all.R.color.colorIdX;
    public static final int colorIdY = com.alipay.ams.component.all.R.color.colorIdY;
    public static final int colorIdZ = com.alipay.ams.component.all.R.color.colorIdZ;
    public static final int colorIdUpperA = com.alipay.ams.component.all.R.color.colorIdUpperA;
    public static final int colorIdUpperB = com.alipay.ams.component.all.R.color.colorIdUpperB;
    public static final int colorIdUpperC = com.alipay.ams.component.all.R.color.colorIdUpperC;
    public static final int colorIdUpperD = com.alipay.ams.component.all.R.color.colorIdUpperD;
    public static final int colorIdUpperE = com.alipay.ams.component.all.R.color.colorIdUpperE;
}
