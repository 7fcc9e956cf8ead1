/*
 * Answers the page's requests for three JSON objects. Merchant configuration and session data come
 * from public fields that native code assigns, while remote configuration is read from the
 * ConfigLoader singleton after it finishes loading. Whichever object is null at the time of the
 * call is sent as a null response.
 */
package app.jsapi.payment;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONObject;

import config.ConfigLoader;

public class PaymentConfigJSPlugin implements JSPlugin {

    /**
     * Public and read on every request, so the value seen is whatever was assigned before the page
     * asks.
     */
    public JSONObject merchantConfiguration;
    public JSONObject paymentSessionData;

    @JSPluginAction
    public void getMerchantConfiguration(JSPluginContext jsPluginContext, String param) throws Exception{
        jsPluginContext.sendJSONResponse(merchantConfiguration == null ? null : merchantConfiguration.toString());
    }

    @JSPluginAction
    public void getPaymentSessionData(JSPluginContext jsPluginContext, String param) throws Exception{
        jsPluginContext.sendJSONResponse(paymentSessionData == null ? null : paymentSessionData.toString());
    }

    @JSPluginAction
    public void getRemoteConfig(JSPluginContext jsPluginContext, String param) throws Exception{
        // The reply is sent only from onLoaded, so the page receives nothing until loading
        // completes; the config is read back from the singleton at that point.
        ConfigLoader.getInstance().load(new ConfigLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                JSONObject remoteConfig = ConfigLoader.getInstance().getConfig();
                jsPluginContext.sendJSONResponse(remoteConfig == null ? null : remoteConfig.toString());
            }
        });
    }

}
