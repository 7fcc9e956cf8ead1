/*
 * Re-exports the six style resource identifiers, styleIdA to styleIdF, from the shared all
 * package. Each field copies the same-named field in com.alipay.ams.component.all.R.style.
 */
package com.alipay.ams.component.base;

public final class R$style {
    public static final int styleIdA = com.alipay.ams.component.all.R.style.styleIdA;
    public static final int styleIdB = com.alipay.ams.component.all.R.style.styleIdB;
    public static final int styleIdC = com.alipay.ams.component.all.R.style.styleIdC;
    public static final int styleIdD = com.alipay.ams.component.all.R.style.styleIdD;
    public static final int styleIdE = com.alipay.ams.component.all.R.style.styleIdE;
    public static final int styleIdF = com.alipay.ams.component.all.R.style.styleIdF;
}
