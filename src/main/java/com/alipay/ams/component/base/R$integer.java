/*
 * Re-exports the single integer resource identifier of the shared all package under this package.
 */
package com.alipay.ams.component.base;

public final class R$integer {
    public static final int integerIdA = com.alipay.ams.component.all.R.integer.integerIdA;
}
