/*
 * Subscribes a JSPlugin to the bus under every action name EventBus.findActions maps for it and
 * answers each message by invoking the matching method with a JSPluginContext built for that
 * message. The context has no instance id or WebView; its activity is found from the holder's
 * context. Responses are guarded by a lock on a one-slot array, so the last answer given before
 * invoke returns becomes the reply and later ones go to the holder.
 */
package jsplugin;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

import app.bus.BusAction;
import app.bus.BusMessage;
import app.bus.WeakContextHolder;
import app.event.EventBus;
import util.ActivityUtils;

/**
 * Bus subscriber that runs a JSPlugin's actions for messages published on the bus. An answer given
 * while the action runs is returned; a later one is passed to the context holder, if
 * shouldSubscribeCallback().
 */
public abstract class JsPluginAction extends BusAction {
    public final JSPlugin plugin;

    public JsPluginAction(JSPlugin plugin) {
        this.plugin = plugin;
    }

    public abstract boolean shouldSubscribeCallback();

    public abstract String getAction();

    @Override
    public String[] getActionNames() {
        // Names come from findActions on each call; handle looks methods up in the same map.
        return EventBus.findActions(plugin).keySet().toArray(new String[0]);
    }

    @Override
    public String getFilterName() {
        return getAction();
    }

    @Override
    public BusMessage handle(final WeakContextHolder holder, final BusMessage message) {
        Method method = EventBus.findActions(plugin).get(message.getActionName());
        // An action name missing from the map gives a null reply instead of an error.
        if (method == null) {
            return null;
        }
        final BusMessage[] answer = new BusMessage[1];
        final boolean[] returned = new boolean[1];
        JSPluginContext context = new JSPluginContext() {
            @Override
            public Activity getActivity() {
                return ActivityUtils.findActivity(holder.getContext());
            }

            @Override
            public Context getAppContext() {
                return holder.getContext();
            }

            @Override
            public String getInstanceId() {
                return null;
            }

            @Override
            public WebView getWebView() {
                return null;
            }

            @Override
            public boolean sendJSONResponse(String json) {
                // Text that does not parse as a JSON object is refused with false and nothing is
                // sent.
                try {
                    new JSONObject(json);
                } catch (Exception e) {
                    return false;
                }
                BusMessage response = new BusMessage(message.getActionName(), json);
                // This lock pairs with the one after invoke: until returned is set, each response
                // replaces the previous one in answer[0]; after that it goes to the holder, or is
                // dropped while still returning true when shouldSubscribeCallback() is false.
                synchronized (answer) {
                    if (!returned[0]) {
                        answer[0] = response;
                        return true;
                    }
                }
                if (shouldSubscribeCallback()) {
                    holder.handleMessage(response);
                }
                return true;
            }

            @Override
            public boolean sendTypedResponse(String code) {
                // Example: SUCCESS gives {"success":true}; INVALID_PARAM gives
                // {"success":false,"resultMessage":"INVALID_PARAM","errorMessage":"INVALID_PARAM"}.
                JSONObject result = new JSONObject();
                try {
                    result.put("success", SUCCESS.equals(code));
                    if (!SUCCESS.equals(code)) {
                        result.put("resultMessage", code);
                        result.put("errorMessage", code);
                    }
                } catch (JSONException e) {
                    return false;
                }
                return sendJSONResponse(result.toString());
            }
        };
        String data = message.getData();
        try {
            // Null message data is passed as "{}", so an action never receives null.
            method.invoke(plugin, context, data != null ? data : "{}");
        } catch (Exception e) {
            // Any failure of the call, including an exception thrown by the action itself, is
            // rethrown unchecked, and no reply is returned for that message.
            throw new RuntimeException(e);
        }
        synchronized (answer) {
            // From here on, sendJSONResponse sends to the holder; a null answer means the action
            // gave no response while it ran.
            returned[0] = true;
            return answer[0];
        }
    }
}
