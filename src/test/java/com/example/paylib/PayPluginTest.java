package com.example.paylib;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrovik.playlet.xxbb.AppSession;
import com.dorrovik.playlet.xxbb.ConsoleRun;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bus.BusManager;
import payment.PayResult;
import server.LocalGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    private static final String EVENT = ">> event paylibEventChannel ";

    @Test
    public void getPlatformVersionAnswersAndroidRelease() {
        String out = new ConsoleRun("call paylib getPlatformVersion").run();
        assertTrue(out, out.endsWith("<< paylib.getPlatformVersion success \"Android 15\"\n"));
    }

    @Test
    public void eventsReachDartOnlyWhileListening() {
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel");
        run.run();
        PayPlugin.Companion.send(new PayResult(1, "a"));
        run.console.runLine("cancel paylibEventChannel");
        PayPlugin.Companion.send(new PayResult(0, "b"));
        assertTrue(run.out(), run.out().endsWith("<< paylibEventChannel.listen success null\n"
                + EVENT + "\"{\\\"msg\\\":\\\"a\\\",\\\"code\\\":1}\"\n"
                + "<< paylibEventChannel.cancel success null\n"));
    }

    @Test
    public void payCallsAnswerAtOnceAndReportBadSessionAsEvent() {
        String out = new ConsoleRun("listen paylibEventChannel", "call paylib EasyPay x", "call paylib Pay {}").run();
        String bad = EVENT + "\"{\\\"msg\\\":\\\"SDK_CREATEPAYMENT_PARAMETER_ERROR\\\",\\\"code\\\":0}\"\n";
        assertTrue(out, out.endsWith(bad + "<< paylib.EasyPay success \"\"\n" + bad + "<< paylib.Pay success \"\"\n"));
    }

    @Test
    @Config(shadows = AppSession.PageScripts.class)
    public void easyPayResultFromCheckoutPageReachesDart() throws IOException {
        BusManager.webViews = null; // earlier classes' pages (plain ShadowWebView) would get busSubscribe here
        LocalGatewayServer.start();
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel", "call paylib EasyPay '{\"sessionId\":\"S1\","
                + "\"product\":{\"code\":\"EASY_PAY\",\"version\":\"2.0\",\"scene\":\"EASY_PAY\"},"
                + "\"paymentMethod\":{\"type\":\"CARD\"},\"renderable\":true,"
                + "\"webAppInfo\":{\"url\":\"http://127.0.0.1:9/checkout\",\"version\":\"v1\"}}'", "wait 200", "page");
        Matcher id = Pattern.compile("instanceId=([-0-9a-f]+)").matcher(run.run());
        assertTrue(run.out(), id.find());
        run.then(page(id.group(1), "onLaunch", "{}"));
        for (int i = 0; i < 100 && !run.out().contains("\\\"event\\\":\\\"renderComponent\\\""); i++) {
            run.then("wait 100"); // until the gateway's render answer is in
        }
        assertTrue(run.out(), run.out().contains("\\\"event\\\":\\\"renderComponent\\\""));
        assertTrue(run.then(page(id.group(1), "showPopup", "{}")).contains(
                "-- launch com.alipay.plus.webview.card.view.H5TransparentActivity\n"));
        String out = run.then(page(id.group(1), "onEventCallback", "{\"code\":\"SDK_PAYMENT_SUCCESSFUL\"}"));
        assertTrue(out, out.contains(EVENT + "\"{\\\"msg\\\":\\\"SDK_PAYMENT_SUCCESSFUL\\\",\\\"code\\\":1}\"\n"));
        LocalGatewayServer.stop();
    }

    /** The checkout page's message of {@code event} (B3 §0). */
    private static String page(String instanceId, String event, String data) {
        return "page {\"action\":\"checkoutToSdkMessage\",\"callbackId\":\"c1\",\"data\":" + JSONObject.quote(
                "{\"name\":\"APP_TO_SDK\",\"mode\":\"Component\",\"instanceId\":\"" + instanceId + "\",\"level\":\"info\","
                        + "\"context\":{\"available\":true,\"event\":\"" + event + "\",\"data\":" + data + "}}") + "}";
    }

    @Test
    public void payWithoutActivityReportsActivityNull() {
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel");
        run.run();
        new PayPlugin().startEasyPay("{}");
        new PayPlugin().startPay("{}");
        String none = EVENT + "\"{\\\"msg\\\":\\\"activity null\\\",\\\"code\\\":0}\"\n";
        assertTrue(run.out(), run.out().endsWith(none + none));
    }

    @Test
    public void paySuccessPageReportsSuccessAndReturnsToHost() {
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel");
        Activity host = run.app.top();
        host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("paylib://paysuccess")));
        String out = run.run();
        assertTrue(out, out.contains("-- launch com.example.paylib.PaySuccessActivity\n"));
        assertTrue(out, out.contains(EVENT + "\"{\\\"msg\\\":\\\"成功\\\",\\\"code\\\":1}\"\n"));
        assertTrue(out, out.contains("-- launch com.dorrovik.playlet.xxbb.view.MainActivity\n"));
        assertSame(host, run.app.top());
    }
}
