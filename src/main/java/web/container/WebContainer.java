/*
 * Drives one web-rendered payment component, either a popup opened from a pre-rendered WebView or
 * a drop-in WebView placed inside a host-supplied ViewGroup. init() copies the bridge parameters,
 * app id and services, then initialize() starts the web engine and registers JS bridge, engine
 * event and bus handlers that call back into the loading, timeout, redirect and resize methods
 * here. update() supplies the PageContext whose DisplayPayload decides isDropIn(), and that flag
 * branches loading, timeout and redirect handling. A single reusable timeout Runnable is armed
 * while loading and cancelled by page events, redirects and destroy().
 */
package web.container;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.bridge.PluginRegistry;
import render.RenderConfig;
import runtime.RuntimeConfig;
import app.card.CardParams;
import app.dialog.AmsDialogManager;
import app.display.DisplayPayload;
import constants.DisplayType;
import app.event.InitCallback;
import app.event.InitListener;
import app.event.EventCallback;
import app.event.WebEngine;
import app.jsapi.basic.BasicPlugin;
import app.jsapi.common.CommonJSPlugin;
import app.loading.LoadingDialog;
import app.loading.ShadowLoading;
import app.log.Logger;
import app.log.Logger.LogLevel;
import app.notify.EventNotifier;
import app.notify.PaymentLauncher;
import app.orientation.OrientationMonitor;
import app.orientation.OrientationMonitor.OrientationListener;
import page.PageContext;
import page.PageListener;
import bridge.BridgeParams;
import app.popup.PopupPageOptions;
import app.preload.PreloadChecker;
import app.prerender.WebPreRenderManager.PreRenderTask;
import app.provider.NetworkProvider;
import app.provider.StorageProvider;
import app.service.LogService;
import app.service.PerformanceReporter;
import app.service.ServiceRegistry;
import sdk.SdkService;
import app.bus.BusHandler;
import app.bus.BusMessage;
import app.bus.WeakContextHolder;
import tracking.EventTracker;
import display.ScreenUtils;
import config.EnvUtil;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;
import checkout.CheckoutBeforeSubmitHandler;
import checkout.CheckoutErrorHandler;
import checkout.CheckoutEventCallbackHandler;
import checkout.CheckoutHeartBeatHandler;
import checkout.CheckoutInfoHandler;
import checkout.CheckoutRedirectHandler;
import checkout.CheckoutWindowSizeHandler;
import checkout.DeclareEventCallbackInfoHandler;
import checkout.DeclareEventCallbackInfoHandler.EventCallbackInfo;
import checkout.DismissLoadingHandler;
import checkout.OnLaunchEventHandler;
import checkout.PopupWindowHandler;
import checkout.SecurityBrowserHandler;
import checkout.SendMultiAppEventHandler;
import checkout.ShowPopupHandler;
import monitor.ErrorLogger;
import payment.PaymentCore;
import task.TaskRunner;
import provider.ProviderBase;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.ams.component.all.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebContainer implements SdkService {

    /**
     * Used as the log tag, as the errorName tracked by openPaymentMethod(), and as the value of
     * tag().
     */
    public static String TAG = "ContainerService";

    public BridgeParams bridgeParams;
    public String appId;
    public PageContext pageContext;
    public RenderConfig startParams;
    public LogService tracker;
    /**
     * Held weakly so this container does not keep the activity, drop-in WebView or its parent
     * alive; each use re-reads the reference and must allow for null.
     */
    public WeakReference<Activity> activityRef;
    public PaymentCore host;
    public EventCenter eventCenter;
    public DisplayPayload payload;
    public PageListener componentConfig;
    public WeakReference<WebView> webViewRef;
    public WeakReference<ViewGroup> containerRef;
    public PerformanceReporter performanceReporter;
    public PreRenderTask prerenderItem;
    public LoadingDialog loadingDialog;
    public ShadowLoading shadowLoading;
    /**
     * Created by the first startTimeout() call and reused; cancelTimeout() only removes it from
     * TaskRunner, so the field stays non-null afterwards.
     */
    public Runnable timeoutTask;
    public OrientationListener orientationListener;
    /**
     * Starts false and becomes true only in the engine's onSuccess callback, so after an engine
     * error a later init() call runs the whole setup again.
     */
    public Boolean initialized = false;
    /**
     * The loading image added by openDropIn(); hideLoading() removes it from the container and
     * sets this back to null.
     */
    public ImageView dropInLoadingView = null;

    public WebContainer(PaymentCore core) {
        this.host = core;
    }
	
    public final DeclareEventCallbackInfoHandler eventCallbackInfoHandler = new DeclareEventCallbackInfoHandler();
	
    public void sendRenderEvent(){
        // Nothing is sent until the page has declared popup event info. pageContext must already
        // be set by init() or update().
        EventCallbackInfo popupEventInfo = eventCallbackInfoHandler.getPopupEventInfo();
        if (popupEventInfo != null) {
            EventNotifier.send(pageContext.getConfiguration(),
                    popupEventInfo.getEventName(), "", popupEventInfo.getEventInfo());
        }
    }
	
    /**
     * Runs from destroy(). For drop-in only, it empties the host container and tracks whether that
     * happened, or logs an error when the page context has no DisplayPayload; pageContext must be
     * set by then.
     */
    public final void reportRedirect(){
        if (!isDropIn()) return;
        boolean removeResult = false;
        if(pageContext.getDisplayPayload() != null){
            if(pageContext.getDisplayPayload().getContainer() != null){
                pageContext.getDisplayPayload().getContainer().removeAllViews();
                removeResult = true;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("reason", "redirect");
            data.put("success", removeResult);
            tracker.logEvent("a3753.b101271.c388189.d512349", data);
        }
        else{
            tracker.logError("a3753.b101271.c388188.d512342", "null_ref",
                    "ComponentDisplayPayload is null");
        }
    }
	
    /**
     * False when open() recorded no activity, the weak reference was cleared, or the activity is
     * finishing or destroyed; updateHeight() checks this before touching views.
     */
    public final boolean isActivityAlive() {
        return activityRef != null
                && activityRef.get() != null
                && !activityRef.get().isDestroyed()
                && !activityRef.get().isFinishing();
    }
	
    /**
     * redirectUrl is used only for the launch check. The launch itself waits for the next
     * EVENT_ON_ONRESUME, so the returned value is the check made now, not the outcome of that
     * later launch.
     */
    public boolean openPaymentMethod(Activity activity, String redirectUrl, String schemaParams) {

        final boolean canLaunch = PaymentLauncher.canLaunch(activity, redirectUrl);
        WebEngine.registerEvent("EVENT_ON_ONRESUME", new EventCallback() {
            @Override
            public boolean onEvent(String name, JSONObject data) {
                // Unregistering first makes the callback run once per registration even if resume
                // fires again.
                WebEngine.unregisterEvent("EVENT_ON_ONRESUME");
                Map<String, Object> param = new HashMap<>();
                param.put("errorName", TAG);
                param.put("errorMessage", "openPaymentMethod");
                param.put("params", schemaParams);
                tracker.logEvent("a3753.b101271.c388193.d512449", param);

                // The deferred launch passes an empty url with the schema params, then clears the
                // WebEngine callbacks through clearCallbacks().
                PaymentLauncher.launch(activity, "", schemaParams, false);
                clearCallbacks();
                tracker.logInfo("EVENT_ON_ONRESUME");

                return true;
            }
        });
        return canLaunch;
    }
	
	
    public void dispatchEvent(RuntimeConfig data){

        // Hands runtime data to PreloadChecker together with bridgeParams, which is null until
        // init() has run.
        PreloadChecker.handleResult(data, bridgeParams);
    }
	
    @Override
    public void destroy(String reason){
        hideLoading(reason);
        cancelTimeout();
        reportRedirect();
        if(orientationListener != null){
            OrientationMonitor.getInstance().removeListener(orientationListener);
        }
    }
	
    /**
     * Records the activity and start params for later calls, then picks the path. A popup only
     * starts pre-rendering here and is shown later by openPopupWebView(), while drop-in attaches
     * its WebView immediately.
     */
    public void open(ComponentPayload params){
        activityRef = new WeakReference<>(params.getParams().activity);
        startParams = params.getParams();
        switch (params.getType()) {
        case POP_UP:
            preRender(startParams.url);
            break;
        case DROP_IN:{
            // For DROP_IN the object must be a DropInPayload and its RenderConfig a CardParams;
            // otherwise these casts throw ClassCastException.
            openDropIn(((ComponentPayload.DropInPayload) params).getPayload(),(CardParams)params.getParams());
            break;
        }
        default:
            break;
        }
    }
	
    @Override
    public void update(PageContext pageContext){
        this.pageContext = pageContext;
        this.payload = pageContext.getDisplayPayload();
    }
	
    @Override
    public String tag(){
        return TAG;
    }
	
    public void preloadCheck() {
        try {
            // Any exception from the check is logged and swallowed, so callers carry on.
            PreloadChecker.check(bridgeParams);
        } catch (Exception exception){
            ErrorLogger.logThrowable("checkPreLoadTask#exception", exception);
        }
    }
	
    /**
     * Requires init() to have set eventCenter, appId and componentConfig. Replaces whatever the
     * container holds with a new WebView, optionally followed by a loading image, and wires the
     * page's height reports to updateHeight().
     */
    public final void openDropIn(DisplayPayload payload, CardParams params){
        ErrorLogger.logInfo(TAG,"openDropInWebView");
        ViewGroup parentView = payload.getContainer();
        if (parentView == null) {
            ErrorLogger.logError("null_ref", "openDropInWebView parentView is null");
            return;
        }
        containerRef = new WeakReference<>(parentView);
        WebView webView = WebEngine.createWebView(params,null);
        webViewRef = new WeakReference<>(webView);

        // Existing children are removed so a reopened drop-in does not stack views in the same
        // container.
        if(parentView.getChildCount() > 0){
            parentView.removeAllViews();
        }
        if(webView.getParent() == null){
            // The WebView starts full width but one pixel tall; its real height arrives later from
            // the page through CheckoutWindowSizeHandler.
            parentView.addView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,1));
        }
        // When EnvUtil enables it, a full-width image added after the WebView stands in for the
        // content until hideLoading() removes it.
        boolean isShowLoading = EnvUtil.needShadowImage(bridgeParams);
        if(isShowLoading){
            ImageView imageView = new ImageView(params.activity);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.d);
            parentView.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dropInLoadingView = imageView;
        }
        // From here the event center targets this WebView, and the EVENT_ON_ONDESTORY handler
        // compares incoming ids against it.
        eventCenter.setWebView(webView);

        PluginRegistry.registerEventHandler(this.appId,
                // resizes the drop-in WebView to the height reported by the page
                new CheckoutWindowSizeHandler() {
                    @Override
                    public boolean onHeightChanged(int height) {
                        updateHeight(height);
                        return false;
                    }
                },
                componentConfig.componentName);
    }
	
    /** 
     * Updates the height of the drop-in WebView.
     * 
     * @param height new height, converted with {@link ScreenUtils#dpToPx}
     */
    public void updateHeight(int height){
        // Returns quietly when the activity is gone or openDropIn() has not stored the view
        // references yet.
        if(!isActivityAlive() || containerRef == null || webViewRef == null){
            return;
        }
        Activity activity = activityRef.get();
        ViewGroup container = containerRef.get();
        WebView webView = webViewRef.get();

        // Either view may have been collected since openDropIn() stored it.
        if (container == null || webView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // The page reports height in units that ScreenUtils.dpToPx converts to pixels for this
        // activity.
        layoutParams.height = ScreenUtils.dpToPx(activity, height);
        // Applies the new params to the child in place, so the container must still be the
        // WebView's parent.
        container.updateViewLayout(webView, layoutParams);

    }
	
    /**
     * Called only from init(), after bridgeParams, appId, componentConfig and pageContext are set.
     * Every handler below is registered under appId and the component name, and the context must
     * be an Activity because several handlers cast it.
     */
    public final void initialize(Context context){

        // Debug mode raises the engine log level to VERBOSE; otherwise it is INFO.
        final boolean isDebug = bridgeParams.isDebug();

        List<JSPlugin> plugins = new ArrayList<>();
        plugins.add(new CommonJSPlugin());
        plugins.add(new BasicPlugin());

        List<ProviderBase> providers = new ArrayList<>();
        providers.add(new NetworkProvider());
        providers.add(new StorageProvider());

        // eventCallbackInfoHandler is the instance that sendRenderEvent() reads later.
        PluginRegistry.registerEventHandler(this.appId, eventCallbackInfoHandler,componentConfig.componentName);

        WebEngine.initialize(context,
                new InitCallback().setDebuggable(false)
                			.setLogLevel(isDebug ? LogLevel.VERBOSE : LogLevel.INFO)
                			.setPlugins(plugins)
                			.setProviders(providers),
                				new InitListener() {

                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "initialize#onInitializedSuccess");
                        // Setting initialized here makes later init() calls return early.
                        initialized = true;
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // Both engine failure callbacks log the error and report
                        // SDK_INTERNAL_ERROR with the code and message joined by a comma, leaving
                        // initialized false.
                        String message = String.format(
                                "initialize#onError:errorCode=%s,errorMessage=%s",
                                errorCode,
                                errorMessage);
                        ErrorLogger.logError(TAG, message);
                        EventNotifier.send(bridgeParams, "SDK_INTERNAL_ERROR",
                                errorCode + ", " + errorMessage,
                                null);
                    }

                    @Override
                    public void onInitializeFailed(String errorCode, String errorMessage) {
                        String message = String.format(
                                "initialize#onInitializeFailed:errorCode=%s,errorMessage=%s",
                                errorCode,
                                errorMessage);
                        ErrorLogger.logError(TAG, message);
                        EventNotifier.send(bridgeParams, "SDK_INTERNAL_ERROR",
                                errorCode + ", " + errorMessage,
                                null);
                    }
                });

        WebEngine.registerEvent("EVENT_ON_ONDESTORY", new EventCallback() {
            @Override
            public boolean onEvent(String trace, JSONObject data) {
                // Only the engine event for the WebView this container owns destroys the host: the
                // id must equal the decimal text of the event center's WebView hashCode. A missing
                // id defaults to the empty string, which never equals that text.
                String id = data.optString("webViewInstanceId", "");
                if (eventCenter.getWebView() != null
                        && TextUtils.equals(id,
                        String.valueOf(eventCenter.getWebView().hashCode()))) {
                    host.destroy("EVENT_ON_ONDESTORY");
                }
                return true;
            }
        });

        // Any page event callback counts as progress: it removes the pending timeout and is
        // forwarded with its data to the bridge.
        PluginRegistry.registerEventHandler(this.appId, new CheckoutEventCallbackHandler() {
            @Override
            public boolean onEventCallback(String event, String data) {
                cancelTimeout();
                EventNotifier.send(bridgeParams, event, "", data);
                return false;
            }
        },componentConfig.componentName);

        PluginRegistry.registerEventHandler(this.appId,
                new OnLaunchEventHandler(this.appId),componentConfig.componentName);

        PluginRegistry.registerEventHandler(this.appId, new BridgeListener() {
            @Override
            public String getEventName() {
                return "onDestroy";
            }

            @Override
            public boolean handleEvent(BridgeEvent bridgeEvent) {
                host.destroy("js:onDestroy");
                return true;
            }
        },componentConfig.componentName);

        PluginRegistry.registerEventHandler(this.appId, new CheckoutRedirectHandler(context, pageContext, this.appId) {
            @Override
            public boolean handleEvent(BridgeEvent bridgeEvent) {
                Logger.info(TAG, "Event: onRedirect " + System.currentTimeMillis());

                boolean result = super.handleEvent(bridgeEvent);

                // isDestroy defaults to true, so a redirect without the flag takes the full
                // onRedirect() teardown, and only an explicit false keeps the component while
                // stopping the timeout. The base handler runs first in both cases.
                if (bridgeEvent.getContextData().optBoolean("isDestroy", true)) {
                    onRedirect();
                } else {
                    cancelTimeout();
                }

                return result;
            }
        },componentConfig.componentName);

        // These casts throw ClassCastException if the context passed to init() is not an Activity.
        PluginRegistry.registerEventHandler(this.appId,
                new ShowPopupHandler(host, (Activity) context, this.appId),componentConfig.componentName);

        PluginRegistry.registerEventHandler(this.appId, new DismissLoadingHandler(this.appId),componentConfig.componentName);

        PluginRegistry.registerEventHandler(this.appId,
                new SecurityBrowserHandler((Activity) context, pageContext, this.appId),componentConfig.componentName);

        PluginRegistry.registerEventHandler(this.appId,
                new PopupWindowHandler((Activity) context, pageContext, appId,componentConfig),componentConfig.componentName);

        /** 设置是否允许AMS SDK信息保持.
        */
        PluginRegistry.registerEventHandler(this.appId, new BridgeListener() {
            @Override
            public boolean handleEvent(BridgeEvent data) {
                Logger.info(TAG, "Event: setAllowRetention ");
                // The whole context JSON is passed as text to parseAllowFlag; missing context data
                // is tracked as an error and the event is reported as unhandled.
                if(data.getContextData()!= null){
                    AmsDialogManager.getInstance().parseAllowFlag(data.getContextData().toString());
                    return true;
                }
                else{
                    tracker.logError("a3753.b101271.c388188.d512342", "setAllowRetention", "data is null");
                    return false;
                }
            }

            @Override
            public String getEventName() {
                return "setAllowRetention";
            }
        },componentConfig.componentName);

        PluginRegistry.registerEventHandler(this.appId, new DeclareEventCallbackInfoHandler(),componentConfig.componentName);
        PluginRegistry.registerEventHandler(this.appId,
                new SendMultiAppEventHandler(this.appId),componentConfig.componentName);
        PluginRegistry.registerEventHandler(this.appId, new CheckoutInfoHandler(context, this.appId), componentConfig.componentName);
        PluginRegistry.registerEventHandler(this.appId, new CheckoutHeartBeatHandler(this.appId), componentConfig.componentName);
        PluginRegistry.registerEventHandler(this.appId, new CheckoutErrorHandler(), componentConfig.componentName);
        PluginRegistry.registerEventHandler(this.appId, new CheckoutBeforeSubmitHandler(this.appId, bridgeParams), componentConfig.componentName);

        // Bus messages addressed to this component's name drive the loading UI. For dismissLoading
        // the message data becomes the hide reason, other actions are ignored, and no reply
        // message is returned.
        PluginRegistry.registerHandler(new BusHandler(){

            @Override
            public String getName() {
                return componentConfig.componentName;
            }

            @Override
            public BusMessage onMessage(WeakContextHolder context, BusMessage message) {
                switch (message.getActionName()){
                    case "showLoading":
                        showLoading(context.getContext());
                        break;
                    case "dismissLoading":
                        String reason = message.getData();
                        hideLoading(reason);
                        break;
                    default:
                }
                return null;
            }

        });
        // Forwards orientation and keyboard changes to the page as JSON text and drops any other
        // type; destroy() removes it from OrientationMonitor.
        orientationListener = new OrientationListener(){

            @Override
            public void onEvent(String type, JSONObject data) {
                if(type.equals("onOrientationChanged")){
                    eventCenter.sendEvent("onOrientationChanged",data.toString());
                }else if(type.equals("onKeyboardVisibleChanged")){
                    eventCenter.sendEvent("onKeyboardVisibleChanged",data.toString());
                }
            }

        };
    }
	
    /**
     * Requires eventCenter from init(). Drop-in and popup tear down different loading UI, and both
     * paths report SDK_END_OF_LOADING.
     */
    public void hideLoading(String reason){
        ErrorLogger.logInfo(TAG,"hideLoading: " + reason);
        if (!eventCenter.isPermitted("hideLoading")) return;
        if (isDropIn()) {
            Logger.debug(TAG, "hideLoading#Drop-In");
            // The image is removed only while it is still a child of the container from the
            // payload set by update(); otherwise the reference is kept.
            if (dropInLoadingView != null
                    && payload != null
                    && dropInLoadingView.getParent() == payload.getContainer()) {
                payload.getContainer().removeView(dropInLoadingView);
                dropInLoadingView = null;
            }
            EventNotifier.trySend(bridgeParams, "SDK_END_OF_LOADING", "dismiss loading");
            return;
        }
        // On the popup path the shadow overlay is detached from the pre-rendered WebView,
        // dismissed and dropped, so the next showLoading() builds a fresh one.
        if(shadowLoading != null){
            if(prerenderItem != null){
                shadowLoading.removeShadowView(prerenderItem.webView);
            }else{
                ErrorLogger.logError("hideLoading","hideLoading removeShadowView failed");
            }
            if (shadowLoading.isShowing()) {
                shadowLoading.dismiss();
            }
            shadowLoading = null;
        }else{
            ErrorLogger.logInfo(TAG,"hideLoading# ShadowLoading  null");
        }
        // When trySend reports true, the native LoadingDialog is left as is; it is dismissed and
        // cleared only when that notification was not taken.
        if (EventNotifier.trySend(bridgeParams, "SDK_END_OF_LOADING", "dismiss loading")) {
            return;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger.info(TAG, "hideLoading " + reason + " " + System.currentTimeMillis());
            loadingDialog = null;
        }
    }
	
	/**
	 * Mirror of hideLoading() and likewise requires eventCenter from init(). Each accepted call
	 * arms the timeout from EnvUtil.getTimeout, except when a native dialog is already showing.
	 */
	public void showLoading(Context context){
		
        ErrorLogger.logInfo(TAG,"showLoading");
        if (!eventCenter.isPermitted("showLoading")) return;
        if (isDropIn()) {
            Logger.debug(TAG, "showLoading#Drop-In");
            EventNotifier.trySend(bridgeParams, "SDK_START_OF_LOADING", "show loading");
            startTimeout(EnvUtil.getTimeout(bridgeParams));
            return;
        }
		
        // The shadow overlay is created once and reused until hideLoading() clears it; without a
        // pre-render item it is shown but attached to no WebView.
        if(shadowLoading == null){
            shadowLoading = new ShadowLoading(context);
            shadowLoading.show();
            if(prerenderItem != null){
                shadowLoading.addShadowView(prerenderItem.webView);
            }else{
                ErrorLogger.logError("showLoading","showLoading addShadowView failed");
            }
        }else{
            ErrorLogger.logInfo(TAG,"showLoading# ShadowLoading not null");
        }
		
        // A native LoadingDialog appears only when trySend reports false.
        if (!EventNotifier.trySend(bridgeParams, "SDK_START_OF_LOADING", "show loading")) {
            Logger.info(TAG, "showLoading ");
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    // Returning here also skips startTimeout(), so any timeout already pending
                    // keeps its deadline.
                    return;
                }
                else {
                    // A dialog that is no longer showing is discarded and replaced by a new one.
                    loadingDialog = null;
                }
            }

            LoadingDialog dialog = new LoadingDialog(context);
            dialog.show();
            loadingDialog = dialog;
        }
        startTimeout(EnvUtil.getTimeout(bridgeParams));
    }
	
    @Override
    public void init(Context context, BridgeParams bridgeParams, String appId,
            PageListener config){
        // skip repeated initialization once the engine reported success
        if (initialized) return;

        // Fields are assigned before initialize() because its handlers and callbacks read them;
        // the services are looked up per appId from ServiceRegistry.
        this.componentConfig = config;
        this.bridgeParams =  bridgeParams;
        this.appId = appId;
        this.tracker = ServiceRegistry.getInstance(appId).getService(
                LogService.serviceTag, LogService.class);
        this.eventCenter = ServiceRegistry.getInstance(appId).getService(
                "EventCenter", EventCenter.class);
        this.performanceReporter = ServiceRegistry.getInstance(appId).getService(
                PerformanceReporter.serviceTag, PerformanceReporter.class);
        // Handlers built in initialize() receive the pageContext taken from the host here, even if
        // update() later replaces this field.
        this.pageContext = host.pageContext;

        initialize(context);
    }

    public void clearCallbacks(){
        WebEngine.clearCallbacks();
    }
	
    /** 
     * Creates the pre-render item for the given url on the task runner.
     * @param url page url
     */
    public final void preRender(final String url){

        // Runs later on the main thread and needs performanceReporter from init(). Until the
        // posted task executes, prerenderItem stays null, so openPopupWebView() and showLoading()
        // called before then find no pre-render item.
        TaskRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                ErrorLogger.logErrorWithParam(TAG,"preRender","url"+url);
                performanceReporter.markStep("sdk_popup_start");

                performanceReporter.markStep("sdk_load_url_start");
                prerenderItem = WebEngine.createPreRender(url);
                Logger.info(TAG, "preRenderItem hashCode: " + prerenderItem.hashCode());
            }
        });

    }

    /**
     * Teardown order: loading is hidden, the host destroyed and the timeout removed. For drop-in
     * the container is then emptied and the outcome tracked, as reportRedirect() also does.
     */
    public final void onRedirect() {
        hideLoading("redirect");
        host.destroy("onRedirect");
        cancelTimeout();
        if (!isDropIn()) return;
        boolean removeResult = false;
        if(pageContext.getDisplayPayload() != null){
            if(isDropIn() && pageContext.getDisplayPayload().getContainer() != null){
                pageContext.getDisplayPayload().getContainer().removeAllViews();
                removeResult = true;
            }
            EventTracker.create("a3753.b101271.c388189.d512349")
                    .put("reason", "redirect")
                    .put("success", removeResult).send();
        }
        else{
            tracker.logError("a3753.b101271.c388188.d512342", "null_ref",
                    "ComponentDisplayPayload is null");
        }
    }

    public void unregisterEvent(String eventName) {
        WebEngine.unregisterEvent(eventName);
    }
	
    /**
     * Decided by the payload from update(); a null payload counts as popup.
     */
    public boolean isDropIn(){
        return payload != null && DisplayType.DROP_IN == payload.getType();
    }
	
    /**
    * Open PopupWebView。
    * Drop-in is not applicable.
    */
    public void openPopupWebView(){
        // Each failed precondition only logs and returns. The start params must exist and be
        // PopupPageOptions, and the pre-render item must exist and not yet be attached.
        if(startParams == null){
            ErrorLogger.logError(TAG,"openPopupWebView WebViewStartParams is null");
            return;
        }
        if(!(startParams instanceof PopupPageOptions)){
            ErrorLogger.logError(TAG,"openPopupWebView WebViewStartParams is not " +
                    "PopupWebViewStartParams");
            return;
        }
        if(prerenderItem == null){
            ErrorLogger.logError(TAG,"openPopupWebView WebPreRenderItem is null");
            return;
        }
        if(prerenderItem.isAttached()){
            ErrorLogger.logError(TAG,"openPopupWebView WebView has Attached");
            return;
        }

        WebEngine.openPopup((PopupPageOptions) startParams);
        // Cleared after opening, so a repeat call logs and returns instead of opening the same
        // pre-render twice.
        prerenderItem = null;
    }
	
    /**
     * Does nothing before the first startTimeout(), and the Runnable is kept for reuse.
     */
    public void cancelTimeout(){
        if(timeoutTask != null){
            TaskRunner.removeCallbacks(this.timeoutTask);
        }
    }
	
    public void startTimeout(int timeout){
        // One Runnable is created lazily and reused. Cancelling before posting keeps at most one
        // pending copy, so each call restarts the countdown.
        if(this.timeoutTask == null){
            this.timeoutTask = new Runnable(){
                @Override
                public void run() {
                    // On expiry the timeout is tracked and reported as SDK_INTERNAL_ERROR. Only a
                    // popup is destroyed; a drop-in stays in place.
                    EventTracker.create("a3753.b101271.c388189.d512356").send();
                    EventNotifier.send(bridgeParams, "SDK_INTERNAL_ERROR",
                            "Web App Timeout", null);
                    if (!isDropIn()){
                        host.destroy("timeout");
                    }
                }
            };
        }
        cancelTimeout();
        TaskRunner.postDelayed(this.timeoutTask, timeout);
    }
}
