/*
 * Process-wide JS bridge between WebViews and native plugins. attach exposes a JsInterface to the
 * page, and each page message is moved to the main thread for onPageMessage. That method either
 * completes a pending native callback by responseId or invokes the plugin method registered for
 * the action. Native calls and events go through send, which wraps them in a JSON envelope, stores
 * any callback under a fresh "n<k>" id, and evaluates window.AmsWebBridge.receive(envelope) on the
 * main thread. The action, subscriber and pending maps are shared by every WebView.
 */
package app.event;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.ipc.ResultCallback;
import app.jsplugin.PluginHost;
import app.log.Logger;
import task.TaskRunner;
import web.jsapi.BridgePluginContext;

/**
 * The JS bridge: page calls reach registered plugin actions, native calls and events reach the
 * page as evaluated script, and the page's replies reach the waiting callbacks.
 */
public class EventBus {
    public static final String TAG = "EventBus";
    public static final String JS_INTERFACE_NAME = "AmsNativeBridge";
    /**
     * The envelope JSON follows this prefix and is closed with ");". The && guard makes a page
     * without AmsWebBridge skip the call instead of throwing.
     */
    public static final String JS_PREFIX = "window.AmsWebBridge&&window.AmsWebBridge.receive(";

    private static final EventBus INSTANCE = new EventBus();

    // action -> the plugin and its method
    public final Map<String, Action> actions = new ConcurrentHashMap<>();
    // webView instance id -> subscribed event names
    public final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
    // "n<k>" -> callback waiting for the page's reply
    public final Map<String, ResultCallback> pending = new ConcurrentHashMap<>();
    /**
     * Starts at 0 and is read with incrementAndGet, so the first id is n1.
     */
    public final AtomicInteger nextId = new AtomicInteger();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static final class Action {
        public final JSPlugin plugin;
        public final Method method;

        Action(JSPlugin plugin, Method method) {
            this.plugin = plugin;
            this.method = method;
        }
    }

    /**
     * The public @JSPluginAction methods taking (JSPluginContext, String), keyed by method name.
     */
    public static Map<String, Method> findActions(JSPlugin plugin) {
        Map<String, Method> found = new HashMap<>();
        // getMethods lists public methods only, inherited ones included, so non-public action
        // methods are never found.
        for (Method method : plugin.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The parameter types must match exactly; a method taking (Object, String) is skipped.
            if (method.isAnnotationPresent(JSPluginAction.class) && types.length == 2
                    && types[0] == JSPluginContext.class && types[1] == String.class) {
                // Lets invoke reach a public method declared in a class that is not itself public.
                method.setAccessible(true);
                found.put(method.getName(), method);
            }
        }
        return found;
    }

    /**
     * A later registration of the same action name wins.
     */
    public void register(JSPlugin plugin) {
        for (Map.Entry<String, Method> entry : findActions(plugin).entrySet()) {
            // Replaces any earlier Action with the same name, even one from another plugin.
            actions.put(entry.getKey(), new Action(plugin, entry.getValue()));
        }
    }

    public void unregister(JSPlugin plugin) {
        // Removes by plugin identity, so only actions this plugin still owns go; names taken over
        // by a later plugin stay.
        for (Iterator<Action> it = actions.values().iterator(); it.hasNext(); ) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
    }

    public void attach(WebView webView) {
        // Each WebView gets its own JsInterface bound to it, so every incoming message carries the
        // view it came from.
        webView.addJavascriptInterface(new JsInterface(webView), JS_INTERFACE_NAME);
    }

    /**
     * Handles one message from the page: a call of a plugin action, or a reply to a native call.
     */
    public void onPageMessage(WebView webView, String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            Logger.error(TAG, "onPageMessage: bad message " + message);
            return;
        }
        // A responseId marks the page's reply to a native call made through send. The callback is
        // removed, so a second reply with the same id is ignored.
        if (json.has("responseId")) {
            ResultCallback callback = pending.remove(json.optString("responseId"));
            if (callback != null) {
                JSONObject data = json.optJSONObject("data");
                // Missing or non-object data reaches the callback as an empty object; a missing
                // success flag reads as false.
                callback.onResult(json.optBoolean("success"), data != null ? data : new JSONObject());
            }
            return;
        }
        String action = json.optString("action");
        Object data = json.opt("data");
        // Absent data becomes "{}". A string is passed as is, and an object or array as its JSON
        // text, e.g. {"a":1}.
        String param = data == null ? "{}" : data.toString();
        String callbackId = json.has("callbackId") ? json.optString("callbackId") : null;
        // Built before the lookup so an unknown action can still be answered through the same
        // context.
        JSPluginContext context = new BridgePluginContext(action, webView, new PluginHost(action, callbackId));
        Action target = actions.get(action);
        if (target == null) {
            context.sendTypedResponse("ACTION_NOT_FOUND");
            return;
        }
        try {
            // Runs on the main thread, because postMessage reposts each message there.
            target.method.invoke(target.plugin, context, param);
        } catch (Throwable e) {
            Logger.error(TAG, "onPageMessage: " + action + " failed " + e);
            // A throw inside the action reaches here wrapped by invoke; it is logged and answered
            // with UNKNOWN_ERROR.
            context.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
        }
    }

    public void subscribe(WebView webView, String event) {
        // The key is the WebView's hashCode as a string, the form hasSubscriber expects as
        // instanceId.
        String key = String.valueOf(webView.hashCode());
        Set<String> events = subscribers.get(key);
        // A view's first subscription creates a concurrent set; later events are added to it, and
        // a repeated event name is kept once.
        if (events == null) {
            events = ConcurrentHashMap.newKeySet();
            subscribers.put(key, events);
        }
        events.add(event);
    }

    public boolean hasSubscriber(String instanceId, String event) {
        // A null id counts as having no subscriber, without any map lookup.
        if (instanceId == null) {
            return false;
        }
        Set<String> events = subscribers.get(instanceId);
        return events != null && events.contains(event);
    }

    /**
     * Sends a call or an event to the page; the reply, if any, goes to callback.
     */
    public boolean dispatch(WebView webView, String action, JSONObject data, ResultCallback callback) {
        // The JSONObject data is embedded as an object, so the page receives it already parsed.
        return send(webView, action, data, callback);
    }

    /**
     * Like dispatch, with data sent as a JSON string.
     */
    public boolean callWebView(WebView webView, String action, String data, ResultCallback callback) {
        // A string is embedded as a JSON string value, not parsed, so the page receives text it
        // has to parse itself.
        return send(webView, action, data, callback);
    }

    /**
     * Answers the page call that host routes.
     */
    public boolean dispatch(PluginHost host, WebView webView, JSONObject result) {
        if (webView == null) {
            return false;
        }
        JSONObject envelope = new JSONObject();
        try {
            // The page matches this reply by the callbackId it sent. A null callbackId makes put
            // remove the key, so the envelope carries no responseId.
            envelope.put("responseId", host.callbackId);
            envelope.put("data", result);
        } catch (JSONException e) {
            return false;
        }
        evaluate(webView, envelope);
        return true;
    }

    private boolean send(WebView webView, String action, Object data, ResultCallback callback) {
        // A null view sends nothing, stores no callback and returns false.
        if (webView == null) {
            return false;
        }
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("action", action);
            envelope.put("data", data);
            if (callback != null) {
                // The callback is stored before the script is evaluated, so any reply the page
                // sends finds it waiting.
                String id = "n" + nextId.incrementAndGet();
                pending.put(id, callback);
                envelope.put("callbackId", id);
            }
        } catch (JSONException e) {
            return false;
        }
        evaluate(webView, envelope);
        return true;
    }

    private void evaluate(final WebView webView, JSONObject envelope) {
        // For example, action "x" with data {} gives
        // window.AmsWebBridge&&window.AmsWebBridge.receive({"action":"x","data":{}});
        final String script = JS_PREFIX + envelope + ");";
        // evaluateJavascript must run on the UI thread, so calls from other threads are posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * The object the page sees as window.AmsNativeBridge.
     */
    public static final class JsInterface {
        private final WebView webView;

        public JsInterface(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void postMessage(final String message) {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    getInstance().onPageMessage(webView, message);
                }
            });
        }
    }
}
