/*
 * Drives one payment session. init gives the instance a random id and registers a fixed set of
 * services in the ServiceRegistry scoped to that id. It then initializes them and sets up the
 * processor chosen by product scene. startBizFlow must come after init: it parses the session
 * data, pushes it into the page context and shared caches, and picks a processor by scene and
 * payment method. It then launches that processor, whose response is routed to redirect or
 * showPage. destroy tears the services down once.
 */
package payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.ams.component.framework.foundation.service.security.SecurityService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import bridge.EventCenter;
import app.request.RequestService;
import app.bridge.PaymentBridgeFactory;
import app.bridge.WebAppVersionResolver;
import app.component.ComponentStore;
import constants.DisplayType;
import constants.ProductScene;
import tracking.EventTracker;
import config.ConfigLoader;
import config.EnvUtil;
import config.SessionCache;
import bridge.BridgeParams;
import page.PageContext;
import page.PageListener;
import page.PaymentParams;
import page.PaymentResult;
import monitor.ErrorLogger;
import app.device.DeviceUtils;
import checkoututils.ErrorReporter;
import util.UrlHelper;
import common.VersionUtil;
import app.payment.init.PaymentWebInitializer;
import plugin.Environment;
import runtime.RuntimeConfig;
import app.service.LogService;
import app.service.PerformanceReporter;
import app.service.RemoteConfigService;
import app.service.ServiceRegistry;
import web.listener.ResponseListener;
import web.container.ComponentPayload;
import web.container.WebContainer;

public class PaymentCore {
    private static final String TAG = "AntomSDKCore_";
    public final Environment environment;
    public Context context;
    public PageContext pageContext;
    public PaymentParams paymentParams;
    public BridgeParams bridgeParams;
    public SecurityService securityService;
    public boolean destroyed;
    public String instanceId;
    public LogService logService;
    public PageListener pageListener;
    /**
     * Keys come from buildProcessorKey, either the scene alone or "scene|method". Entries must be
     * registered before init, because initProcessor reads this map during init and looks up by
     * scene alone.
     */
    public final Map<String, PaymentWebInitializer> processors = new HashMap();

    public PaymentCore(Environment environment) {
        this.environment = environment;
    }

    /**
     * Static bridges that the anonymous response listener in startBizFlow uses to reach this
     * instance.
     */
    public static void onRender(PaymentCore paymentCore, Activity activity, PaymentResult paymentResult) {
        paymentCore.showPage(activity, paymentResult);
    }

    public static void onRedirect(PaymentCore paymentCore, PaymentResult paymentResult) {
        paymentCore.redirect(paymentResult);
    }


    public void startBizFlow(Activity activity, PaymentParams paymentParams) {
        this.paymentParams = paymentParams;
        // Only init assigns pageContext, so null here means init has not run.
        if (this.pageContext == null) {
            ErrorReporter.report(bridgeParams, "SDK_INTERNAL_ERROR", "Failed to create payment component", null);
            // Before init there is no log service either; the report above still logs it.
            if (this.logService != null) {
                this.logService.logError("a3753.b101271.c388188.d512342", TAG, "paymentContext is null!");
            }
            return;
        }
        if (this.pageContext.getConfiguration() == null) {
            ErrorLogger.logError(TAG, "startBizFlow configuration is null!");
            return;
        }
        // An unparsable or invalid session stops the flow before any shared state below is
        // changed.
        RuntimeConfig runtimeConfig = RuntimeConfig.parse(paymentParams.getSessionData());
        if (runtimeConfig == null || !runtimeConfig.isValid()) {
            ErrorReporter.report(this.pageContext.getConfiguration(), "SDK_CREATEPAYMENT_PARAMETER_ERROR", "sessionData is invalid", null);
            return;
        }
        // The page context takes the session first, and only then is its configuration published
        // to EnvUtil and the session cached globally.
        PageContext.update(this.pageContext, runtimeConfig, paymentParams);
        EnvUtil.setConfiguration(this.pageContext.getConfiguration());
        SessionCache.update(runtimeConfig);
        ErrorLogger.logInfo("createComponentInfo#Configuration", String.valueOf(this.pageContext.getConfiguration()));
        ErrorLogger.logInfo("createComponentInfo#sessionConfig", runtimeConfig.getRawData());
        String productScene = this.pageContext.getSessionInfo().getProduct().getScene();
        String paymentMethod = this.pageContext.getSessionInfo().getPaymentMethod().getType();
        // Tries the "scene|method" key first and falls back to the scene-only entry.
        PaymentWebInitializer paymentWebInitializer = getProcessor(productScene, paymentMethod);
        if (paymentWebInitializer == null) {
            ErrorLogger.logError(TAG, String.format("Processor with productScene=%s and paymentMethod=%s is not found!", productScene, paymentMethod));
            return;
        }
        this.pageListener.setWebAppVersion(WebAppVersionResolver.resolveWebAppVersion(this.logService, this.pageListener, runtimeConfig.getWebAppInfo().getVersion(), ConfigLoader.getInstance().getConfig()));
        // Runs after the page context update so every registered service receives the
        // session-filled context.
        ServiceRegistry.getInstance(this.instanceId).updateAll(this.pageContext);
        paymentWebInitializer.launch(activity, this.pageContext, this.pageListener, new ResponseListener() {
            @Override
            public void onResponse(PaymentResult paymentResult) {
                // Result types other than REDIRECT and RENDER are ignored.
                if (paymentResult.type == PaymentResult.Type.REDIRECT) {
                    PaymentCore.onRedirect(PaymentCore.this, paymentResult);
                } else if (paymentResult.type == PaymentResult.Type.RENDER) {
                    PaymentCore.onRender(PaymentCore.this, activity, paymentResult);
                }
            }
        });
    }

    public void init(BridgeParams bridgeParams, Context context) {
        // Every call makes a new id, so services registered by an earlier call sit under the old
        // id and later lookups use the new one.
        this.instanceId = UUID.randomUUID().toString();
        this.pageContext = new PageContext(bridgeParams, this.instanceId);
        this.context = context;
        this.bridgeParams = bridgeParams;
        // Must be set before the PageListener is built, because getSdkVersion reads this static
        // field.
        VersionUtil.version = this.environment.getVersion();
        this.pageListener = new PageListener(ProductScene.valueOf(bridgeParams.getProductScene()), this.environment.getVersion(), getSdkVersion(), getDeviceType(context), this.environment.getEnvName());
        ServiceRegistry instance = ServiceRegistry.getInstance(this.instanceId);
        instance.register(new ComponentStore(this));
        instance.register(new EventCenter());
        instance.register(new RequestService());
        LogService logService = new LogService();
        this.logService = logService;
        instance.register(logService);
        RemoteConfigService remoteConfigService = new RemoteConfigService(ConfigLoader.getInstance());
        instance.register(remoteConfigService);
        // SecurityService gets the same RemoteConfigService instance that is registered, so both
        // share one config source.
        SecurityService securityService = new SecurityService(remoteConfigService);
        this.securityService = securityService;
        instance.register(securityService);
        instance.register(new PerformanceReporter());
        instance.register(new WebContainer(this));
        // initAll runs only after every service is registered, and the processor is initialized
        // after that.
        instance.initAll(context, bridgeParams, this.instanceId, this.pageListener);
        initProcessor(context, bridgeParams);
    }

    public void destroy(String reason) {
        // This event is sent on every call, including repeat calls after teardown.
        EventTracker.create("a3753.b101271.c388193.d512442").event("sdk_event_apiOnDestroy").send();
        if (this.destroyed) {
            return;
        }
        // The reason event and destroyAll happen only once, and destroyed is set only after
        // destroyAll returns.
        EventTracker.create("a3753.b101271.c388189.d512349").put("reason", reason).send();
        ServiceRegistry.getInstance(this.instanceId).destroyAll(reason);
        this.destroyed = true;
    }

    public void registerProcessor(String productScene, String paymentMethod, PaymentWebInitializer paymentWebInitializer) {
        this.processors.put(buildProcessorKey(productScene, paymentMethod), paymentWebInitializer);
    }

    /**
     * Expects RENDER results to carry RenderData. A displayType of POPUP (case ignored) opens a
     * popup payload with only the render options. Any other value opens a drop-in payload that
     * also carries the payment options from startBizFlow. Loading is shown after the open call.
     */
    public final void showPage(Activity activity, PaymentResult paymentResult) {
        WebContainer webContainer = ServiceRegistry.getInstance(this.instanceId).getService(WebContainer.TAG, WebContainer.class);
        PaymentResult.RenderData renderData = (PaymentResult.RenderData) paymentResult.data;
        if (DisplayType.POPUP.toString().equalsIgnoreCase(this.pageContext.getConfiguration().getParam("displayType"))) {
            webContainer.open(new ComponentPayload.PopUpPayload(renderData.options));
        } else {
            webContainer.open(new ComponentPayload.DropInPayload(renderData.options, this.paymentParams.getOptions()));
        }
        webContainer.showLoading(activity);
    }

    public final void initProcessor(Context context, BridgeParams bridgeParams) {
        // Looks up by scene alone, so a processor registered only under a "scene|method" key is
        // not found here.
        PaymentWebInitializer paymentWebInitializer = this.processors.get(bridgeParams.getProductScene());
        if (paymentWebInitializer == null) {
            ErrorLogger.logError(TAG, "ProductProcessor is null!");
            // A missing processor is reported to the integrator's callback as a parameter error,
            // and nothing is initialized.
            bridgeParams.getCallback().onError("SDK_CREATEPAYMENT_PARAMETER_ERROR", new PaymentError("processor cannot found", null));
            return;
        }
        paymentWebInitializer.init(context, bridgeParams, this.instanceId, this.pageListener);
    }

    public final PaymentWebInitializer getProcessor(String productScene, String paymentMethod) {
        String key = buildProcessorKey(productScene, paymentMethod);
        if (this.processors.containsKey(key)) {
            return this.processors.get(key);
        }
        return this.processors.get(productScene);
    }

    /**
     * A null or empty method yields the scene alone. For example, scene "A" with method "CARD"
     * gives "A|CARD".
     */
    public final String buildProcessorKey(String productScene, String paymentMethod) {
        if (TextUtils.isEmpty(paymentMethod)) {
            return productScene;
        }
        return productScene + "|" + paymentMethod;
    }

    /**
     * Returns the value init copied from the environment, so it matches environment.getVersion().
     */
    public final String getSdkVersion() {
        return VersionUtil.version;
    }

    public final void redirect(PaymentResult paymentResult) {
        // Assumes REDIRECT results carry RedirectData.
        PaymentResult.RedirectData redirectData = (PaymentResult.RedirectData) paymentResult.data;
        // Opens the redirect through the context stored by init.
        PaymentBridgeFactory.resolvePaymentBridge(this.context, new UrlHelper.Request(redirectData.type, redirectData.url, redirectData.scheme, redirectData.appLink, redirectData.extras));
    }

    public final int getDeviceType(Context context) {
        return DeviceUtils.getDeviceType(context);
    }
}
