/*
 * Opens a payment method in a secure browser for "openSecurityBrowser". The payload's
 * "redirectUrl" and "pageRedirectUrl" are logged and passed with the activity to the web
 * container; both are empty strings when missing. If the container returns false, an
 * "SDK_INTEGRATION_ERROR" naming the androidx.browser dependency is sent through the page
 * configuration.
 */
package checkout;

import android.app.Activity;

import app.service.LogService;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import page.PageContext;
import app.notify.EventNotifier;
import web.container.WebContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecurityBrowserHandler extends BridgeListener {

    private final Activity activity;
    private final PageContext pageContext;

    private final WebContainer uiService;
    private final LogService sdkService;

    public SecurityBrowserHandler(Activity activity, PageContext pageContext, String appId)
    {
        this.activity = activity;
        this.pageContext = pageContext;
        this.uiService = ServiceRegistry.getInstance(appId).getService(WebContainer.TAG, WebContainer.class);
        this.sdkService = ServiceRegistry.getInstance(appId).getService(LogService.serviceTag, LogService.class);

    }

    @Override
    public boolean handleEvent(BridgeEvent event) {
        // A null payload does nothing, and every path returns false.
        if (event.getContextData() != null) {
            JSONObject reqData =  event.getContextData();

            Map<String, Object> args = new HashMap<>();
            args.put("errorName", "SecurityBrowserHandler");
            args.put("errorMessage", "openSecurityBrowser");
            args.put("params", reqData.toString());
            sdkService.logEvent("a3753.b101271.c388193.d512449", args);

            String redirectUrl = reqData.optString("redirectUrl");
            String pageRedirectUrl = reqData.optString("pageRedirectUrl");
            // Only this boolean decides whether the integration error is sent; no reason for the
            // failure is inspected.
            boolean success = uiService.openPaymentMethod(activity, redirectUrl, pageRedirectUrl);
            if (!success) {
                EventNotifier.send(pageContext.getConfiguration(), "SDK_INTEGRATION_ERROR", "miss safe browser dependent packages: androidx.browser:browser",null);
            }
        }
        return false;
    }

    @Override
    public String getEventName() {
        return "openSecurityBrowser";
    }
}
