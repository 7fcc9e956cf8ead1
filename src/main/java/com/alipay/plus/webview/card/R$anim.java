/*
 * Re-exports four animation resource ids from the shared component R class, and
 * H5TransparentBaseActivity.finish passes enterAnim and exitAnim to overridePendingTransition.
 */
package com.alipay.plus.webview.card;

public final class R$anim {
    public static final int enterAnim = com.alipay.ams.component.all.R.anim.enterAnim;
    public static final int anim_b = com.alipay.ams.component.all.R.anim.anim_b;
    public static final int exitAnim = com.alipay.ams.component.all.R.anim.exitAnim;
    public static final int anim_d = com.alipay.ams.component.all.R.anim.anim_d;
}
