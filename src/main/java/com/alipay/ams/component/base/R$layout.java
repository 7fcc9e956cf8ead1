/*
 * Re-exports the 14 layout resource identifiers, layoutIdA to layoutIdN, from the shared all
 * package under this package. Each field takes its value from the field of the same name in
 * com.alipay.ams.component.all.R.layout. A layout that is inflated through this package must have
 * its line here.
 */
package com.alipay.ams.component.base;

public final class R$layout {
    public static final int layoutIdA = com.alipay.ams.component.all.R.layout.layoutIdA;
    public static final int layoutIdB = com.alipay.ams.component.all.R.layout.layoutIdB;
    public static final int layoutIdC = com.alipay.ams.component.all.R.layout.layoutIdC;
    public static final int layoutIdD = com.alipay.ams.component.all.R.layout.layoutIdD;
    public static final int layoutIdE = com.alipay.ams.component.all.R.layout.layoutIdE;
    public static final int layoutIdF = com.alipay.ams.component.all.R.layout.layoutIdF;
    public static final int layoutIdG = com.alipay.ams.component.all.R.layout.layoutIdG;
    public static final int layoutIdH = com.alipay.ams.component.all.R.layout.layoutIdH;
    public static final int layoutIdI = com.alipay.ams.component.all.R.layout.layoutIdI;
    public static final int layoutIdJ = com.alipay.ams.component.all.R.layout.layoutIdJ;
    public static final int layoutIdK = com.alipay.ams.component.all.R.layout.layoutIdK;
    public static final int layoutIdL = com.alipay.ams.component.all.R.layout.layoutIdL;
    public static final int layoutIdM = com.alipay.ams.component.all.R.layout.layoutIdM;
    public static final int layoutIdN = com.alipay.ams.component.all.R.layout.layoutIdN;
}
