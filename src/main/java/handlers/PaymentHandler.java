/*
 * Answers a cashier request by having it render a popup page. handle builds the popup options with
 * tracking params from the request's page context and listener. It picks the orientation from the
 * activity and sends a RENDER PaymentResult back through the request.
 */
package handlers;

import android.app.Activity;

import app.bridge.TrackingParamsBuilder;
import app.cashier.ComponentBase;
import app.device.DeviceUtils;
import app.log.Logger;
import app.popup.PopupOrientation;
import app.popup.PopupPageOptions;
import page.PaymentResult;
import request.PaymentRequest;
import runtime.RuntimeConfig;

/**
 * Answers a cashier request with the popup page to render.
 */
public class PaymentHandler {
    public PaymentHandler(ComponentBase component) {
    }

    public void handle(String traceId, Activity activity, PaymentRequest request, RuntimeConfig config) {
        Logger.info("PaymentHandler", "render, traceId: " + traceId);
        PopupPageOptions options = new PopupPageOptions(activity, TrackingParamsBuilder.buildTrackingParams(activity, request.pageContext, request.pageListener));
        // A landscape device gets the half-width landscape popup, and every other device gets
        // portrait.
        options.orientation = DeviceUtils.isLandscape(activity) ? PopupOrientation.LANDSCAPE_HALF : PopupOrientation.PORTRAIT;
        PaymentResult.RenderData data = new PaymentResult.RenderData();
        data.options = options;
        request.respond(new PaymentResult(PaymentResult.Type.RENDER, data));
    }
}
