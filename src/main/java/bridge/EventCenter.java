/*
 * Acts as the per-instance hub between the SDK and a web page. init creates and registers the
 * CheckoutEventJSPlugin that feeds page messages into notifyEvent. update registers the
 * page-facing JS API plugins and hands EventValidator its log service; destroy undoes both and
 * destroys the WebView. Incoming events go first to string-based message listeners and then to
 * BridgeListeners in order until one handles them. sendEvent and dispatchEvent push SDK events to
 * the bound WebView, optionally holding one event per name until it is triggered.
 */
package bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.bridge.PluginRegistry;
import app.log.Logger;
import app.service.LogService;
import app.service.ServiceRegistry;
import permission.PermissionChecker;
import sdk.SdkService;
import app.event.EventBus;
import page.PageContext;
import page.PageListener;
import app.jsapi.payment.GlobalDataJSPlugin;
import app.jsapi.payment.HttpRequestJSPlugin;
import app.jsapi.payment.PaymentConfigJSPlugin;
import app.jsapi.payment.SecurityJSPlugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;

public class EventCenter implements SdkService {
    /**
     * Set in init; notifyEvent, dispatchEvent and destroy log through it, so init must run before
     * any of them.
     */
    public LogService logService;
    public String instanceId;
    public CheckoutEventJSPlugin checkoutPlugin;
    // the JS APIs that PluginRegistry.registerApiWhitelist announces to the page
    public final List<JSPlugin> apiPlugins = new ArrayList<>();

    /**
     * Maps each event name to its listeners in the order they were added; the lists are plain
     * ArrayLists inside a concurrent map.
     */
    public final Map<String, List<BridgeListener>> listenersByName = new ConcurrentHashMap<>();
    public final Map<String, List<MessageListener>> messageListenersByName = new ConcurrentHashMap<>();
    /**
     * Holds at most one waiting event per event name for dispatchEvent's advance mode.
     */
    public final Map<String, PendingEvent> pendingEvents = new HashMap<>();
    public final PermissionChecker permissionChecker = new PermissionChecker();

    /**
     * Target of every SDK-to-page send. CheckoutEventJSPlugin replaces it when a message arrives
     * from a different WebView, and destroy destroys it and sets it to null.
     */
    public WebView webView;

    public WebView getWebView() {
        return this.webView;
    }
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void addListener(BridgeListener listener) {
        this.putListener(listener, false);
    }

    /**
     * When isUnique is true, or the name has no list yet, a new empty list replaces any existing
     * one, so a unique put leaves this listener alone under its name. Example: addListener(a) then
     * addListener(b) for "pay" gives [a, b], and putListener(c, true) then gives [c]. A listener
     * already in the list is not added twice.
     */
    public void putListener(BridgeListener listener, boolean isUnique) {
        if (listener != null) {
            // Stamps the listener with this center's instance id, overwriting any earlier value.
            listener.instanceId = this.instanceId;
        }

        String eventName;
        if (isUnique || !listenersByName.containsKey(listener.getEventName())) {
            eventName = listener.getEventName();
            listenersByName.put(eventName, new ArrayList<>());
        }

        eventName = listener.getEventName();
        List<BridgeListener> listeners = this.listenersByName.get(eventName);
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // 销毁
    @Override
    public void destroy(String reason) {
        if (checkoutPlugin != null) {
            EventBus.getInstance().unregister(this.checkoutPlugin);
            // The plugin destroys any EventCenters it holds; the field is then nulled so a second
            // destroy skips this block.
            checkoutPlugin.destroy();
            checkoutPlugin = null;
        }
        for (JSPlugin plugin : apiPlugins) {
            EventBus.getInstance().unregister(plugin);
        }
        apiPlugins.clear();

        try {
            for (List<BridgeListener> listenerList : listenersByName.values()) {
                Iterator<BridgeListener> listenerIterator = listenerList.iterator();

                while(listenerIterator.hasNext()) {
                    BridgeListener listener = listenerIterator.next();
                    if (listener != null) {
                        listener.onDestroy();
                    }
                }
            }

            listenersByName.clear();
            if (getWebView() != null) {
                getWebView().destroy();
            }

            setWebView(null);
        } catch (Exception e) {
            logService.logError("a3753.b101271.c388188.d512342", "EventCenter#destroy#exception ", e.getMessage());
        }
    }

    // 初始化
    @Override
    public void init(Context context, BridgeParams bridgeParams, String instanceId, PageListener pageListener) {
        // instanceId and logService must be set before any send or notify; update later hands this
        // logService to EventValidator.
        this.instanceId = instanceId;
        // LogService 获取日志服务
        this.logService = ServiceRegistry.getInstance(instanceId).getService(LogService.serviceTag, LogService.class);
        // 使用 CheckoutEventJSPlugin 插件处理 JS 事件 并注册
        checkoutPlugin = new CheckoutEventJSPlugin(instanceId);
        // Registered both under the page id and on the EventBus, so the page can call
        // checkoutToSdkMessage.
        PluginRegistry.registerPlugin(checkoutPlugin,pageListener.pageId);
        EventBus.getInstance().register(checkoutPlugin);
        // PermissionChecker 来检查权限
        permissionChecker.refresh();
    }

    // notify
    public boolean notifyEvent(String eventName, BridgeEvent bridgeEvent) {
        Logger.verbose("EventCenter", "notifyEvent: eventName " + eventName);
        if (TextUtils.isEmpty(eventName)) {
            Logger.warn("EventCenter", "notifyEvent: eventName is null ");
            logService.logError("a3753.b101271.c388188.d512342", "BridgeBus.notifyEvent", "eventName is null");
            return false;
        } else {
            // message listeners hear each event once, whether or not a bridge listener handles it
            notifyMessageListeners(eventName, bridgeEvent);
            // With no listeners registered under any name, the event is logged as an error instead
            // of delivered; message listeners have already run by then.
            if (!listenersByName.isEmpty()) {
                if (!listenersByName.containsKey(eventName)) {
                    // Creates an empty list for an unseen name, so after one notify of "x",
                    // getListeners("x") returns an empty list rather than null.
                    listenersByName.put(eventName, new ArrayList<>());
                }

                List<BridgeListener> eventList = listenersByName.get(eventName);
                if (eventList != null) {
                    Iterator<BridgeListener> listenerIterator = eventList.iterator();
                    while (listenerIterator.hasNext()) {
                        BridgeListener listener = listenerIterator.next();
                        boolean result = listener.handleEvent(bridgeEvent);
                        if (result) {
                            return true;
                        }
                    }
                }
            } else {
                logService.logError("a3753.b101271.c388188.d512342", "notifyEvent", String.format("notifyEvent error, eventName=%s , bridgeEvent =%s ", eventName, bridgeEvent));
            }
            return false;
        }
    }
    // getListeners 方法
    public List<BridgeListener> getListeners(String eventName) {
        if (listenersByName.containsKey(eventName)) {
            return listenersByName.get(eventName);
        } else {
            return null;
        }
    }

    // permissionChecker
    public void removePermission(String key) {
        permissionChecker.removePermission(key);
    }
    public boolean isPermitted(String key) {
        return permissionChecker.isPermitted(key);
    }

    //  ============================ messageListener
    // 添加监听器
    public void addMessageListener(String event, MessageListener listener) {
        // An empty name never gets a list here, so a listener for "" is added only if a list for
        // "" already exists.
        if (!event.isEmpty()) {
            // list 初始化 messageListener，已有的列表保留
            messageListenersByName.putIfAbsent(event, new ArrayList<>());
        }

        List<MessageListener> listeners = messageListenersByName.get(event);
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    // 移除监听器
    public void removeMessageListener(String event, MessageListener listener) {
        List<MessageListener> listeners = messageListenersByName.get(event);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
    // 通知监听器
    public void notifyMessageListeners(String eventName, BridgeEvent bridgeEvent) {
        // Each listener receives the context data as a JSON string, which is "{}" when the event
        // has no context.
        List<MessageListener> listeners = messageListenersByName.get(eventName);
        if (listeners != null) {
            for (MessageListener listener : listeners) {
                listener.onMessage(bridgeEvent.getContextData().toString());
            }
        }
    }
    // 发送事件
    public boolean sendEvent(String event, String data) {
        return dispatchEvent(false, new BridgeEvent(event, data, instanceId, LogLevel.INFO));
    }
    // 发送事件 带日志级别
    public boolean sendEventWithLevel(String event, String data, LogLevel level) {
        return dispatchEvent(false, new BridgeEvent(event, data, instanceId, level));
    }
// checkoutToSdkMessage 的由 CheckoutEventJSPlugin 专门来处理
    //  发送消息，isInAdvance 为 true 时事件未触发前先缓存
    public final boolean dispatchEvent(boolean isInAdvance, BridgeEvent bridgeEvent) {
        Logger.debug("EventCenter", "dispatchToApp: " + bridgeEvent.getContextEvent());
        if (webView == null) {
            Logger.error("EventCenter", "sendEvent: WebView is null");
            return false;
        } else if (isInAdvance) {
            String eventName = bridgeEvent.getContextEvent();
            if (!pendingEvents.containsKey(eventName)) {
                PendingEvent pendingEvent = new PendingEvent(bridgeEvent, false);
                pendingEvents.put(eventName, pendingEvent);
                return false;
            } else {
                PendingEvent savedEvent = pendingEvents.get(eventName);
                if (savedEvent != null && PendingEvent.isTriggered(savedEvent)) {
                    BridgeEvent sendEvent = PendingEvent.getBridgeEvent(savedEvent);
                    if (sendEvent != null) {
                        // Emptied before sending so the stored event goes out only once.
                        PendingEvent.setBridgeEvent(savedEvent, null);
                        return dispatchEvent(false, sendEvent);
                    }
                    return dispatchEvent(false, bridgeEvent);
                } else {
                    PendingEvent.setBridgeEvent(savedEvent, bridgeEvent);
                    Logger.warn("EventCenter", "triggerEventName: not triggered eventName " + eventName);
                    return false;
                }
            }
        } else {
            // Normal mode: the event is serialised, logged unless its level is DEBUG, and the
            // result of the page call is returned.
            JSONObject json = bridgeEvent.toJSONObject();
            String jsonStr = json.toString();
            if (bridgeEvent.isLoggable()) {
                Map<String, Object> map = new HashMap<>();
                map.put("eventName", bridgeEvent.getContextEvent());
                map.put("param", jsonStr);
                logService.logEvent("a3753.b101271.c388217.d512452", map);
            }
            // Calls the page's sdkToCheckoutMessage handler with the JSON string; the return value
            // is whatever the EventBus reports.
            return EventBus.getInstance().callWebView(webView, "sdkToCheckoutMessage", jsonStr, null);
        }
    }

    // LogLevel
    public enum LogLevel {
        DEBUG("debug"),
        INFO("info"),
        ERROR("error");

        public final String label;

        LogLevel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    // PendingEvent
    public static class PendingEvent {
        public BridgeEvent bridgeEvent;
        public boolean triggered;

        public PendingEvent(BridgeEvent bridgeEvent, boolean triggered) {
            this.bridgeEvent = bridgeEvent;
            this.triggered = triggered;
        }

        public static BridgeEvent setBridgeEvent(PendingEvent pendingEvent, BridgeEvent bridgeEvent
        ) {
            pendingEvent.bridgeEvent = bridgeEvent;
            return bridgeEvent;
        }

        public static boolean isTriggered(PendingEvent pendingEvent) {
            return pendingEvent.triggered;
        }

        public static BridgeEvent getBridgeEvent(PendingEvent pendingEvent) {
            return pendingEvent.bridgeEvent;
        }
    }
    @Override
    public void update(PageContext pageContext) {
        // EventValidator keeps its log service in a static field shared by all centers, and each
        // update overwrites it with this center's service.
        EventValidator.setLogService(logService);
        permissionChecker.refresh();
        // a later update replaces the plugins: the same action names are registered again
        apiPlugins.clear();
        apiPlugins.add(new HttpRequestJSPlugin(instanceId));
        apiPlugins.add(new GlobalDataJSPlugin());
        PaymentConfigJSPlugin configPlugin = new PaymentConfigJSPlugin();
        // the page asks for the session it was opened with and that session's merchant
        if (pageContext.getRuntimeConfig() != null) {
            try {
                // The runtime config's raw data must parse as a JSON object. merchantConfiguration
                // is null when there is no "merchant" object. A parse failure is logged, leaves
                // both fields unset, and the plugin is still added.
                configPlugin.paymentSessionData = new JSONObject(pageContext.getRuntimeConfig().getRawData());
                configPlugin.merchantConfiguration = configPlugin.paymentSessionData.optJSONObject("merchant");
            } catch (Exception e) {
                Logger.logException(tag(), e);
            }
        }
        apiPlugins.add(configPlugin);
        apiPlugins.add(new SecurityJSPlugin(instanceId, pageContext));
        // Each plugin in the freshly built list is registered on the EventBus; destroy unregisters
        // them from this same list.
        for (JSPlugin plugin : apiPlugins) {
            EventBus.getInstance().register(plugin);
        }
    }
    @Override
    public String tag() {
        return "EventCenter";
    }

}
