/*
 * Robolectric tests that drive the EasyPay checkout against LocalGatewayServer. build creates the
 * component and reaches its PaymentCore through reflection. start posts a renderable card session
 * and looks up the WebContainer registered under the core's instanceId. send then plays page
 * events into a RecordingWebView whose scripts the tests count. setUp resets process-wide state
 * and starts the gateway, and tearDown stops it, so each test calls build before start and start
 * before send.
 */
package checkout;

import static host.Pages.checkout;
import static host.Pages.idle;
import static host.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.ams.component.framework.security.SecurityServiceConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.cashier.EasyPayComponent;
import app.cashier.EasyPayConfig;
import app.dialog.AmsDialogManager;
import app.event.EventBus;
import app.event.WebEngine;
import app.service.ServiceRegistry;
import app.storage.PreferenceStore;
import app.webbridge.ResponseHandler;
import app.webbridge.WebBridgeHandler;
import host.Pages.RecordingWebView;
import monitor.LogLiteManager;
import payment.PaymentCore;
import plugin.PluginBase;
import provider.ProviderRegistry;
import server.LocalGatewayServer;
import web.container.WebContainer;

/** Checkout events: EasyPay started as PayPlugin starts it, the page played through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutEventsTest {

    private Activity activity;
    private String gateway;
    /**
     * Collects each state the result callback reports; loadingStatesAndTimeout clears it between
     * its two runs.
     */
    private final List<String> states = new ArrayList<>();
    private EasyPayComponent component;
    private PaymentCore core;
    private WebContainer container;
    /**
     * Records every script sent to it, so tests count answers by substring; start replaces it.
     */
    private RecordingWebView page;

    @Before
    public void setUp() throws Exception {
        WebEngine.clearCallbacks(); // the event registry is process-wide
        AmsDialogManager.instance = null; // so is the dialog state (a dialog left showing blocks closeAsksForConfirmation's)
        // The returned address becomes requestHost in build.
        gateway = LocalGatewayServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        LocalGatewayServer.stop();
    }

    /** Builds the component as PayPlugin does, against the local gateway, with extra params. */
    private void build(String... params) throws Exception {
        EasyPayConfig cfg = new EasyPayConfig();
        cfg.setLocale(Locale.CHINA);
        cfg.setParam("env", "sit");
        cfg.setParam("requestHost", gateway);
        // Extra params must come in key, value pairs.
        for (int i = 0; i < params.length; i += 2) cfg.setParam(params[i], params[i + 1]);
        cfg.setResultCallback((state, detail) -> states.add(state));
        component = new EasyPayComponent.EasyPayComponentBuilder(activity, cfg).build();
        // PaymentCore sits in PluginBase's private host field; the tests need its instanceId,
        // destroyed flag and security service.
        Field host = PluginBase.class.getDeclaredField("host");
        host.setAccessible(true);
        core = (PaymentCore) host.get(component);
    }

    /** Starts the payment with a renderable card session plus extra top-level keys. */
    private void start(String extra) throws Exception {
        // extra must be empty or valid JSON members; the fixed keys are put afterwards and replace
        // any of the same name.
        JSONObject session = new JSONObject("{" + extra + "}").put("sessionId", "S1").put("renderable", true)
                .put("product", new JSONObject("{\"code\":\"EASY_PAY\",\"version\":\"2.0\",\"scene\":\"EASY_PAY\",\"subProduct\":\"B2B\"}"))
                .put("paymentMethod", new JSONObject().put("type", "CARD"))
                .put("webAppInfo", new JSONObject().put("url", "http://127.0.0.1:1/checkout").put("version", "v1"));
        component.startPayment(activity, session.toString());
        idle();
        // Looked up only after startPayment, which registers the container under the core's
        // instanceId.
        container = ServiceRegistry.getInstance(core.instanceId).getService(WebContainer.TAG, WebContainer.class);
        page = new RecordingWebView(activity);
    }

    /** The page sends a checkout event. */
    private void send(String event, String data) throws Exception {
        checkout(page, core.instanceId, event, new JSONObject(data));
    }

    private Intent nextView() {
        // getNextStartedActivity removes the intent it returns, so each call uses up one launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void pageEventsReachTheCheckoutHandlers() throws Exception {
        build("showLoading", "true");
        start("");
        // showLoading=true puts a loading dialog up as soon as the payment starts.
        assertNotNull(container.loadingDialog);

        send("onLaunch", "{}");
        // the render answer comes from the gateway on its own thread: wait, so it lands before the next events
        waitFor(() -> page.count("android-sdk-performance") == 1);
        // A repeated onLaunch adds no subscriptions and is answered with success false.
        int subscribed = page.count("\"action\":\"busSubscribe\"");
        assertTrue(subscribed > 0);
        send("onLaunch", "{}");
        assertEquals(subscribed, page.count("\"action\":\"busSubscribe\""));
        assertTrue(page.last().contains("\"success\":false"));

        send("dismissLoading", "{}");
        // dismissLoading removes the dialog and clears the field.
        assertNull(container.loadingDialog);

        send("sendMuitiAppEventToSdk", "{\"data\":\"x\"}");
        assertEquals(1, page.count("receiveMuitiAppFromSdk"));

        send("appHeartBeat", "{}");
        // The heartbeat answer is delayed: none at first, one after the main looper advances a
        // second.
        assertEquals(0, page.count("sdkHeartBeat"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, page.count("sdkHeartBeat"));

        send("beforeSubmit", "{}");
        assertEquals(1, page.count("beforeSubmitDone"));
        // The script just before the last one carries IGNORE.
        assertTrue(page.scripts.get(page.scripts.size() - 2).contains("IGNORE"));

        send("openSecurityBrowser", "{\"redirectUrl\":\"https://pay.test/r\",\"pageRedirectUrl\":\"https://pay.test/p\"}");
        // openSecurityBrowser reports SDK_INTEGRATION_ERROR and opens nothing yet; the page
        // redirect URL opens after the resume response.
        assertTrue(states.contains("SDK_INTEGRATION_ERROR"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ProviderRegistry.getProvider(ResponseHandler.class).handleResponse("EVENT_ON_ONRESUME", new JSONObject());
        assertEquals("https://pay.test/p", nextView().getDataString());

        send("onRedirect", "{\"url\":\"https://pay.test/u\",\"isCallbackRet\":true,\"isDestroy\":false}");
        // With isCallbackRet true and isDestroy false, the URL opens, success is reported and the
        // core stays alive.
        assertEquals("https://pay.test/u", nextView().getDataString());
        assertTrue(states.contains("SDK_CALL_URL_SUCCESS"));
        assertFalse(core.destroyed);

        send("popupWindow", "{\"url\":\"https://pay.test/pop\"}");
        assertTrue(page.last().contains("\"success\":true"));
        String popup = shadowOf(container.prerenderItem.webView).getLastLoadedUrl();
        // The popup URL gets instanceId in 36-character UUID form and heightOfVisible appended as
        // query parameters.
        assertTrue(popup, popup.matches("https://pay\\.test/pop\\?instanceId=[-0-9a-f]{36}&heightOfVisible=\\d+"));

        send("onDestroy", "{}");
        // onDestroy tears the core down.
        assertTrue(core.destroyed);
    }

    @Test
    public void closeAsksForConfirmation() throws Exception {
        build("showLoading", "true");
        start("");
        // The declared popup event, dialog texts and retention flag set up confirmation before
        // showPopup.
        send("declareEventCallbackInfo", "{\"popWindowEventInfo\":{\"enableCallback\":true,\"eventName\":\"POPUP_CLOSED\",\"eventInfo\":{}}}");
        send("declareCheckoutInfo", "{\"closeDialogData\":{\"title\":\"T\",\"message\":\"M\"}}");
        send("setAllowRetention", "{\"allow\":true}");
        send("showPopup", "{}");
        WebBridgeHandler bridge = ProviderRegistry.getProvider(WebBridgeHandler.class);

        assertTrue(bridge.handleMessage("EVENT_POPUP_CLOSE_BUTTON_CLICK", new JSONObject()));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T", shadowOf(first).getTitle().toString());
        assertEquals("M", shadowOf(first).getMessage().toString());
        // Cancelling keeps the payment alive; the next click must build a fresh dialog.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(core.destroyed);

        assertTrue(bridge.handleMessage("EVENT_POPUP_CLOSE_BUTTON_CLICK", new JSONObject()));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        // Confirming reports the declared POPUP_CLOSED event and destroys the core.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(states.contains("POPUP_CLOSED"));
        assertTrue(core.destroyed);
    }

    @Test
    public void returnUrlOpensInTheBrowser() throws Exception {
        build();
        start("");
        send("declareCheckoutInfo", "{\"merchantReturnUrl\":\"https://shop.test/return\"}");
        // Declared twice; only one browser launch results below.
        send("declareCheckoutInfo", "{\"merchantReturnUrl\":\"https://shop.test/return\"}");
        WebView checkout = container.prerenderItem.webView;
        // A navigation matching the return URL is taken over and opened as ACTION_VIEW.
        assertTrue(shadowOf(checkout).getWebViewClient().shouldOverrideUrlLoading(checkout, "https://shop.test/return?x=1"));
        assertEquals("https://shop.test/return?x=1", nextView().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity()); // a second declaration replaced the first
        // The callbacks were cleared: the next navigation stays in the page.
        assertFalse(shadowOf(checkout).getWebViewClient().shouldOverrideUrlLoading(checkout, "https://shop.test/return?x=1"));
    }

    @Test
    public void loadingStatesAndTimeout() throws Exception {
        // With showLoading and a 500 ms timeout, no start-of-loading state is reported while the
        // native dialog shows, and after 500 ms of main-looper time an internal error is reported
        // and the core destroyed.
        build("showLoading", "true", "timeout", "500");
        start("");
        assertTrue(container.loadingDialog.isShowing());
        assertFalse(states.contains("SDK_START_OF_LOADING"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(states.contains("SDK_INTERNAL_ERROR"));
        assertTrue(core.destroyed);

        states.clear();
        // A second run without showLoading reports SDK_START_OF_LOADING instead and shows no
        // dialog.
        build();
        start("");
        assertTrue(states.contains("SDK_START_OF_LOADING"));
        assertNull(container.loadingDialog);
    }

    @Test
    public void remoteConfigSetsLogSwitchAndWebAppVersion() throws Exception {
        // Gateway config that turns logging off and maps web app version v1 for EASY_PAY on 1.27.0
        // to 9.9.9.
        LocalGatewayServer.config = new JSONObject("{\"common\":{\"log\":{\"disable_log_to_all\":true}},"
                + "\"versions\":{\"v1\":{\"EASY_PAY\":{\"1.27.0\":\"9.9.9\"}}}}");
        // Reset first so the wait below sees the config take effect.
        LogLiteManager.getInstance().setAntEventDisabled(false);
        build();
        waitFor(() -> LogLiteManager.getInstance().antEventDisabled);
        // The first gateway call carries the product scene in its body.
        assertEquals("EASY_PAY", new JSONObject(LocalGatewayServer.calls.get(0).body).getString("productScene"));

        start("");
        // The mapped version is stored under a key built from 1.27.0 and EASY_PAY.
        assertEquals("9.9.9", PreferenceStore.getString(activity, "Antom_1.27.0EASY_PAY_LastAppVersion"));
    }

    @Test
    public void deviceTokenAfterSecurityInit() throws Exception {
        build();
        start("\"securityConfig\":{\"scene\":\"S\",\"appName\":\"app\",\"appKey\":\"key\",\"workspaceId\":\"w\",\"appId\":\"a\"}");
        // initSecuritySDK goes straight to the EventBus with callbackId s1; the answer echoes it
        // as responseId.
        EventBus.getInstance().onPageMessage(page, "{\"action\":\"initSecuritySDK\",\"callbackId\":\"s1\",\"data\":{}}");
        waitFor(() -> page.count("\"responseId\":\"s1\"") == 1);
        assertTrue(page.last().contains("\"success\":true"));
        // The device token is 64 hex characters.
        assertTrue(core.securityService.tryGetApdIdToken(core.pageContext).matches("[0-9a-f]{64}"));
        assertNotNull(SecurityServiceConfig.getInitParamByProductScene(activity, "EASY_PAY"));
    }
}
