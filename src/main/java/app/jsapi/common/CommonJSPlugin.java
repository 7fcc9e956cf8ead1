package app.jsapi.common;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import app.event.EventBus;

/**
 * Lets the page subscribe to native events (back, pause, resume, closeWindow) of its WebView.
 */
public class CommonJSPlugin implements JSPlugin {

    @JSPluginAction
    public void subscribe(JSPluginContext context, String param) throws Exception {
        String event = new JSONObject(param).optString("event");
        if (TextUtils.isEmpty(event)) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        EventBus.getInstance().subscribe(context.getWebView(), event);
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }
}
