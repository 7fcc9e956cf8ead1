/*
 * Decides how a payment page opens and drives its first render. init takes the component store,
 * web container, event center, request service and performance reporter from the registry for one
 * instance id, then warms them up. launch must follow init, because it uses those fields and the
 * init Context. In pay mode with web-first on a non-native runtime, launch answers with a
 * redirect. Otherwise it builds render options, the popup URL and a render result, starts two pay
 * tasks and answers with that result. When both tasks finish, or one fails, sendRenderResult
 * pushes the render payload through the event center.
 */
package app.easypay;

import android.app.Activity;
import android.content.Context;

import bridge.EventCenter;
import bridge.MessageListener;

import app.bridge.MultiCallbackMerger;
import app.bridge.TrackingParamsBuilder;
import app.payment.init.PaymentWebInitializer;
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
import page.PageContext;
import page.PageListener;
import page.PaymentResult;
import app.device.DeviceUtils;
import runtime.RuntimeConfig;
import launch.RenderOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sets up its services once per instance id in init. Each launch then either returns a redirect
 * result or returns a popup render result and starts the two pay tasks.
 */
public class EasyPayProcessor implements PaymentWebInitializer {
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
     * Set by launch and read by buildPageUrl, buildRenderAction, runPayTasks and sendRenderResult,
     * so launch must run before any of them.
     */
    public PageContext pageContext;

    /**
     * Listener from init. buildPageUrl uses this one, not the listener passed to launch.
     */
    public PageListener pageListener;
    /**
     * Computed in launch just before runPayTasks, which hands it to RenderHelper.submitRender.
     */
    public RenderOptions renderOptions;
    /**
     * Listener currently registered for onLaunch, kept so the next runPayTasks can remove it.
     */
    public MessageListener launchListener;

    @Override
    public void init(Context context,BridgeParams params, String instanceId, final PageListener pageListener) {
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
        // The warm-up calls run only after every field is assigned, and none of the fetched
        // services is null-checked first.
        componentStore.load("COMPONENT");
        renderEngine.preloadCheck();
        requestService.bindContext();
    }

    @Override
    public void launch(final Context hostContext, PageContext pageContext, PageListener pageListener, final ResponseListener responseListener) {
        this.pageContext = pageContext;
        RuntimeConfig runtimeConfig = pageContext.getRuntimeConfig();
        boolean isNative = runtimeConfig.isNative();
        // Example: pay mode, web-first and non-native returns a REDIRECT result and skips the
        // container, options and pay tasks. If isNative is true, the same pay-mode launch falls
        // through to render.
        if (runtimeConfig.isPayMode() && runtimeConfig.isWebFirst() && !isNative) {
            PaymentResult.RedirectData data = RenderHelper.buildRedirect(runtimeConfig);
            responseListener.onResponse(new PaymentResult(PaymentResult.Type.REDIRECT, data));
            return;
        }

        // From here order matters: renderOptions must be set before runPayTasks reads it, and the
        // render result is built before the tasks start but delivered only after they have
        // started.
        renderEngine.dispatchEvent(runtimeConfig);
        renderOptions = buildRenderOptions(pageContext.getRuntimeConfig());
        String pageUrl = buildPageUrl(hostContext);
        PaymentResult renderAction = buildRenderAction(pageUrl);
        runPayTasks();
        responseListener.onResponse(renderAction);

    }

    public final String buildPageUrl(Context hostContext) {
        return TrackingParamsBuilder.buildTrackingParams(hostContext, pageContext, pageListener);
    }

    /**
     * Only keepAlive is changed here, and showLoading from buildRenderOptions stays as it is.
     * Skip-render and pay mode both force keepAlive false before the renderable check.
     */
    public final RenderOptions applyPresentationFlags(RenderOptions output, RuntimeConfig runtimeConfig) {
        if (runtimeConfig.isSkipRender()) {
            output.keepAlive = false;
            return output;
        }

        boolean notNative = !runtimeConfig.isNative();
        if (runtimeConfig.isPayMode()) {
            output.keepAlive = false;
            return output;
        }

        // Example: renderable, not auto-login and non-native gives keepAlive false, while native
        // or auto-login gives true. If the config is neither pay mode nor renderable, keepAlive
        // keeps its RenderOptions default.
        if (runtimeConfig.isRenderable()) {
            if (runtimeConfig.isAutoLogin()) {
                output.keepAlive = true;
            } else if (notNative) {
                output.keepAlive = false;
            } else {
                output.keepAlive = true;
            }
        }
        return output;
    }

    /**
     * showLoading is set false only for a local native runtime, or for a non-native renderable
     * one. Other pay-mode and renderable cases show loading, and with neither flag it keeps its
     * default. Example: pay mode, native, not local gives showLoading true, then keepAlive false.
     */
    public final RenderOptions buildRenderOptions(RuntimeConfig runtimeConfig) {
        RenderOptions options = new RenderOptions();
        if (runtimeConfig.isPayMode()) {
            if (runtimeConfig.isNative()) {
                if (runtimeConfig.isLocal()) {
                    options.showLoading = false;
                } else {
                    options.showLoading = true;
                }
            } else {
                options.showLoading = true;
            }
        } else if (runtimeConfig.isRenderable()) {
            if (runtimeConfig.isNative()) {
                if (runtimeConfig.isLocal()) {
                    options.showLoading = false;
                } else {
                    options.showLoading = true;
                }
            } else {
                options.showLoading = false;
            }
        }

        return applyPresentationFlags(options, runtimeConfig);
    }

    /**
     * Builds a RENDER result whose popup is anchored to the init Context, not to the launch host
     * context.
     */
    public final PaymentResult buildRenderAction(String url) {
        PaymentResult.RenderData renderData = new PaymentResult.RenderData();
        renderData.options = new PopupPageOptions((Activity) context, url);
        // Gravity is set only when a configuration exists: windowGravity equal to LANDSCAPE_CENTER
        // gives 1, and any other value or none gives 2. Without a configuration, gravity stays at
        // the PopupPageOptions default.
        if (pageContext.getConfiguration() != null) {
            // 屏幕居中
            if ("LANDSCAPE_CENTER".equals(pageContext.getConfiguration().getParam("windowGravity"))) {
                ((PopupPageOptions) renderData.options).gravity = 1;
            } else {
                ((PopupPageOptions) renderData.options).gravity = 2;
            }

        }
        // Orientation follows the device when this result is built: landscape gives
        // LANDSCAPE_HALF, otherwise PORTRAIT.
        renderData.options.orientation = DeviceUtils.isLandscape(this.context) ? PopupOrientation.LANDSCAPE_HALF : PopupOrientation.PORTRAIT;
        return new PaymentResult(PaymentResult.Type.RENDER, renderData);
    }

    /**
     * Static bridge that lets the anonymous merge callback reach sendRenderResult on the outer
     * instance.
     */
    public static void notifyResult(EasyPayProcessor processor, RenderHelper.RenderResult result) {
        processor.sendRenderResult(result);
    }

    /**
     * Waits for two keys. submitPayTask is the key handed to submitRender along with the merger,
     * and waitWebLaunchTask is put when an onLaunch message arrives. A fresh merger is made on
     * each call.
     */
    public final void runPayTasks() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("submitPayTask");
        keys.add("waitWebLaunchTask");

        final MultiCallbackMerger merger = new MultiCallbackMerger(keys, new MultiCallbackMerger.MergeCallback() {
            @Override
            public void onAllComplete(HashMap<String, Object> resultMap) {
                // A null map ends the flow with no render event sent.
                if (resultMap == null) {
                    return;
                }
                // Only the submitPayTask value is forwarded; the waitWebLaunchTask value only
                // marks that the page launched.
                RenderHelper.RenderResult result = (RenderHelper.RenderResult) resultMap.get("submitPayTask");
                notifyResult(EasyPayProcessor.this, result);
            }

            @Override
            public void onTasksHasError(Throwable throwable) {
                // On a task error a render is still sent, built from an empty JSON object and true
                // in place of a real result.
                RenderHelper.RenderResult result = new RenderHelper.RenderResult(new JSONObject(),true);
                notifyResult(EasyPayProcessor.this, result);
            }
        });

        RenderHelper.submitRender(context, pageContext, renderOptions, "submitPayTask", merger);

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
     * Marks the render step before the renderComponent event, then sends the session id and a
     * tracking event, and registers the container's orientation listener. Any exception is logged
     * and swallowed, so the steps after it are skipped and the merge callback never sees the
     * error.
     */
    public final void sendRenderResult(RenderHelper.RenderResult result) {
        try {
            JSONObject p = RenderHelper.buildRenderJson(context, pageContext, result);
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
