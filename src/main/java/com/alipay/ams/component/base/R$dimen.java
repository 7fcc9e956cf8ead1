/*
 * Re-exports the 16 dimension resource identifiers, dimenIdA to dimenIdP, from the shared all
 * package. Each field copies the field of the same name in com.alipay.ams.component.all.R.dimen,
 * so a dimension added there needs a matching line here before it can be reached through this
 * package.
 */
package com.alipay.ams.component.base;

public final class R$dimen {
    public static final int dimenIdA = com.alipay.ams.component.all.R.dimen.dimenIdA;
    public static final int dimenIdB = com.alipay.ams.component.all.R.dimen.dimenIdB;
    public static final int dimenIdC = com.alipay.ams.component.all.R.dimen.dimenIdC;
    public static final int dimenIdD = com.alipay.ams.component.all.R.dimen.dimenIdD;
    public static final int dimenIdE = com.alipay.ams.component.all.R.dimen.dimenIdE;
    public static final int dimenIdF = com.alipay.ams.component.all.R.dimen.dimenIdF;
    public static final int dimenIdG = com.alipay.ams.component.all.R.dimen.dimenIdG;
    public static final int dimenIdH = com.alipay.ams.component.all.R.dimen.dimenIdH;
    public static final int dimenIdI = com.alipay.ams.component.all.R.dimen.dimenIdI;
    public static final int dimenIdJ = com.alipay.ams.component.all.R.dimen.dimenIdJ;
    public static final int dimenIdK = com.alipay.ams.component.all.R.dimen.dimenIdK;
    public static final int dimenIdL = com.alipay.ams.component.all.R.dimen.dimenIdL;
    public static final int dimenIdM = com.alipay.ams.component.all.R.dimen.dimenIdM;
    public static final int dimenIdN = com.alipay.ams.component.all.R.dimen.dimenIdN;
    public static final int dimenIdO = com.alipay.ams.component.all.R.dimen.dimenIdO;
    public static final int dimenIdP = com.alipay.ams.component.all.R.dimen.dimenIdP;
}
