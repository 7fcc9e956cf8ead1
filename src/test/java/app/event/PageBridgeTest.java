/*
 * End-to-end Robolectric tests of the bridge between a checkout page and native payment code.
 * setUp builds a PaymentCore for EASY_PAY and fetches its EventCenter from ServiceRegistry by
 * instance id. It adds a "testEvent" listener that records context data in heard, and it prepares
 * a RecordingWebView. post plays a message as the page through Pages.page, and last unwraps the
 * JSON argument of the newest script that native evaluated. The tests cover provider and plugin
 * registration, event routing, page lifecycle, popups, back subscription, bus publish and
 * whitelisted APIs.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.alipay.plus.webview.card.view.H5TransparentActivity;
import com.alipay.plus.webview.render.page.StandardWebActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.bridge.PluginRegistry;
import app.bus.BusManager;
import app.orientation.OrientationMonitor;
import app.service.ServiceRegistry;
import app.webbridge.RenderFactory;
import app.webbridge.ResponseHandler;
import app.webbridge.WebBridgeHandler;
import app.webclient.WebViewHelper;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.BridgeParams;
import bridge.EventCenter;
import host.Pages;
import host.Pages.RecordingWebView;
import payment.PaymentCore;
import plugin.Environment;
import page.PageContext;
import provider.ProviderRegistry;
import runtime.RuntimeConfig;
import web.container.WebContainer;

/** The page–native bridge, with the page played through the AmsNativeBridge object. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {

    PaymentCore core;
    EventCenter center;
    RecordingWebView page;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        System.setProperty("ams.gateway.url", "http://127.0.0.1:9/");
        // The bus table is static, so it is cleared before each new core registers on it.
        BusManager.clearAll();
        core = new PaymentCore(new Environment() {
            public String getType() { return "EASY_PAY"; }
            public String getVersion() { return "1.0.0"; }
        });
        BridgeParams params = new BridgeParams();
        params.setProductType("EASY_PAY");
        params.setParam("env", "sit");
        core.init(params, Robolectric.buildActivity(Activity.class).setup().get());
        // Services are kept per core instance id. update ties the center to the core's page
        // context.
        center = ServiceRegistry.getInstance(core.instanceId).getService("EventCenter", EventCenter.class);
        center.update(core.pageContext);
        center.addListener(new BridgeListener() {
            public String getEventName() { return "testEvent"; }
            public boolean handleEvent(BridgeEvent e) { heard.add(e.getContextData().toString()); return true; }
        });
        page = new RecordingWebView(RuntimeEnvironment.getApplication());
        // The page WebView is prepared before any message is posted through it.
        WebViewHelper.prepare(page);
    }

    /** Sends a message as the page; returns the envelope of the last script native evaluated. */
    String post(String json) {
        Pages.page(page, json);
        return last();
    }

    String last() {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Every native reply must begin with EventBus.JS_PREFIX. The envelope is the text between
        // the first "(" and the last ")".
        assertTrue(js, js.startsWith(EventBus.JS_PREFIX));
        return js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
    }

    String checkout(String id, String name, String event) throws JSONException {
        // Each checkout message carries the core's instance id and the data {"k":1}, which
        // listeners see as context data.
        return Pages.checkoutMessage(id, name, core.instanceId, event, new JSONObject().put("k", 1));
    }

    @Test
    public void engineInitRegistersProvidersAndPlugins() {
        assertNotNull(ProviderRegistry.getProvider(RenderFactory.class));
        assertNotNull(ProviderRegistry.getProvider(ResponseHandler.class));
        assertNotNull(ProviderRegistry.getProvider(WebBridgeHandler.class));
        // Init must have registered these three page actions on the shared EventBus.
        for (String action : new String[]{"checkoutToSdkMessage", "subscribe", "busPublish"}) {
            assertTrue(action, EventBus.getInstance().actions.containsKey(action));
        }
        assertTrue(ServiceRegistry.getInstance(core.instanceId).getService(WebContainer.TAG, WebContainer.class).initialized);
    }

    @Test
    public void pageMessageReachesListenerAndAnswers() throws Exception {
        // The answer echoes the message id as responseId and repeats the event in its context. The
        // listener records {"k":1}, and the posting page becomes the center's WebView.
        JSONObject answer = new JSONObject(post(checkout("c1", "APP_TO_SDK", "testEvent")));
        assertEquals("c1", answer.getString("responseId"));
        JSONObject data = answer.getJSONObject("data");
        assertTrue(data.getBoolean("success"));
        assertEquals("testEvent", data.getJSONObject("context").getString("event"));
        assertEquals("[{\"k\":1}]", heard.toString());
        assertSame(page, center.getWebView());

        // A page may not send SDK_TO_APP: the answer is INVALID_PARAM, and heard stays at one
        // entry.
        data = new JSONObject(post(checkout("c2", "SDK_TO_APP", "testEvent"))).getJSONObject("data");
        assertFalse(data.getBoolean("success"));
        assertEquals("INVALID_PARAM", data.getString("resultMessage"));
        assertEquals(1, heard.size());
    }

    @Test
    public void messageListenersHearEachEventOnce() throws Exception {
        final List<String> messages = new ArrayList<>();
        // Two message listeners are added on "twice", together with two BridgeListeners that both
        // decline. Each message listener is still expected to run only once. "unhandled" has no
        // BridgeListener, and its listener receives the data {"k":1}.
        center.addMessageListener("twice", m -> messages.add("a"));
        center.addMessageListener("twice", m -> messages.add("b"));
        center.addMessageListener("unhandled", m -> messages.add(m));
        for (int i = 0; i < 2; i++) {
            center.addListener(new BridgeListener() {
                public String getEventName() { return "twice"; }
                public boolean handleEvent(BridgeEvent e) { return false; }
            });
        }
        post(checkout("c1", "APP_TO_SDK", "twice"));
        post(checkout("c2", "APP_TO_SDK", "unhandled"));
        assertEquals("[a, b, {\"k\":1}]", messages.toString());
    }

    @Test
    public void sdkEventReachesPage() throws Exception {
        // The first post binds this page to the center, giving sendEvent a WebView to target.
        post(checkout("c1", "APP_TO_SDK", "testEvent"));
        assertTrue(center.sendEvent("sdkHeartBeat", "{\"t\":2}"));
        JSONObject sent = new JSONObject(last());
        assertEquals("sdkToCheckoutMessage", sent.getString("action"));
        // An event that native starts carries no callbackId. Its data is a string holding an
        // SDK_TO_APP message.
        assertFalse(sent.has("callbackId"));
        JSONObject event = new JSONObject(sent.getString("data"));
        assertEquals("SDK_TO_APP", event.getString("name"));
        assertEquals("sdkHeartBeat", event.getJSONObject("context").getString("event"));
    }

    ActivityController<StandardWebActivity> pageActivity() {
        // Each call builds a new page activity for the same page URL.
        return Robolectric.buildActivity(StandardWebActivity.class, new Intent().putExtra("url", Pages.PAGE_URL)).setup();
    }

    @Test
    public void pageLifecycleReachesPaymentCallbacks() throws Exception {
        // Only the close of the page the checkout talks through ends the payment.
        post(checkout("c1", "APP_TO_SDK", "testEvent"));
        // This activity's WebView never sent a checkout message, so destroying it leaves the core
        // alive.
        pageActivity().pause().stop().destroy();
        assertFalse(core.destroyed);
        ActivityController<StandardWebActivity> checkoutPage = pageActivity();
        // Once this page's own WebView has carried a checkout message, destroying the activity
        // destroys the core.
        EventBus.getInstance().onPageMessage(checkoutPage.get().webView, checkout("c2", "APP_TO_SDK", "testEvent"));
        checkoutPage.pause().stop().destroy();
        assertTrue(core.destroyed);

        // The payment method opened from the page launches on the next resume, once.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The second URL is the one expected to be launched from host.
        ServiceRegistry.getInstance(core.instanceId).getService(WebContainer.TAG, WebContainer.class)
                .openPaymentMethod(host, "https://pay.test/r", "https://pay.test/p");
        ActivityController<StandardWebActivity> resumed = pageActivity();
        // The new page's resume starts the payment method once; a later pause and resume starts
        // nothing more.
        assertEquals("https://pay.test/p", shadowOf(host).getNextStartedActivity().getDataString());
        resumed.pause().resume();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void popupOrientationAndKeyboardReachPage() throws Exception {
        post(checkout("c1", "APP_TO_SDK", "testEvent"));
        WebContainer container = ServiceRegistry.getInstance(core.instanceId).getService(WebContainer.TAG, WebContainer.class);
        // EasyPay registers the container's listener once the page is rendered.
        OrientationMonitor.getInstance().register(container.orientationListener);
        WebEngine.createPreRender(Pages.PAGE_URL);
        H5TransparentActivity popup = Robolectric.buildActivity(H5TransparentActivity.class,
                new Intent().putExtra("url", Pages.PAGE_URL)).setup().get();
        Configuration landscape = new Configuration(popup.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration change sends onOrientationChanged with type "landscape". It is
        // read now, before the keyboard event replaces last().
        popup.onConfigurationChanged(landscape);
        JSONObject sent = new JSONObject(last());
        // With keyboardVisible preset to true, the next onGlobalLayout is expected to send status
        // "hide".
        popup.keyboardVisible = true;
        popup.onGlobalLayout();
        OrientationMonitor.getInstance().removeListener(container.orientationListener);

        assertEquals("sdkToCheckoutMessage", sent.getString("action"));
        JSONObject context = new JSONObject(sent.getString("data")).getJSONObject("context");
        assertEquals("onOrientationChanged", context.getString("event"));
        assertEquals("landscape", context.getJSONObject("data").getString("type"));
        context = new JSONObject(new JSONObject(last()).getString("data")).getJSONObject("context");
        assertEquals("onKeyboardVisibleChanged", context.getString("event"));
        assertEquals("hide", context.getJSONObject("data").getString("status"));
    }

    @Test
    public void backNeedsSubscriberAndGetsReply() throws Exception {
        EventBus bus = EventBus.getInstance();
        // Subscriptions are keyed by the page's hashCode as a string.
        String id = String.valueOf(page.hashCode());
        assertFalse(bus.hasSubscriber(id, "back"));
        // A subscribe message without a callbackId is still answered, with success.
        assertTrue(new JSONObject(post("{\"action\":\"subscribe\",\"data\":{\"event\":\"back\"}}"))
                .getJSONObject("data").getBoolean("success"));
        assertTrue(bus.hasSubscriber(id, "back"));
        assertFalse(bus.hasSubscriber(id, "pause"));

        final List<String> replies = new ArrayList<>();
        // The dispatch to the subscribed "back" event carries a callbackId. Replies are matched by
        // responseId, and only the first reply reaches the callback, so the second, successful one
        // is ignored.
        assertTrue(bus.dispatch(page, "back", null, (ok, d) -> replies.add(ok + " " + d)));
        JSONObject sent = new JSONObject(last());
        assertEquals("back", sent.getString("action"));
        post("{\"responseId\":\"" + sent.getString("callbackId") + "\",\"success\":false}");
        post("{\"responseId\":\"" + sent.getString("callbackId") + "\",\"success\":true}");
        assertEquals("[false {}]", replies.toString());

        // "pause" has no subscriber, yet it is still sent. With a null callback the script is just
        // the bare action.
        assertTrue(bus.dispatch(page, "pause", null, null));
        assertEquals("{\"action\":\"pause\"}", last());
        // Without a WebView, dispatch fails and the callback never runs.
        assertFalse(bus.dispatch(null, "closeWindow", null, (ok, d) -> replies.add("x")));
    }

    @Test
    public void busSubscribeAndPublish() throws Exception {
        post(checkout("c1", "APP_TO_SDK", "onLaunch"));
        // The onLaunch checkout event is expected to send busSubscribe to the page 16 times.
        assertEquals(16, page.count("\"busSubscribe\""));

        WebContainer container = ServiceRegistry.getInstance(core.instanceId).getService(WebContainer.TAG, WebContainer.class);
        // busPublish of showLoading shows the container's loading dialog. dismissLoading sets it
        // back to null and answers success under callback id c3.
        post("{\"action\":\"busPublish\",\"callbackId\":\"c2\",\"data\":{\"actionName\":\"showLoading\",\"data\":{}}}");
        assertTrue(container.shadowLoading.isShowing());
        JSONObject answer = new JSONObject(post(
                "{\"action\":\"busPublish\",\"callbackId\":\"c3\",\"data\":{\"actionName\":\"dismissLoading\",\"data\":{}}}"));
        assertEquals("c3", answer.getString("responseId"));
        assertTrue(answer.getJSONObject("data").getBoolean("success"));
        assertNull(container.shadowLoading);

        // A handler registered for this instance makes "busEvent" publishable. The answer holds
        // the action name and a string with success, and the handler records the event name.
        PluginRegistry.registerEventHandler(core.instanceId, new BridgeListener() {
            public String getEventName() { return "busEvent"; }
            public boolean handleEvent(BridgeEvent e) { heard.add(e.getContextEvent()); return true; }
        }, "test");
        JSONObject data = new JSONObject(post(
                "{\"action\":\"busPublish\",\"callbackId\":\"c4\",\"data\":{\"actionName\":\"busEvent\",\"data\":{}}}"))
                .getJSONObject("data");
        assertEquals("busEvent", data.getString("actionName"));
        assertTrue(new JSONObject(data.getString("data")).getBoolean("success"));
        assertEquals("[busEvent]", heard.toString());

        // An action name that nothing handles is answered as INVALID_PARAM.
        data = new JSONObject(post("{\"action\":\"busPublish\",\"callbackId\":\"c5\",\"data\":{\"actionName\":\"nobody\"}}"))
                .getJSONObject("data");
        assertEquals("INVALID_PARAM", data.getString("resultMessage"));
    }

    @Test
    public void whitelistedApisAnswer() throws Exception {
        // Global data runs through set, get and clear; after clear, get answers without a "data"
        // field.
        assertTrue(new JSONObject(post("{\"action\":\"setGlobalData\",\"callbackId\":\"g1\",\"data\":{\"dataKey\":\"k\",\"data\":\"v\"}}"))
                .getJSONObject("data").getBoolean("success"));
        JSONObject got = new JSONObject(post("{\"action\":\"getGlobalData\",\"callbackId\":\"g2\",\"data\":{\"dataKey\":\"k\"}}"))
                .getJSONObject("data");
        assertEquals("v", got.getString("data"));
        post("{\"action\":\"clearGlobalData\",\"callbackId\":\"g3\"}");
        assertFalse(new JSONObject(post("{\"action\":\"getGlobalData\",\"callbackId\":\"g4\",\"data\":{\"dataKey\":\"k\"}}"))
                .getJSONObject("data").has("data"));

        // The new session and merchant values reach the page only after center.update is called
        // with the refreshed context.
        PageContext.update(core.pageContext, RuntimeConfig.parse("{\"sessionId\":\"S1\",\"merchant\":{\"merchantId\":\"M1\"}}"), null);
        center.update(core.pageContext);
        assertEquals("S1", new JSONObject(post("{\"action\":\"getPaymentSessionData\",\"callbackId\":\"p1\"}"))
                .getJSONObject("data").getString("sessionId"));
        assertEquals("M1", new JSONObject(post("{\"action\":\"getMerchantConfiguration\",\"callbackId\":\"p2\"}"))
                .getJSONObject("data").getString("merchantId"));

        // initSecuritySDK answers under its callback id, but with success false in this test
        // setup.
        JSONObject security = new JSONObject(post("{\"action\":\"initSecuritySDK\",\"callbackId\":\"s1\"}"));
        assertEquals("s1", security.getString("responseId"));
        assertFalse(security.getJSONObject("data").getBoolean("success"));

        // httpRequest answers on another thread, so waitFor polls until the reply for this id has
        // been evaluated. An empty url is expected to give status 2, and a missing url gives
        // INVALID_PARAM.
        post("{\"action\":\"httpRequest\",\"callbackId\":\"h1\",\"data\":{\"url\":\"\"}}");
        Pages.waitFor(() -> last().contains("\"h1\""));
        assertEquals(2, new JSONObject(last()).getJSONObject("data").getInt("status"));
        post("{\"action\":\"httpRequest\",\"callbackId\":\"h2\",\"data\":{}}");
        Pages.waitFor(() -> last().contains("\"h2\""));
        assertEquals("INVALID_PARAM", new JSONObject(last()).getJSONObject("data").getString("resultMessage"));
    }
}
