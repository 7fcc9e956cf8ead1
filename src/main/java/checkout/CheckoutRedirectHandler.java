/*
 * Handles "onRedirect". The JSON payload is wrapped in a UrlHelper.Request and handled by
 * UrlHelper with the stored context. A null or unsuccessful result sends "SDK_CALL_URL_ERROR"
 * through the page configuration. A success sends "SDK_CALL_URL_SUCCESS" only when the payload
 * sets "isCallbackRet" to true.
 */
package checkout;

import android.content.Context;

import app.log.Logger;
import app.service.LogService;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import page.PageContext;
import app.notify.EventNotifier;
import util.UrlHelper;

import org.json.JSONObject;

public class CheckoutRedirectHandler extends BridgeListener {

    private final Context context;

    private final PageContext pageContext;

    public CheckoutRedirectHandler(Context context, PageContext pageContext, String appId) {
        this.context = context;
        this.pageContext = pageContext;
        LogService dataService = ServiceRegistry.getInstance(appId).getService(LogService.serviceTag, LogService.class);
    }


    @Override
    public boolean handleEvent(BridgeEvent event) {
        JSONObject reqData = event.getContextData();
        // Without data the event is only logged and returns false. Any payload returns true,
        // whether or not the redirect succeeded.
        if (reqData == null) {
            Logger.debug("CheckoutRedirectHandler", String.format("on_%s", getEventName()));
            return false;
        }

        Logger.info("CheckoutRedirectHandler", "Redirect Msg：" + reqData);

        UrlHelper.Result responseInfo = dispatchRedirect(new UrlHelper.Request(reqData));
        if (responseInfo == null || !responseInfo.isSuccess()) {
            EventNotifier.send(pageContext.getConfiguration(), "SDK_CALL_URL_ERROR", "openPaymentMethod failed", null);

        } else {
            if (reqData.optBoolean("isCallbackRet", false)){
                EventNotifier.send(pageContext.getConfiguration(), "SDK_CALL_URL_SUCCESS", "", null);
            }
        }
        Logger.debug("CheckoutRedirectHandler", "onRedirect handle finished " + System.currentTimeMillis());
        return true;
    }

    /**
     * Final, so subclasses cannot change it. It returns UrlHelper's result as is, and handleEvent
     * treats a null result as failure.
     */
    public final UrlHelper.Result dispatchRedirect(UrlHelper.Request redirectMsg) {
        Logger.info("CheckoutRedirectHandler", "onActionHandle: " + redirectMsg);
        return UrlHelper.handle(context, redirectMsg);
    }


    @Override
    public String getEventName() {
        return "onRedirect";
    }
}
