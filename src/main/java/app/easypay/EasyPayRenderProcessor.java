/*
 * Renders a payment page as a popup on every launch, with no redirect branch. init fetches
 * services for one instance id from the registry and warms them up. launch must come after init:
 * it stores the page context, dispatches the runtime config to the web container, builds the popup
 * render result, starts two pay tasks and answers with that result. The pay tasks use fixed render
 * options. When both finish, or one fails, sendRenderResult sends the render payload and the
 * performance session id through the event center.
 */
package app.easypay;

import android.app.Activity;
import android.content.Context;

import bridge.EventCenter;
import bridge.MessageListener;

import app.bridge.MultiCallbackMerger;
import app.bridge.TrackingParamsBuilder;
import app.popup.PopupOrientation;
import app.popup.PopupPageOptions;
import app.request.RequestService;
import app.service.PerformanceReporter;
import app.service.ServiceRegistry;
import web.container.WebContainer;
import web.listener.ResponseListener;

import app.component.ComponentStore;
import app.orientation.OrientationMonitor;
import tracking.EventTracker;
import bridge.BridgeParams;
import monitor.ErrorLogger;
import app.processor.PaymentProcessor;
import launch.RenderOptions;
import page.PageContext;
import page.PageListener;
import page.PaymentResult;
import app.device.DeviceUtils;
import runtime.RuntimeConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EasyPayRenderProcessor extends PaymentProcessor {
    /**
     * Context from init. buildRenderAction casts it to Activity, so it must be one.
     */
    public Context context;
    public ComponentStore componentStore;
    public EventCenter eventCenter;
    public WebContainer renderEngine;
    public RequestService requestService;
    public PerformanceReporter performanceMonitor;
    /**
     * Set by launch and read by every later step, so launch must precede buildPageUrl,
     * buildRenderAction and runPayTasks.
     */
    public PageContext pageContext;

    public PageListener pageListener;
    /**
     * Current onLaunch listener, kept so the next runPayTasks can remove it before adding its own.
     */
    public MessageListener launchListener;

    @Override
    public void init(Context context, BridgeParams params, String instanceId, final PageListener pageListener) {
        this.context = context;
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance(instanceId);


        this.pageListener = pageListener;
        this.componentStore = serviceRegistry.getService(ComponentStore.TAG, ComponentStore.class);
        this.renderEngine = serviceRegistry.getService(WebContainer.TAG, WebContainer.class);
        this.eventCenter = serviceRegistry.getService(
                "EventCenter",
                EventCenter.class
        );

        this.requestService =
                serviceRegistry.getService("RequestService", RequestService.class);
        this.performanceMonitor = serviceRegistry.getService(PerformanceReporter.serviceTag, PerformanceReporter.class);
        // The warm-up runs after every service is assigned, and none is null-checked first.
        componentStore.load("COMPONENT");
        renderEngine.preloadCheck();
        requestService.bindContext();
    }

    @Override
    public void launch(Context hostContext, PageContext pageContext, ResponseListener responseListener) {
        this.pageContext = pageContext;
        RuntimeConfig runtimeConfig = pageContext.getRuntimeConfig();
        // Unlike EasyPayProcessor, pay-mode or web-first flags never lead to a redirect here.
        renderEngine.dispatchEvent(runtimeConfig);

        String pageUrl = buildPageUrl(hostContext);
        PaymentResult renderAction = buildRenderAction(pageUrl);
        // The render result is built before the tasks start and delivered after they start, so the
        // caller gets it without waiting for either task.
        runPayTasks();
        responseListener.onResponse(renderAction);

    }

    public final String buildPageUrl(Context hostContext) {
        return TrackingParamsBuilder.buildTrackingParams(hostContext, pageContext, pageListener);
    }

    /**
     * Gravity is set only if a configuration exists: LANDSCAPE_CENTER in windowGravity gives 1,
     * and anything else gives 2. Orientation is LANDSCAPE_HALF on a landscape device, otherwise
     * PORTRAIT.
     */
    public final PaymentResult buildRenderAction(String url) {
        PaymentResult.RenderData renderData = new PaymentResult.RenderData();
        renderData.options = new PopupPageOptions((Activity) this.context, url);
        if (pageContext.getConfiguration() != null) {
            // 屏幕居中
            if ("LANDSCAPE_CENTER".equals(pageContext.getConfiguration().getParam("windowGravity"))) {
                ((PopupPageOptions) renderData.options).gravity = 1;
            } else {
                ((PopupPageOptions) renderData.options).gravity = 2;
            }

        }
        renderData.options.orientation = DeviceUtils.isLandscape(this.context) ? PopupOrientation.LANDSCAPE_HALF : PopupOrientation.PORTRAIT;
        return new PaymentResult(PaymentResult.Type.RENDER, renderData);
    }

    public static void notifyResult(EasyPayRenderProcessor processor, RenderHelper.RenderResult result) {
        processor.sendRenderResult(result);
    }

    /**
     * A new merger on each call waits for submitPayTask, the key given to submitRender, and
     * waitWebLaunchTask, which is put on each onLaunch message. A null result map ends the flow
     * with no render event.
     */
    public final void runPayTasks() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("submitPayTask");
        keys.add("waitWebLaunchTask");

        final MultiCallbackMerger merger = new MultiCallbackMerger(keys, new MultiCallbackMerger.MergeCallback() {
            @Override
            public void onAllComplete(HashMap<String, Object> resultMap) {
                if (resultMap == null) {
                    return;
                }
                RenderHelper.RenderResult result = (RenderHelper.RenderResult) resultMap.get("submitPayTask");
                notifyResult(EasyPayRenderProcessor.this, result);
            }

            @Override
            public void onTasksHasError(Throwable throwable) {
                // On a task error the render still goes out, with an empty JSON object and true
                // instead of a real result.
                RenderHelper.RenderResult result = new RenderHelper.RenderResult(new JSONObject(),true);
                notifyResult(EasyPayRenderProcessor.this, result);
            }
        });
        // These options are fixed rather than taken from the runtime config: loading is shown, the
        // page is not kept alive, and it is animated.
        RenderOptions options = new RenderOptions();
        options.showLoading = true;
        options.keepAlive = false;
        options.animated = true;

        RenderHelper.submitRender(context, pageContext, options, "submitPayTask", merger);

        // Replaces the listener of an earlier call. Each onLaunch message puts the same key
        // again.
        eventCenter.removeMessageListener("onLaunch", launchListener);
        eventCenter.addMessageListener("onLaunch", launchListener = new MessageListener() {
            @Override
            public void onMessage(String message) {
                merger.putResult("waitWebLaunchTask", true);
            }
        });

    }

    /**
     * Any exception is logged and swallowed, so the steps after the failing one are skipped and
     * the merge callback is not affected.
     */
    public final void sendRenderResult(RenderHelper.RenderResult result) {
        try {
            JSONObject p = RenderHelper.buildRenderJson(context, this.pageContext, result);
            performanceMonitor.markStep("sdk_render_component");
            eventCenter.sendEvent("renderComponent", p.toString());
            eventCenter.sendEvent("android-sdk-performance", performanceMonitor.getSessionId());
            EventTracker.create("a3753.b101271.c388189.d512354").put("processor", "EasyPayProcessor").send();
            OrientationMonitor.getInstance().register(this.renderEngine.orientationListener);
        } catch (Exception e) {
            ErrorLogger.logThrowable("EasyPayProcessor", e);
        }
    }
}
