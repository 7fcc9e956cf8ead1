/*
 * Tests how EventBus finds plugin actions and dispatches page messages, and how WebEngine
 * initialises and keeps its event registry. answer posts a page message to a Robolectric WebView
 * and takes the "data" object out of the script that native evaluates in reply. params is static,
 * so it collects, across calls, every parameter that echo receives.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.Logger;
import provider.ProviderBase;

@RunWith(RobolectricTestRunner.class)
public class EventBusRulesTest {
    static final List<String> params = new ArrayList<>();

    public static class Plugin implements JSPlugin {
        @JSPluginAction
        public void echo(JSPluginContext c, String p) { params.add(p); c.sendTypedResponse(JSPluginContext.SUCCESS); }

        @JSPluginAction
        public void fail(JSPluginContext c, String p) { throw new IllegalStateException(); }

        public void plain(JSPluginContext c, String p) { }

        @JSPluginAction
        public void wrongArgs(String p) { }
    }

    JSONObject answer(WebView wv, String message) throws Exception {
        EventBus.getInstance().onPageMessage(wv, message);
        String js = shadowOf(wv).getLastEvaluatedJavascript();
        // The JSON reply is the text between the first "(" and the last ")" of the evaluated
        // callback script.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("data");
    }

    @Test
    public void pageCalls() throws Exception {
        EventBus bus = EventBus.getInstance();
        // Of the plugin's methods, only echo and fail qualify. plain lacks the annotation, and
        // wrongArgs lacks the (JSPluginContext, String) signature.
        assertEquals(2, EventBus.findActions(new Plugin()).size());
        assertFalse(EventBus.findActions(new Plugin()).containsKey("plain"));
        Plugin plugin = new Plugin();
        bus.register(plugin);
        WebView wv = new WebView(RuntimeEnvironment.getApplication());

        // The three calls show how the parameter is built: a missing data field arrives as "{}", a
        // string arrives as itself, and an object arrives as its JSON text.
        answer(wv, "{\"action\":\"echo\",\"callbackId\":\"1\"}");
        answer(wv, "{\"action\":\"echo\",\"callbackId\":\"2\",\"data\":\"text\"}");
        answer(wv, "{\"action\":\"echo\",\"callbackId\":\"3\",\"data\":{\"a\":1}}");
        assertEquals("[{}, text, {\"a\":1}]", params.toString());
        // An exception thrown inside an action is answered as UNKNOWN_ERROR.
        assertEquals("UNKNOWN_ERROR", answer(wv, "{\"action\":\"fail\",\"callbackId\":\"4\"}").getString("resultMessage"));
        // wrongArgs was never registered, so calling it is answered as ACTION_NOT_FOUND.
        assertEquals("ACTION_NOT_FOUND", answer(wv, "{\"action\":\"wrongArgs\",\"callbackId\":\"5\"}").getString("resultMessage"));

        // Unregistering a different instance of the same class leaves the actions in place; only
        // the registered instance removes them.
        bus.unregister(new Plugin());
        assertTrue(bus.actions.containsKey("echo"));
        bus.unregister(plugin);
        assertFalse(bus.actions.containsKey("echo"));
        // A null page id has no subscribers.
        assertFalse(bus.hasSubscriber(null, "back"));
    }

    @Test
    public void engineInitAndEventRegistry() {
        final List<String> outcome = new ArrayList<>();
        InitListener listener = new InitListener() {
            public void onSuccess() { outcome.add("ok"); }
            public void onError(String code, String msg) { outcome.add(code); }
            public void onInitializeFailed(String code, String msg) { outcome.add(code); }
        };
        // A null context is reported as INVALID_PARAM, and a provider that throws during
        // initProvider is reported as INIT_FAILED.
        WebEngine.initialize(null, new InitCallback(), listener);
        WebEngine.initialize(RuntimeEnvironment.getApplication(), new InitCallback().setProviders(
                Collections.<ProviderBase>singletonList(new ProviderBase() {
                    public void initProvider(Context c, InitCallback cb) { throw new IllegalStateException("p"); }
                })), listener);
        assertEquals("[INVALID_PARAM, INIT_FAILED]", outcome.toString());
        // LogLevel NONE is expected to silence even error logs. INFO is restored afterwards so
        // that later tests still log.
        WebEngine.initialize(RuntimeEnvironment.getApplication(), new InitCallback().setLogLevel(Logger.LogLevel.NONE), listener);
        Logger.error("quiet", "x");
        Logger.setMinLevel(Logger.LogLevel.INFO);
        assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());

        // This handler unregisters "e" while dispatch is running. The first dispatch still returns
        // true, but the second finds no handler at all, so unregisterEvent removes both handlers.
        WebEngine.registerEvent("e", (n, d) -> {
            outcome.add("once");
            WebEngine.unregisterEvent("e");
            return false;
        });
        WebEngine.registerEvent("e", (n, d) -> true);
        assertTrue(WebEngine.dispatchEvent("e", new JSONObject()));
        assertFalse(WebEngine.dispatchEvent("e", new JSONObject()));
        // Index 3 follows the "ok" from the successful third initialize.
        assertEquals("once", outcome.get(3));
        WebEngine.registerEvent("f", (n, d) -> true);
        // clearCallbacks drops every registered event, not just one name.
        WebEngine.clearCallbacks();
        assertFalse(WebEngine.dispatchEvent("f", new JSONObject()));
    }
}
