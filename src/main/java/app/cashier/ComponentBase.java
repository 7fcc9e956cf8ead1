/*
 * Abstract cashier component that owns one PaymentCore, whose environment reports the subclass's
 * type and VERSION. prepareSession forces popup display, registers CashierProcessor for the
 * product scene under an empty second key, and initializes the core. launchComponent then starts
 * the core's business flow from the session's raw data. When CashierProcessor.launch runs, the
 * subclass's applyRenderFlags chooses between handlePayment, which renders the page, and
 * startRedirect with the session's return url.
 */
package app.cashier;

import android.app.Activity;
import android.content.Context;

import app.payment.init.PaymentWebInitializer;
import app.request.RequestService;
import app.service.ServiceRegistry;
import bridge.BridgeParams;
import constants.DisplayType;
import listener.ListenerHolder;
import page.PageContext;
import page.PageListener;
import page.PaymentParams;
import payment.PaymentCore;
import plugin.Environment;
import renderconfig.RenderConfig;
import request.PaymentRequest;
import runtime.RuntimeConfig;
import web.listener.ResponseListener;

/**
 * Base of the cashier component: owns its PaymentCore and routes the launch to the subclass's
 * render or redirect.
 */
public abstract class ComponentBase {
    public static final String VERSION = "1.27.0";
    public final Activity activity;
    public final BridgeParams params;
    public final PaymentCore core;

    public ComponentBase(Activity activity, BridgeParams params) {
        this.activity = activity;
        this.params = params;
        // getType() is forwarded on each call instead of being read here, because this constructor
        // runs before any subclass state is initialized.
        this.core = new PaymentCore(new Environment() {
            @Override
            public String getType() {
                return ComponentBase.this.getType();
            }

            @Override
            public String getVersion() {
                return VERSION;
            }
        });
    }

    public abstract String getType();

    public abstract void handlePayment(Activity activity, PaymentRequest request, RuntimeConfig config);

    public abstract void startRedirect(Activity activity, RuntimeConfig config, String returnUrl);

    public abstract void applyRenderFlags(RuntimeConfig config, RenderConfig renderConfig);

    public final void prepareSession(Activity activity, RuntimeConfig config) {
        // No entry point gives a drop-in container.
        params.setParam("displayType", DisplayType.POPUP.toString());
        // The empty second key matches the lookup in AlipayCnProcessor, which fetches a scene's
        // processor with the same empty key.
        core.registerProcessor(params.getProductScene(), "", new CashierProcessor());
        // init runs after registration, with the popup display type already written into params.
        core.init(params, activity);
    }

    public final void launchComponent(Activity activity, ListenerHolder listenerHolder, RuntimeConfig config) {
        // The raw session data and the listener holder are packed into the PaymentParams that
        // start the flow.
        core.startBizFlow(activity, PaymentParams.create(config.getRawData(), listenerHolder));
    }

    /**
     * The cashier scene's processor: renders the page when the render flags ask for it, else
     * redirects.
     */
    public final class CashierProcessor implements PaymentWebInitializer {
        @Override
        public void init(Context context, BridgeParams params, String instanceId, PageListener pageListener) {
            // Fetches this instance id's RequestService from the registry and binds its context.
            ServiceRegistry.getInstance(instanceId).getService("RequestService", RequestService.class).bindContext();
        }

        @Override
        public void launch(Context context, PageContext pageContext, PageListener pageListener, ResponseListener responseListener) {
            RuntimeConfig config = pageContext.getRuntimeConfig();
            // A fresh RenderConfig on each launch, so flags from an earlier session do not carry
            // over; shouldRender keeps its default unless applyRenderFlags changes it.
            RenderConfig renderConfig = new RenderConfig();
            applyRenderFlags(config, renderConfig);
            // Both branches use the component's own activity, not the context passed into launch.
            if (renderConfig.shouldRender) {
                handlePayment(activity, new PaymentRequest(pageContext, pageListener, responseListener), config);
            } else {
                startRedirect(activity, config, config.getReturnUrl());
            }
        }
    }
}
