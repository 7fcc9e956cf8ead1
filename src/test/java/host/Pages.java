package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Arrays;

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

/** Shared set-up of the rendering tests and the Robolectric stand-in page (B3 §0). */
public final class Pages {
    public static final String U = "https://pay.example/checkout?instanceId=t";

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

    /** The page sends a message through the JS interface. */
    public static void page(WebView wv, String json) {
        ((EventBus.JsInterface) shadowOf(wv).getJavascriptInterface(EventBus.JS_INTERFACE_NAME)).postMessage(json);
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
