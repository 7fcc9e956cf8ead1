/*
 * Adapts a WebView and a PluginHost to the JSPluginContext interface, deriving the activity, app
 * context and instance id from the WebView's context. Responses, given as raw JSON text or as a
 * result code, are turned into a JSONObject and dispatched through EventBus to the plugin host
 * together with the WebView.
 */
package web.jsapi;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import app.event.EventBus;
import app.jsplugin.PluginHost;
import app.log.Logger;
import util.ActivityUtils;

import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgePluginContext extends JSPluginContext {
	
    public PluginHost pluginHost;
    public WebView webView;

    public BridgePluginContext(String action, WebView view, PluginHost pluginHost) {
        this.webView = view;
        this.pluginHost = pluginHost;
    }

    @Override
    public Activity getActivity() {
        // Resolves the activity from the WebView's context through ActivityUtils.
        return ActivityUtils.findActivity(webView.getContext());
    }

    @Override
    public Context getAppContext() {
        return webView.getContext();
    }

    @Override
    public String getInstanceId() {
        // The id is the WebView context's hash code as decimal text, so WebViews sharing one
        // context share an id.
        return webView.getContext().hashCode() + "";
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean sendJSONResponse(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        }
        catch (JSONException e){
            // Unparseable text returns false, and nothing is dispatched.
            return false;
        }
        return sendBridgeResult(jsonObject);
    }

    @Override
    public boolean sendTypedResponse(String code) {
        JSONObject result = new JSONObject();
        try {
            // Any code other than SUCCESS becomes a failure carrying the code in both message
            // fields; for example "E1" yields success false with resultMessage and errorMessage
            // "E1".
            if (SUCCESS.equals(code)) {
                result.put("success", true);
            } else {
                result.put("success", false);
                result.put("resultMessage", code);
                result.put("errorMessage", code);
            }
        } catch (Exception e) {
            Logger.logException("sendTypedResponse", e);
            return false;
        }
        return sendBridgeResult(result);
    }

    public boolean sendBridgeResult(JSONObject data) {
        try {
            // Any exception from dispatch is logged and reported as false.
            EventBus.getInstance().dispatch(pluginHost, webView, data);
            return true;
        } catch (Exception e) {
            Logger.logException("sendBridgeResult error", e);
            return false;
        }
    }

}
