/*
 * Helpers for the EasyPay page. buildRedirect copies the session's redirect object into
 * RedirectData. submitRender sends the checkout render request off the main thread and reports the
 * outcome to a MultiCallbackMerger under a caller-chosen key. buildRenderJson assembles the
 * renderComponent event data from a RenderResult, the type that submitRender's successful response
 * is wrapped in.
 */
package app.easypay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.DeviceInfo;
import app.bridge.MultiCallbackMerger;
import app.request.RequestConfig;
import app.request.RequestService;
import app.service.ServiceRegistry;
import launch.RenderOptions;
import monitor.ErrorLogger;
import page.PageContext;
import page.PaymentResult;
import runtime.RuntimeConfig;
import task.TaskRunner;

/**
 * Builds the redirect of a session, and the render request and render event of the EasyPay page.
 */
public class RenderHelper {

    /**
     * Null when the session has no redirect.
     */
    public static PaymentResult.RedirectData buildRedirect(RuntimeConfig runtimeConfig) {
        JSONObject redirect = runtimeConfig.getRedirect();
        if (redirect == null) {
            return null;
        }
        PaymentResult.RedirectData data = new PaymentResult.RedirectData();
        // The null fallback keeps missing keys null rather than empty; for example, a redirect
        // with only a url leaves type, scheme and appLink null.
        data.type = redirect.optString("type", null);
        data.url = redirect.optString("url", null);
        data.scheme = redirect.optString("scheme", null);
        data.appLink = redirect.optString("appLink", null);
        // Null when extras is absent or is not a JSON object.
        data.extras = redirect.optJSONObject("extras");
        return data;
    }

    /**
     * Posts the render request on a worker thread and puts its outcome under key on the main thread.
     */
    public static void submitRender(final Context context, final PageContext pageContext, final RenderOptions options, final String key, final MultiCallbackMerger merger) {
        TaskRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                // Stays null if building or sending the request throws, and the main-thread step
                // turns null into an error.
                JSONObject response = null;
                try {
                    JSONObject renderOptions = new JSONObject();
                    renderOptions.put("showLoading", options.showLoading);
                    renderOptions.put("keepAlive", options.keepAlive);
                    renderOptions.put("animated", options.animated);
                    JSONObject body = new JSONObject();
                    body.put("paymentSessionData", pageContext.getRuntimeConfig().getRawData());
                    body.put("sessionId", pageContext.getRuntimeConfig().getSessionId());
                    body.put("envInfo", DeviceInfo.getDefaultEnvInfo(context));
                    body.put("renderOptions", renderOptions);
                    RequestConfig requestConfig = new RequestConfig();
                    requestConfig.setOperationType("ams.checkout.render");
                    // Looked up by the page's instance id, so the request goes through the service
                    // registered for that instance.
                    RequestService requestService = ServiceRegistry.getInstance(pageContext.getInstanceId()).getService("RequestService", RequestService.class);
                    response = requestService.sendRequest(body, requestConfig);
                } catch (Exception e) {
                    ErrorLogger.logThrowable("RenderHelper", e);
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final JSONObject result = response;
                // Success and failure are both delivered on the main thread under the same key.
                TaskRunner.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Null covers both an exception above and a request that returned no body;
                        // either becomes an error under key.
                        if (result == null) {
                            merger.putError(key, new Exception("render request failed"));
                        } else {
                            // failed is always false on this path; buildRenderJson passes it on as
                            // the fallback flag.
                            merger.putResult(key, new RenderResult(result, false));
                        }
                    }
                });
            }
        });
    }

    /**
     * The renderComponent event data; fallback tells the page that the render request failed.
     */
    public static JSONObject buildRenderJson(Context context, PageContext pageContext, RenderResult result) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("instanceId", pageContext.getInstanceId());
        json.put("paymentSessionData", pageContext.getRuntimeConfig().getRawData());
        json.put("renderData", result.data);
        // fallback mirrors failed; for example, RenderResult(data, true) sends fallback true
        // together with whatever data it holds.
        json.put("fallback", result.failed);
        json.put("envInfo", DeviceInfo.getDefaultEnvInfo(context));
        // Locale.toString() gives forms such as en_US.
        json.put("locale", pageContext.getConfiguration().getLocale().toString());
        return json;
    }

    /**
     * Pairs a render response with whether it stands for a failed request.
     */
    public static final class RenderResult {
        public final JSONObject data;
        public final boolean failed;

        public RenderResult(JSONObject data, boolean failed) {
            this.data = data;
            this.failed = failed;
        }
    }
}
