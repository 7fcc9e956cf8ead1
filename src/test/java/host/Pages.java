package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.event.EventBus;
import app.event.InitCallback;
import app.event.InitListener;
import app.event.WebEngine;
import app.jsapi.common.CommonJSPlugin;
import app.prerender.WebPreRenderManager;

/** Shared set-up of the rendering tests and the Robolectric stand-in page. */
public final class Pages {
    public static final String PAGE_URL = "https://pay.example/checkout?instanceId=t";

    /** The page: a WebView keeping every script native evaluates in it, oldest first. */
    public static class RecordingWebView extends WebView {
        public final List<String> scripts = new ArrayList<>();

        public RecordingWebView(Context c) {
            super(c);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> cb) {
            scripts.add(script);
            super.evaluateJavascript(script, cb);
        }

        public int count(String part) {
            int n = 0;
            for (String s : scripts) if (s.contains(part)) n++;
            return n;
        }

        public String last() {
            return scripts.get(scripts.size() - 1);
        }
    }

    /** Engine as WebContainer starts it: default providers, subscribe plugin; empty registries. */
    public static Activity engine() {
        WebEngine.clearCallbacks();
        WebPreRenderManager.getInstance().clearTasks();
        WebEngine.initialize(RuntimeEnvironment.getApplication(),
                new InitCallback().setPlugins(Arrays.asList(new CommonJSPlugin())), new InitListener() {
                    public void onSuccess() {}
                    public void onError(String c, String m) { throw new AssertionError(m); }
                    public void onInitializeFailed(String c, String m) { throw new AssertionError(m); }
                });
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    /** The page sends a message through the JS interface. */
    public static void page(WebView wv, String json) {
        ((EventBus.JsInterface) shadowOf(wv).getJavascriptInterface(EventBus.JS_INTERFACE_NAME)).postMessage(json);
        idle();
    }

    /** The checkout page's message {@code name} of {@code event}, as the page posts it. */
    public static String checkoutMessage(String callbackId, String name, String instanceId, String event, JSONObject data)
            throws JSONException {
        JSONObject message = new JSONObject().put("name", name).put("mode", "Component")
                .put("instanceId", instanceId).put("level", "info")
                .put("context", new JSONObject().put("available", true).put("event", event).put("data", data));
        return new JSONObject().put("action", "checkoutToSdkMessage").put("callbackId", callbackId)
                .put("data", message.toString()).toString();
    }

    /** The checkout page sends an event to the SDK. */
    public static void checkout(WebView wv, String instanceId, String event, JSONObject data) throws JSONException {
        EventBus.getInstance().onPageMessage(wv, checkoutMessage("c1", "APP_TO_SDK", instanceId, event, data));
        idle();
    }

    public static void subscribe(WebView wv, String event) {
        page(wv, "{\"action\":\"subscribe\",\"data\":{\"event\":\"" + event + "\"}}");
    }

    /** The last envelope native sent to the page. */
    public static JSONObject sent(WebView wv) throws JSONException {
        String s = shadowOf(wv).getLastEvaluatedJavascript();
        return new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')')));
    }

    public static void reply(WebView wv, JSONObject call, boolean success) throws JSONException {
        page(wv, "{\"responseId\":\"" + call.getString("callbackId") + "\",\"success\":" + success + ",\"data\":{}}");
    }
}
