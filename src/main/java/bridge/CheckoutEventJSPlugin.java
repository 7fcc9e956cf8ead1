/*
 * Receives messages from the web page through the checkoutToSdkMessage action and routes them to
 * the instance's EventCenter. Each message is parsed into a BridgeEvent and checked by
 * EventValidator, first for its shape and then for belonging to this plugin's instance. The
 * EventCenter's WebView is rebound to the calling page if it differs. Delivery to listeners runs
 * on the main thread. The page is answered with an error code on a failed check or exception,
 * otherwise with the event echoed back plus a success flag.
 */
package bridge;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.log.Logger;
import app.service.LogService;
import app.service.ServiceRegistry;
import task.TaskRunner;

public class CheckoutEventJSPlugin implements JSPlugin {
    private final LogService logService;
    private final String TAG = "CheckoutEventJSPlugin";
    private final String instanceId;

    /**
     * When destroy runs, each center held here is destroyed with an empty reason and the map is
     * emptied.
     */
    private final Map<String, EventCenter> eventCenters = new ConcurrentHashMap<>();

    // constructor
    public CheckoutEventJSPlugin(String instanceId) {
        this.instanceId = instanceId;
        this.logService = ServiceRegistry.getInstance(instanceId).getService(LogService.serviceTag, LogService.class);
    }

    // 接收 web 消息并生成一个新的 bridgeEvent ，之后会 notifyEvent 给 EventCenter => listener
    @JSPluginAction
    public void checkoutToSdkMessage(final JSPluginContext context, final String param) {
        // A malformed param string makes fromJson throw, and the outer catch answers that with
        // UNKNOWN_ERROR.
        try {
            BridgeEvent bridgeEvent = BridgeEvent.fromJson(param);
            // A one-element array lets the anonymous callbacks record a rejection. Both validators
            // call back before they return, so the flag can be read right after each call.
            final boolean[] rejected = {false};

            EventValidator.validateMessage(bridgeEvent, new ValidationCallback() {
                @Override
                public void onValidated(boolean isValid, ValidationCallback.ValidationError error) {
                    if (!isValid) {
                        rejected[0] = true;
                        // Both branches answer INVALID_PARAM, so every failure from
                        // validateMessage reaches the page the same way.
                        switch (error) {
                            case BRIDGE_EVENT_INVALID:
                                context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
                                break;
                            default:
                                context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
                                break;
                        }
                    }
                }
            });
            if (rejected[0]) {
                return;
            }
            // 处理消息
            Logger.verbose(TAG, "checkoutMessage: bridgeEvent " + bridgeEvent.getContextEvent() + " " + System.currentTimeMillis());

            // Looks the center up in the registry of the id the message carries, not this plugin's
            // id; validateInstance then requires the two ids to match.
            EventCenter eventCenter = ServiceRegistry.getInstance(bridgeEvent.instanceId).getService("EventCenter", EventCenter.class);
            EventValidator.validateInstance(instanceId,eventCenter, bridgeEvent, new ValidationCallback() {
                @Override
                public void onValidated(boolean isValid, ValidationCallback.ValidationError error) {
                    if (!isValid) {
                        rejected[0] = true;
                        // An id mismatch reaches the page as a bad parameter, while a missing
                        // EventCenter gives UNKNOWN_ERROR.
                        switch (error) {
                            case INVALID_INSTANCE:
                                context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
                                break;
                            default:
                                context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
                                break;
                        }
                    }
                }
            });
            if (rejected[0]) {
                return;
            }
            // Keeps later SDK-to-page sends on the page that spoke last, because dispatchEvent
            // writes to this WebView.
            if (eventCenter.getWebView() == null || eventCenter.getWebView() != context.getWebView()) {
                // 设置 webview
                eventCenter.setWebView(context.getWebView());
            }
            // 返回消息及处理结果
            final JSONObject json = bridgeEvent.toJSONObject();
            // The method returns before the listeners run; they run on the main thread, and the
            // reply is sent from there.
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 没有处理该事件的监听器时 success 为 false，仍会返回响应
                        boolean success = eventCenter.notifyEvent(bridgeEvent.getContextEvent(), bridgeEvent);
                        json.put("success", success);
                        context.sendJSONResponse(json.toString());
                    } catch (Throwable e) {
                        logService.logError("a3753.b101271.c388188.d512342", "CheckoutEventJSPlugin.notifyEvent exception", e.getMessage());
                        context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
                    }
                }
            });
        } catch (Exception e) {
            logService.logError("a3753.b101271.c388188.d512342", "CheckoutEventJSPlugin.checkoutToSdkMessage exception", e.getMessage());
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
        }
    }

    /**
     * Logs the teardown as an event before releasing the centers; EventCenter.destroy calls this
     * method for its own plugin.
     */
    public void destroy() {
        Map<String, Object> map = new HashMap<>();
        map.put("errorName", "CheckoutEventJSPlugin");
        map.put("errorMessage", "destroy");
        logService.logEvent("a3753.b101271.c388193.d512449", map);

        if (!eventCenters.isEmpty()) {
            for (EventCenter eventCenter : eventCenters.values()) {
                if (eventCenter != null) {
                    eventCenter.destroy("");
                }
            }
            eventCenters.clear();
        }
    }

}
