/*
 * Handles "declareCheckoutInfo", which carries an optional merchant return URL and optional
 * close-dialog settings. A non-empty return URL installs a listener on the web engine's
 * URL-override event. That listener opens matching URLs in an external browser and clears the web
 * container's callbacks. "closeDialogData" is handed to the dialog manager, and its absence clears
 * the dialog config. The current URL listener is kept in returnUrlCallback, and onDestroy
 * unregisters it.
 */
package checkout;

import android.content.Context;
import android.text.TextUtils;

import app.dialog.AmsDialogManager;
import app.log.Logger;
import app.service.LogService;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import app.event.WebEngine;
import app.event.EventCallback;
import util.UrlHelper;
import web.container.WebContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckoutInfoHandler extends BridgeListener {

    public static String TAG = "CheckoutInfoHandler";

    private final Context context;

    private final LogService dataService;

    private final WebContainer uiService;

    // the URL listener of the latest declaration
    private EventCallback returnUrlCallback;


    public CheckoutInfoHandler(Context context, String appId) {
        this.context = context;
        dataService = ServiceRegistry.getInstance(appId).getService(LogService.serviceTag, LogService.class);
        uiService = ServiceRegistry.getInstance(appId).getService(WebContainer.TAG, WebContainer.class);
    }

    @Override
    public boolean handleEvent(BridgeEvent event) {
        JSONObject resData = event.getContextData();
        // Null data is logged as an error and returns false, leaving both the URL listener and the
        // dialog config untouched.
        if (resData == null) {
            dataService.logError("a3753.b101271.c388188.d512342", "declareCheckoutInfo", "data is null");
            return false;
        }

        Logger.info(TAG, "declareCheckoutInfo resData=" + resData);

        // optString gives an empty string for a missing key, so no listener is installed then.
        final String merchantReturnUrl = resData.optString("merchantReturnUrl");

        final JSONObject closeDialogData = resData.optJSONObject("closeDialogData");


        // Each declaration that carries a return URL replaces the URL listener of the one before.
        if (!TextUtils.isEmpty(merchantReturnUrl)) {
            WebEngine.unregisterEvent("EVENT_SHOULD_OVERRIDE_URL", returnUrlCallback);
            // The assignment inside the call stores the new listener, so the next declaration or
            // onDestroy can unregister this one.
            WebEngine.registerEvent("EVENT_SHOULD_OVERRIDE_URL", returnUrlCallback = new EventCallback() {

                @Override
                public boolean onEvent(String name, JSONObject data) {
                    if (data != null) {
                        String redirectUrl = data.optString("url");

                        Map<String, Object> args = new HashMap<>();
                        args.put("errorName", TAG);
                        args.put("errorMessage", "startExternalBrowser");
                        args.put("param", data.toString());
                        dataService.logEvent("a3753.b101271.c388193.d512449", args);


                        Logger.info(TAG, "currentUrl=" + redirectUrl + " merchantReturnUrl=" + merchantReturnUrl);
                        // A URL matches when UrlHelper.matchesUrl accepts it or it contains the
                        // return URL as a substring. For example, return URL "shop/done" matches
                        // "shop/done?id=1" through the substring test.
                        if (!TextUtils.isEmpty(redirectUrl) && (UrlHelper.matchesUrl(merchantReturnUrl, redirectUrl) || redirectUrl.contains(merchantReturnUrl))) {
                            Logger.info(TAG, "startExternalBrowser begin");
                            UrlHelper.openExternalBrowser(context, redirectUrl);
                            uiService.clearCallbacks();
                            // True is returned only after the browser is opened; null data and
                            // non-matching URLs return false, and non-matching ones are also
                            // logged.
                            return true;
                        } else {
                            dataService.logError("a3753.b101271.c388188.d512342", "startExternalBrowser", "url not equal " + merchantReturnUrl);
                        }

                    }
                    return false;
                }
            });
        }

        if(closeDialogData != null) {
            AmsDialogManager.getInstance().setDialogConfig(closeDialogData);
        } else {
            AmsDialogManager.getInstance().clearConfig();
        }

        return true;
    }

    @Override
    public String getEventName() {
        return "declareCheckoutInfo";
    }

    @Override
    public void onDestroy() {
        WebEngine.unregisterEvent("EVENT_SHOULD_OVERRIDE_URL", returnUrlCallback);
    }
}
