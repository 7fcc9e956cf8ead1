package app.jsapi.basic;

import android.app.Activity;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.bus.BusManager;
import app.bus.BusMessage;
import app.bus.WeakContextHolder;

/**
 * Publishes the page's bus messages to the native bus subscribers.
 */
public class BasicPlugin implements JSPlugin {

    @JSPluginAction
    public void busPublish(JSPluginContext context, String param) throws Exception {
        BusMessage message = BusMessage.fromJson(new JSONObject(param));
        if (message == null) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        Activity activity = context.getActivity();
        BusMessage result = BusManager.dispatch(
                new WeakContextHolder(activity != null ? activity : context.getAppContext()), message);
        if (result != null) {
            context.sendJSONResponse(result.toJson().toString());
        } else if (BusManager.hasSubscribers(message.getActionName())) {
            context.sendTypedResponse(JSPluginContext.SUCCESS);
        } else {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
        }
    }
}
