/*
 * Re-exports two array resource identifiers from the shared all package under this package.
 */
package com.alipay.ams.component.base;

public final class R$array {
    public static final int arrayIdA = com.alipay.ams.component.all.R.array.arrayIdA;
    public static final int arrayIdB = com.alipay.ams.component.all.R.array.arrayIdB;
}
