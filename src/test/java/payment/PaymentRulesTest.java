/*
 * Unit-level rules for the payment core: looking up processors by product and scene, checking a
 * runtime config for validity and session expiry, and setting the component version during init. A
 * fixed component environment supplies the version, and a local gateway server is started and
 * stopped around each test.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.cashier.EasyPayConfig;
import app.payment.init.PaymentWebInitializer;
import bridge.BridgeParams;
import common.VersionUtil;
import page.PageContext;
import page.PageListener;
import plugin.Environment;
import runtime.RuntimeConfig;
import server.LocalGatewayServer;
import web.listener.ResponseListener;

/** Payment rules: processor lookup, session validity and expiry, versions. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {
    /**
     * The version "1.27.0" is what the version test expects to find after init.
     */
    private static final Environment ENV = new Environment() {
        @Override
        public String getType() {
            return "COMPONENT";
        }

        @Override
        public String getVersion() {
            return "1.27.0";
        }
    };

    /**
     * A new no-op processor each call, so assertSame can tell registrations apart.
     */
    private static PaymentWebInitializer processor() {
        return new PaymentWebInitializer() {
            @Override
            public void init(Context c, BridgeParams p, String id, PageListener l) {
            }

            @Override
            public void launch(Context c, PageContext pc, PageListener l, ResponseListener r) {
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        LocalGatewayServer.start();
    }

    @After
    public void tearDown() {
        LocalGatewayServer.stop();
    }

    @Test
    public void processorLookupFallsBackToTheScene() {
        PaymentCore core = new PaymentCore(ENV);
        PaymentWebInitializer general = processor();
        PaymentWebInitializer alipayCn = processor();
        // An empty scene registers the fallback for the product: "ALIPAY_CN" matches exactly,
        // while "CARD" and a null scene fall back to it, and a product with no registration gives
        // null.
        core.registerProcessor("EASY_PAY", "", general);
        core.registerProcessor("EASY_PAY", "ALIPAY_CN", alipayCn);
        assertSame(alipayCn, core.getProcessor("EASY_PAY", "ALIPAY_CN"));
        assertSame(general, core.getProcessor("EASY_PAY", "CARD"));
        assertSame(general, core.getProcessor("EASY_PAY", null));
        assertNull(core.getProcessor("CASHIER_PAYMENT", "CARD"));

        // No processor for the configured scene: init reports it to the merchant.
        List<String> states = new ArrayList<>();
        EasyPayConfig config = new EasyPayConfig();
        config.setProductType("EASY_PAY");
        config.setResultCallback((state, detail) -> states.add(state + ":" + detail));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh core with no processor registered for EASY_PAY reports a single parameter error
        // through the merchant callback.
        new PaymentCore(ENV).init(config, activity);
        assertEquals("[SDK_CREATEPAYMENT_PARAMETER_ERROR:processor cannot found]", states.toString());
    }

    @Test
    public void sessionValidityAndExpiry() throws Exception {
        // Null or non-JSON text parses to null; "{}" parses but is not valid.
        assertNull(RuntimeConfig.parse(null));
        assertNull(RuntimeConfig.parse("x"));
        assertFalse(RuntimeConfig.parse("{}").isValid());
        String noMethod = "{\"sessionId\":\"S1\",\"product\":{\"scene\":\"EASY_PAY\"}}";
        // Without a paymentMethod, a session id and scene are not enough for a valid config.
        assertFalse(RuntimeConfig.parse(noMethod).isValid());
        JSONObject session = new JSONObject(noMethod).put("paymentMethod", new JSONObject());
        // With no expireTime the session counts as valid.
        assertTrue(RuntimeConfig.parse(session.toString()).isSessionValid());
        long now = System.currentTimeMillis();
        assertTrue(RuntimeConfig.parse(session.put("expireTime", now + 60000).toString()).isSessionValid());
        // expireTime is compared with the current epoch milliseconds, so now minus 1 has already
        // expired while the config as a whole stays valid.
        RuntimeConfig expired = RuntimeConfig.parse(session.put("expireTime", now - 1).toString());
        assertTrue(expired.isValid());
        assertFalse(expired.isSessionValid());
    }

    @Test
    public void componentVersionIsSetBeforeThePageListenerReadsIt() throws Exception {
        // The component version is set before the first page listener reads it.
        EasyPayConfig config = new EasyPayConfig();
        config.setProductType("EASY_PAY");
        // Clearing the static version shows that init sets it, rather than an earlier test having
        // left it set.
        VersionUtil.version = null;
        PaymentCore core = new PaymentCore(ENV);
        core.init(config, Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("1.27.0", core.pageListener.sdkVersion);
        assertEquals("1.27.0", VersionUtil.version);
    }
}
