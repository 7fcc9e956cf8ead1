/*
 * Runs the EasyPay and cashier components end to end under Robolectric, against a local gateway
 * server. The page side is played with host.Pages helpers that send bridge calls for an instance
 * id, and a RecordingWebView captures the scripts that native sends back. Each flow ends in one
 * observable outcome: a pre-rendered WebView found through the instance's service registry, an
 * activity started on the test activity, an event on the Flutter channel, or a state passed to the
 * result callback and collected in order.
 */
package plugin;

import static host.Pages.checkout;
import static host.Pages.idle;
import static host.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrovik.playlet.xxbb.ConsoleRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.cashier.CashierConfig;
import app.cashier.CashierPayment;
import app.cashier.EasyPayComponent;
import app.cashier.EasyPayConfig;
import app.cashier.PaymentConfig;
import app.service.ServiceRegistry;
import host.Pages.RecordingWebView;
import payment.PaymentCore;
import server.LocalGatewayServer;
import web.container.WebContainer;

/** EasyPay and cashier payments, driven as PayPlugin drives the components, with the page played through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
    private Activity activity;
    private String gateway;
    /**
     * Result states from every component built in one test, in callback order.
     */
    private final List<String> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        gateway = LocalGatewayServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        LocalGatewayServer.stop();
    }

    /** A session: scene, payment method, then extra top-level keys as JSON text ("" for none). */
    static String session(String scene, String method, String extra) throws Exception {
        // The extra text is wrapped in braces, so "" gives an empty object and extras are written
        // as comma-separated "key":value pairs; the fixed keys put afterwards overwrite any extras
        // with the same names.
        JSONObject s = new JSONObject("{" + extra + "}")
                .put("sessionId", "S1")
                .put("product", new JSONObject().put("code", scene).put("version", "2.0").put("scene", scene))
                .put("paymentMethod", new JSONObject().put("type", method))
                .put("webAppInfo", new JSONObject().put("url", "http://127.0.0.1:1/checkout").put("version", "v1"));
        return s.toString();
    }

    private <C extends PaymentConfig> C config(C config) {
        config.setLocale(Locale.CHINA);
        config.setParam("showLoading", "true");
        config.setResultCallback((state, detail) -> states.add(state));
        return config;
    }

    /**
     * idle() lets the queued startup work run before the core is returned.
     */
    private PaymentCore easyPay(String sessionData) {
        EasyPayComponent component = new EasyPayComponent.EasyPayComponentBuilder(activity, config(new EasyPayConfig())).build();
        component.startPayment(activity, sessionData);
        idle();
        return component.host;
    }

    /**
     * Finds the web container registered for this instance and fails if it has not pre-rendered a
     * page.
     */
    private static WebView preRendered(PaymentCore core) {
        WebContainer container = ServiceRegistry.getInstance(core.instanceId).getService(WebContainer.TAG, WebContainer.class);
        assertNotNull("page pre-rendered", container.prerenderItem);
        return container.prerenderItem.webView;
    }

    /**
     * Takes the next activity started from the test activity, or null when none was started; each
     * call consumes one intent.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void easyPayPopupRendersThroughGatewayAndPage() throws Exception {
        EasyPayConfig cfg = config(new EasyPayConfig());
        cfg.setParam("env", "sit");
        // The "sit" env makes the component send its render request to the local gateway.
        cfg.setParam("requestHost", gateway);
        EasyPayComponent component = new EasyPayComponent.EasyPayComponentBuilder(activity, cfg).build();
        String sessionData = session("EASY_PAY", "CARD", "\"renderable\":true");
        component.startPayment(activity, sessionData);
        idle();
        PaymentCore core = component.host;
        WebView webView = preRendered(core);
        // The pre-rendered page loads the session's webAppInfo url with query parameters added,
        // one of them naming the instance.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:1/checkout?"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("instanceId=" + core.instanceId));

        waitFor(() -> renderCall() != null);
        // The render call's body is a JSON array whose first object carries the exact session text
        // that was passed in.
        assertEquals(sessionData, new org.json.JSONArray(renderCall().body).getJSONObject(0).getString("paymentSessionData"));

        // The page side records every script native sends it.
        RecordingWebView page = new RecordingWebView(activity);
        checkout(page, core.instanceId, "onLaunch", new JSONObject());
        waitFor(() -> page.count("renderComponent") > 0);
        // The pattern is the escaped form of "fallback":false as it appears inside the script text
        // sent to the page.
        assertTrue("render succeeded", page.count("\\\"fallback\\\":false") > 0);

        checkout(page, core.instanceId, "showPopup", new JSONObject());
        Intent popup = nextStarted();
        assertNotNull(popup);
        // showPopup opens the transparent H5 activity.
        assertEquals("com.alipay.plus.webview.card.view.H5TransparentActivity", popup.getComponent().getClassName());
    }

    /**
     * Returns the first recorded gateway call with the render operation type, or null if there is
     * none yet.
     */
    private static LocalGatewayServer.Call renderCall() {
        for (LocalGatewayServer.Call call : LocalGatewayServer.calls) {
            if (LocalGatewayServer.RENDER.equals(call.operationType)) return call;
        }
        return null;
    }

    @Test
    public void pageResultReachesFlutterThroughPayPlugin() throws Exception {
        // Snapshots the existing instance ids, so the one created by the console run can be picked
        // out as the difference.
        Set<String> before = new HashSet<>(ServiceRegistry.instances.keySet());
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel",
                "call paylib EasyPay '" + session("EASY_PAY", "CARD", "\"renderable\":true") + "'");
        // The run's result is the assertion, and its output is used as the failure message.
        assertTrue(run.run(), run.out().endsWith("<< paylib.EasyPay success \"\"\n"));
        Set<String> created = new HashSet<>(ServiceRegistry.instances.keySet());
        created.removeAll(before);
        String instanceId = created.iterator().next();
        WebView webView = new WebView(activity);

        checkout(webView, instanceId, "onEventCallback", new JSONObject().put("code", "SDK_PAYMENT_SUCCESSFUL"));
        checkout(webView, instanceId, "onEventCallback", new JSONObject().put("code", "SDK_PAYMENT_FAIL"));
        String event = ">> event paylibEventChannel ";
        // Each page event reaches the channel in order, with success as code 1 and failure as code
        // 0.
        assertTrue(run.out(), run.out().endsWith(event + "\"{\\\"msg\\\":\\\"SDK_PAYMENT_SUCCESSFUL\\\",\\\"code\\\":1}\"\n"
                + event + "\"{\\\"msg\\\":\\\"SDK_PAYMENT_FAIL\\\",\\\"code\\\":0}\"\n"));
    }

    @Test
    public void easyPayRedirects() throws Exception {
        String redirect = "\"redirect\":{\"type\":\"WEB\",\"url\":\"https://merchant.example/pay\"}";
        // With payMode and webFirst set, the redirect opens the url as an ACTION_VIEW intent.
        easyPay(session("EASY_PAY", "CARD", "\"payMode\":true,\"webFirst\":true," + redirect));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://merchant.example/pay", intent.getDataString());

        // ALIPAY_CN on EasyPay 2.0 with an enabled merchant redirects although the session would render.
        easyPay(session("EASY_PAY", "ALIPAY_CN", "\"renderable\":true,\"channel\":{\"code\":\"ALIPAY_CN\"},"
                + "\"merchant\":{\"merchantId\":\"M1\",\"enabled\":true}," + redirect));
        intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://merchant.example/pay", intent.getDataString());
    }

    @Test
    public void easyPayProcessorFollowsThePaymentMethod() throws Exception {
        // ALIPAY_CN with a disabled merchant is handed on to the general processor, which renders.
        PaymentCore core = easyPay(session("EASY_PAY", "ALIPAY_CN", "\"channel\":{\"code\":\"ALIPAY_CN\"},"
                + "\"merchant\":{\"enabled\":false},\"redirect\":{\"url\":\"https://merchant.example/pay\"}"));
        assertNotNull(preRendered(core));
        // No activity was started, so the session rendered instead of redirecting.
        assertNull(nextStarted());
        // The method-keyed render processor is initialised on its first launch.
        core = easyPay(session("EASY_PAY", "BANKTRANSFER_QUICKPAY", ""));
        assertTrue(shadowOf(preRendered(core)).getLastLoadedUrl().contains("instanceId=" + core.instanceId));
    }

    private PaymentCore pay(String sessionData) {
        CashierPayment payment = new CashierPayment.CashierPaymentBuilder(activity, config(new CashierConfig())).build();
        payment.createComponent(activity, sessionData);
        idle();
        return payment.core;
    }

    @Test
    public void cashierRendersOrRedirects() throws Exception {
        // A renderable cashier session pre-renders a page bound to the new instance.
        PaymentCore core = pay(session("CASHIER_PAYMENT", "CARD", "\"renderable\":true"));
        assertTrue(shadowOf(preRendered(core)).getLastLoadedUrl().contains("instanceId=" + core.instanceId));

        pay(session("CASHIER_PAYMENT", "CARD", "\"redirect\":{\"url\":\"https://merchant.example/cashier\"}"));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://merchant.example/cashier", intent.getDataString());

        pay(session("CASHIER_PAYMENT", "CARD", ""));
        // Only the last session, which has neither renderable nor redirect, reports a state; the
        // render and the redirect above add nothing to the list.
        assertEquals("[SDK_CREATEPAYMENT_PARAMETER_ERROR]", states.toString());
    }

    @Test
    public void badSessionIsAParameterError() {
        // Unparseable text for EasyPay and an empty object for the cashier each report one
        // parameter error.
        easyPay("x");
        pay("{}");
        assertEquals("[SDK_CREATEPAYMENT_PARAMETER_ERROR, SDK_CREATEPAYMENT_PARAMETER_ERROR]", states.toString());
    }
}
