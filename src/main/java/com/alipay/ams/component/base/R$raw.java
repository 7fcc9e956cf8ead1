/*
 * Re-exports the single raw resource identifier of the shared all package under this package.
 */
package com.alipay.ams.component.base;

public final class R$raw {
    public static final int rawIdA = com.alipay.ams.component.all.R.raw.rawIdA;
}
