/*
 * Scene processor that short-circuits ready sessions. When PaymentChecks.isAlipayCnReady accepts
 * the runtime config, it answers at once with a REDIRECT result built by RenderHelper. Otherwise
 * it hands the launch to the processor the host core holds for the session's product scene.
 */
package app.easypay;

import android.content.Context;

import app.payment.init.PaymentWebInitializer;
import app.paymentcheck.PaymentChecks;
import bridge.BridgeParams;
import page.PageContext;
import page.PageListener;
import page.PaymentResult;
import payment.PaymentCore;
import runtime.RuntimeConfig;
import web.listener.ResponseListener;

/**
 * ALIPAY_CN sessions of EasyPay 2.0 with an enabled merchant go straight to the wallet redirect;
 * any other session is handed to the scene's general processor.
 */
public class AlipayCnProcessor implements PaymentWebInitializer {
    public final PaymentCore host;

    public AlipayCnProcessor(PaymentCore host) {
        this.host = host;
    }

    @Override
    public void init(Context context, BridgeParams params, String instanceId, PageListener pageListener) {
    }

    @Override
    public void launch(Context context, PageContext pageContext, PageListener pageListener, ResponseListener responseListener) {
        RuntimeConfig runtimeConfig = pageContext.getRuntimeConfig();
        if (PaymentChecks.isAlipayCnReady(runtimeConfig)) {
            // The redirect data is null when the session carries no redirect object, and the
            // REDIRECT result is still sent.
            responseListener.onResponse(new PaymentResult(PaymentResult.Type.REDIRECT, RenderHelper.buildRedirect(runtimeConfig)));
            return;
        }
        // Looked up with the same empty key that ComponentBase registers CashierProcessor under.
        host.getProcessor(runtimeConfig.getSessionInfo().getProduct().getScene(), "").launch(context, pageContext, pageListener, responseListener);
    }
}
