/*
 * Turns a session's redirect data into a payment bridge request for the given activity and reports
 * through ErrorReporter when the data is absent or no bridge takes it. The component is read only
 * for its params, which tag both reports.
 */
package handlers;

import android.app.Activity;

import app.bridge.PaymentBridgeFactory;
import app.cashier.ComponentBase;
import app.easypay.RenderHelper;
import app.log.Logger;
import checkoututils.ErrorReporter;
import common.PaymentBridgeResolver;
import page.PaymentResult;
import runtime.RuntimeConfig;
import util.UrlHelper;

/**
 * Opens the session's redirect for a cashier that does not render.
 */
public class RedirectHandler {
    public final ComponentBase component;

    public RedirectHandler(ComponentBase component) {
        this.component = component;
    }

    public void redirect(String traceId, Activity activity, RuntimeConfig config, String returnUrl) {
        Logger.info("RedirectHandler", "redirect, traceId: " + traceId + " returnUrl: " + returnUrl);
        PaymentResult.RedirectData data = RenderHelper.buildRedirect(config);
        // A null from buildRedirect stops here after one parameter error report, so no bridge is
        // resolved.
        if (data == null) {
            ErrorReporter.report(component.params, "SDK_CREATEPAYMENT_PARAMETER_ERROR", "redirect info is missing", null);
            return;
        }
        PaymentBridgeResolver.Bridge bridge = PaymentBridgeFactory.resolvePaymentBridge(activity, new UrlHelper.Request(data.type, data.url, data.scheme, data.appLink, data.extras));
        // NONE means no bridge took the request; any other value ends the call without a report.
        if (bridge == PaymentBridgeResolver.Bridge.NONE) {
            ErrorReporter.report(component.params, "SDK_CALL_URL_ERROR", "redirect failed", null);
        }
    }
}
