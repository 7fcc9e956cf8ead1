/*
 * Re-exports the 16 drawable resource identifiers, drawableIdA to drawableIdP, from the shared all
 * package under this package. Each field takes its value from the field of the same name in
 * com.alipay.ams.component.all.R.drawable. When a drawable is renamed or removed in the all
 * package, the matching line here no longer compiles.
 */
package com.alipay.ams.component.base;

public final class R$drawable {
    public static final int drawableIdA = com.alipay.ams.component.all.R.drawable.drawableIdA;
    public static final int drawableIdB = com.alipay.ams.component.all.R.drawable.drawableIdB;
    public static final int drawableIdC = com.alipay.ams.component.all.R.drawable.drawableIdC;
    public static final int drawableIdD = com.alipay.ams.component.all.R.drawable.drawableIdD;
    public static final int drawableIdE = com.alipay.ams.component.all.R.drawable.drawableIdE;
    public static final int drawableIdF = com.alipay.ams.component.all.R.drawable.drawableIdF;
    public static final int drawableIdG = com.alipay.ams.component.all.R.drawable.drawableIdG;
    public static final int drawableIdH = com.alipay.ams.component.all.R.drawable.drawableIdH;
    public static final int drawableIdI = com.alipay.ams.component.all.R.drawable.drawableIdI;
    public static final int drawableIdJ = com.alipay.ams.component.all.R.drawable.drawableIdJ;
    public static final int drawableIdK = com.alipay.ams.component.all.R.drawable.drawableIdK;
    public static final int drawableIdL = com.alipay.ams.component.all.R.drawable.drawableIdL;
    public static final int drawableIdM = com.alipay.ams.component.all.R.drawable.drawableIdM;
    public static final int drawableIdN = com.alipay.ams.component.all.R.drawable.drawableIdN;
    public static final int drawableIdO = com.alipay.ams.component.all.R.drawable.drawableIdO;
    public static final int drawableIdP = com.alipay.ams.component.all.R.drawable.drawableIdP;
}
