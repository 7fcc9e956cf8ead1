package app.bridge;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.service.LogService;
import common.VersionUtil;
import h2.ProductScene;
import monitor.LogLiteManager;
import page.PageListener;
import runtime.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class WebAppVersionResolverTest {

    @Test
    public void configVersionIsCachedAndServedWhenConfigIsMissing() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        VersionUtil.version = "1.27.0";
        LogService logService = new LogService();
        PageListener page = new PageListener(ProductScene.CASHIER_PAYMENT, "c", "1.27.0", 0, "prod");
        JSONObject config = new JSONObject("{\"versions\":{\"v1\":{\"CASHIER_PAYMENT\":{\"1.27.0\":\"9.9.9\"}}}}");

        assertEquals("1.27.0", WebAppVersionResolver.resolveWebAppVersion(logService, page, "v1", null));
        assertEquals("1.27.0", WebAppVersionResolver.resolveWebAppVersion(logService, page, "v2", config));
        assertEquals("9.9.9", WebAppVersionResolver.resolveWebAppVersion(logService, page, "v1", config));
        assertEquals("9.9.9", WebAppVersionResolver.resolveWebAppVersion(logService, page, "v1", null));
        assertEquals("9.9.9", LogLiteManager.getInstance().copyGlobalParams().get("webAppVersion"));
    }
}
