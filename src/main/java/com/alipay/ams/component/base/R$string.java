/*
 * Re-exports the nine string resource identifiers, stringIdA to stringIdI, from the shared all
 * package. Each takes its value from the same-named field in
 * com.alipay.ams.component.all.R.string.
 */
package com.alipay.ams.component.base;

public final class R$string {
    public static final int stringIdA = com.alipay.ams.component.all.R.string.stringIdA;
    public static final int stringIdB = com.alipay.ams.component.all.R.string.stringIdB;
    public static final int stringIdC = com.alipay.ams.component.all.R.string.stringIdC;
    public static final int stringIdD = com.alipay.ams.component.all.R.string.stringIdD;
    public static final int stringIdE = com.alipay.ams.component.all.R.string.stringIdE;
    public static final int stringIdF = com.alipay.ams.component.all.R.string.stringIdF;
    public static final int stringIdG = com.alipay.ams.component.all.R.string.stringIdG;
    public static final int stringIdH = com.alipay.ams.component.all.R.string.stringIdH;
    public static final int stringIdI = com.alipay.ams.component.all.R.string.stringIdI;
}
