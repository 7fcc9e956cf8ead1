/*
 * Starts the security SDK when the page asks and replies with {"success":...}. When the
 * PageContext has a runtime config, the SecurityService from the registry for this instanceId runs
 * initialization and the callback sends the result; otherwise the page gets false immediately.
 */
package app.jsapi.payment;

import com.alipay.ams.component.framework.foundation.service.security.SecurityService;
import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRegistry;
import callback.ResultCallback;
import page.PageContext;

public class SecurityJSPlugin implements JSPlugin {
    private final String instanceId;

    /**
     * Passed to initSecurity, and its runtime config decides whether initialization is tried at
     * all.
     */
    private final PageContext paymentContext;
    public SecurityJSPlugin(String instanceId, PageContext paymentContext)
    {
        this.instanceId = instanceId;
        this.paymentContext = paymentContext;
    }

    @JSPluginAction
    public void initSecuritySDK(final JSPluginContext jsPluginContext, String param) throws Exception {
        // Looked up on every call, using the registry for this plugin's instanceId.
        SecurityService securityService = ServiceRegistry.getInstance(instanceId)
                .getService(SecurityService.TAG, SecurityService.class);
        final JSONObject result = new JSONObject();
        // Without a runtime config the service is never called, and the page gets success false at
        // once.
        if(paymentContext.getRuntimeConfig() != null)
        {
            // The answer goes out asynchronously, whenever the service invokes this callback.
            securityService.initSecurity(paymentContext, new ResultCallback<Boolean>() {
                @Override
                public void callback(Boolean isSuccess) {
                    try {
                        result.put("success", isSuccess);
                        jsPluginContext.sendJSONResponse(result.toString());
                    } catch (JSONException e) {
                        // The response is dropped if it can't be built.
                    }
                }
            });
        }
        else
        {
            result.put("success", false);
            jsPluginContext.sendJSONResponse(result.toString());
        }
    }
}
