/*
 * Opens a pop-up web page for "popupWindow". The URL gets a random instanceId and the visible
 * height as query parameters and is opened through the web container as a pop-up. The event
 * center's "onEventCallback" listeners and a SendMultiAppEventHandler keyed by instanceId are then
 * registered. A destroy listener tears down the event center when its own web view closes.
 */
package checkout;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.plus.webview.card.view.H5TransparentBaseActivity;

import app.bridge.PluginRegistry;
import app.popup.PopupPageOptions;
import app.service.LogService;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;
import app.event.WebEngine;
import app.event.EventCallback;
import page.PageContext;
import page.PageListener;
import render.RenderConfig;
import display.ScreenUtils;
import url.UrlBuilder;
import util.ScreenHelper;
import web.container.ComponentPayload;
import web.container.WebContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PopupWindowHandler extends BridgeListener {

    private final Activity activity;
    private final PageContext pageContext;
    private PageListener pageListener;
    private final String appId;

    private final LogService sdkService;

    private final WebContainer uiService;

    private final EventCenter eventCenter;


    public PopupWindowHandler(Activity activity, PageContext pageContext,
                              String mainAppId, PageListener pageListener) {
        this.activity = activity;
        this.pageContext = pageContext;
        this.appId = mainAppId;
        this.pageListener = pageListener;
        this.sdkService = ServiceRegistry.getInstance(this.appId).getService(LogService.serviceTag, LogService.class);
        this.uiService = ServiceRegistry.getInstance(this.appId).getService(WebContainer.TAG, WebContainer.class);

        this.eventCenter = ServiceRegistry.getInstance(this.appId).getService("EventCenter", EventCenter.class);
    }

    @Override
    public boolean handleEvent(BridgeEvent event) {
        String url = event.getContextData().optString("url");
        // hideCloseButton defaults to true when omitted. An empty or missing url skips everything
        // and only logs an error.
        final boolean hideCloseButton = event.getContextData().optBoolean("hideCloseButton", true);
        if (!TextUtils.isEmpty(url)) {
            UrlBuilder urlBuilder = new UrlBuilder(pageContext.getConfiguration(), url);
            String instanceId = UUID.randomUUID().toString();
            Activity ctx = this.activity;
            // The visible frame height is preferred when the activity has one, with the visible
            // screen height as fallback. The float is truncated for the parameter, so 1843.6
            // becomes "1843".
            float height = ScreenHelper.hasVisibleFrame(ctx) ?
                    ScreenHelper.getVisibleFrameHeight(ctx):
                    ScreenHelper.getVisibleHeight(ctx);

            urlBuilder.addParam("instanceId", instanceId);
            urlBuilder.addParam("heightOfVisible", "" + (int) (height));
            url = urlBuilder.build();
            RenderConfig renderConfig = new PopupPageOptions(ctx, url);
            renderConfig.hideCloseButton = hideCloseButton;
            // popupHeight is a static field set before each open; with a screen height of 2000 it
            // becomes 1600.
            H5TransparentBaseActivity.popupHeight = ScreenUtils.getScreenHeight(ctx) * 0.8f;
            Map<String, Object> args = new HashMap<>();
            args.put("errorName", "PopupWindowHandler");
            args.put("errorMessage", "popupWindow url " + url);
            sdkService.logEvent("a3753.b101271.c388193.d512449", args);
            uiService.open(new ComponentPayload.PopUpPayload(renderConfig));

            // popupWindow 发起监听
            if (eventCenter != null) {
                // Each listener for "onEventCallback" is registered again under the main app id
                // with the page listener's callback context. When there are none, that is logged
                // instead, and a null eventCenter skips this block.
                List<BridgeListener> callbackHandlers = eventCenter.getListeners("onEventCallback");
                if(callbackHandlers != null && !callbackHandlers.isEmpty()) {
                    for (BridgeListener listener : callbackHandlers) {
                        PluginRegistry.registerEventHandler(this.appId, listener, pageListener.callbackContext);
                    }
                } else {
                    Map<String, Object> args_info = new HashMap<>();
                    args_info.put("errorName", "PopupWindowHandler");
                    args_info.put("errorMessage", "eventCenterService is null : onEventCallback");
                    sdkService.logEvent("a3753.b101271.c388193.d512449", args_info);
                }
            }

            // The instanceId placed in the pop-up URL is the key for a handler that forwards
            // "sendMuitiAppEventToSdk" data to the main app's event center.
            PluginRegistry.registerEventHandler(instanceId, new SendMultiAppEventHandler(appId), pageListener.callbackContext);
            // A new destroy listener is registered on every pop-up open.
            WebEngine.registerEvent("EVENT_ON_ONDESTORY", new EventCallback() {
                @Override
                public boolean onEvent(String name, JSONObject jsonData) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("errorName", "PopupWindowHandler");
                    args.put("errorMessage", "EVENT_ON_ONDESTORY: bridgeBus ");
                    sdkService.logEvent("a3753.b101271.c388193.d512449", args);

                    String closePopWebviewId = jsonData.optString("webViewInstanceId", "");
                    // The event center is destroyed only when "webViewInstanceId" equals the
                    // decimal hash code of its own web view; other closing web views only produce
                    // the log entry.
                    if (eventCenter != null && eventCenter.getWebView() != null
                            &&
                            TextUtils.equals(closePopWebviewId, String.valueOf(eventCenter.getWebView().hashCode()))) {
                        eventCenter.destroy("PopupWindowHandler");
                    }
                    return true;
                }
            });
        } else {
            sdkService.logError("a3753.b101271.c388188.d512342", "PopupWindowHandler", "popupWindow url is null");
        }
        return true;
    }

    @Override
    public String getEventName() {
        return "popupWindow";
    }
}
