/*
 * Re-exports the animation resource identifiers of the shared all package under this package, one
 * field per identifier.
 */
package com.alipay.ams.component.base;

public final class R$anim {
    public static final int animIdA = com.alipay.ams.component.all.R.anim.animIdA;
    public static final int animIdB = com.alipay.ams.component.all.R.anim.animIdB;
    public static final int animIdC = com.alipay.ams.component.all.R.anim.animIdC;
    public static final int animIdD = com.alipay.ams.component.all.R.anim.animIdD;
}
