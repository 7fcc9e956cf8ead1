/*
 * Lets a payment page send an HTTP request through the native client and receive a JSON result,
 * following the same steps and status codes as the basic plugin. Its events and errors go to a
 * LogService looked up in the ServiceRegistry for the instanceId given at construction.
 * httpRequest stores that service in a field before starting the worker thread, and both the
 * worker and getResponse read the field, so the lookup has to happen before either of them runs.
 */
package app.jsapi.payment;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.service.LogService;
import app.service.ServiceRegistry;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import util.JsonUtils;
import task.TaskRunner;
import net.client.HttpClient;

public class HttpRequestJSPlugin implements JSPlugin {
    private static final String TAG = "HttpRequestJSPlugin";

    /**
     * Selects which registry instance supplies the LogService.
     */
    private final String instanceId;
    /**
     * Assigned on every httpRequest call rather than in the constructor, and later read from the
     * worker thread.
     */
    private LogService logService;
    public HttpRequestJSPlugin(String instanceId){
        this.instanceId = instanceId;
    }

    @JSPluginAction
    public void httpRequest(final JSPluginContext jsPluginContext, final String param) throws Exception {
        final Long startTime = System.currentTimeMillis();
        logService = ServiceRegistry.getInstance(instanceId).getService(LogService.serviceTag,LogService.class);
        HashMap<String, Object> map = new HashMap<>();
        // The start event carries an empty parameter map.
        logService.logEvent("a3753.b101271.c388193.d512433", map);

        // The page is answered from this new thread, after the action method has already returned.
        TaskRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonParamObj = new JSONObject(param);
                    JSONObject respJson = new JSONObject();
                    // A missing "url" throws here and is answered with INVALID_PARAM from the
                    // catch; an empty one gets status 2.
                    String url = jsonParamObj.getString("url");
                    JSONObject headers = jsonParamObj.optJSONObject("headers");
                    // Defaults are POST, an empty body and a 15000 timeout, which getResponse
                    // compares with elapsed milliseconds.
                    String method = jsonParamObj.optString("method", "POST");
                    String bodyPayload = jsonParamObj.optString("data", "");
                    int timeout = jsonParamObj.optInt("timeout", 15000);
                    HttpResponse httpResponse = null;
                    if (TextUtils.isEmpty(url)) {
                        respJson.put("status", 2);
                    } else {
                        Map<String, String> headerMaps = JsonUtils.toMap(headers);
                        HttpRequest request = new HttpRequest(url, method, headerMaps);
                        request.setBody(bodyPayload);
                        request.setTimeout(timeout);
                        httpResponse = getResponse(request, respJson);
                    }
                    // Counts from before the thread started; a start at 2000 and a finish at 2600
                    // give 600.
                    long duration = System.currentTimeMillis() - startTime;
                    respJson.put("duration", duration);
                    jsPluginContext.sendJSONResponse(respJson.toString());
                    // Every path that reaches this line has set "status", so -1 is only a
                    // fallback.
                    int resultStatus = respJson.optInt("status", -1);
                    // The event keys here are "status" and "method"; the basic plugin sends
                    // "requestStatus" and "requestMethod" for the same values.
                    Map<String, Object> params = new HashMap<>();
                    params.put("url",url);
                    params.put("duration", duration);
                    params.put("success", resultStatus == 0);
                    params.put("status", resultStatus);
                    params.put("method", method);
                    if (httpResponse != null) {
                        params.put("httpCode", httpResponse.getStatusCode());
                    }
                    logService.logEvent("a3753.b101271.c388217.d512467", params);
                } catch (Exception e) {
                    // Only the exception message is logged, and no completion event follows.
                    logService.logError("a3753.b101271.c388188.d512342",TAG + "httpRequest#exception", e.getMessage());
                    jsPluginContext.sendTypedResponse(JSPluginContext.INVALID_PARAM);
                }
            }
        });
    }

    /**
     * Writes the outcome into respJson and returns the response for the caller's event, or null
     * when no response was obtained.
     */
    private HttpResponse getResponse(HttpRequest request, JSONObject respJson) throws Exception {
        long t = System.currentTimeMillis();
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpClient.getInstance().execute(request);
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - t;
            // Elapsed time above the configured timeout marks status 13, and anything quicker
            // marks 12; with timeout 15000, 16000 ms gives 13 and 500 ms gives 12.
            if (costTime > request.getTimeout()) {
                respJson.put("status", 13);
            } else {
                respJson.put("status", 12);
            }
            logService.logError("a3753.b101271.c388188.d512342","buildResponse#exception", e.getMessage());
            return null;
        }
        if (httpResponse == null) {
            respJson.put("status", 12);
            return null;
        }
        // A non-success reply returns status 19 and "httpCode" only.
        if (!httpResponse.isSuccessful()) {
            respJson.put("status", 19);
            respJson.put("httpCode", httpResponse.getStatusCode());
            return httpResponse;
        }
        try {
            respJson.put("httpCode", httpResponse.getStatusCode());
            // The body and headers are added only when non-empty.
            if (!TextUtils.isEmpty(httpResponse.getBodyText())) {
                respJson.put("data", httpResponse.getBodyText());
            }
            if (!httpResponse.getHeaders().isEmpty()) {
                respJson.put("headers", JsonUtils.toJson(httpResponse.getHeaders()));
            }
            respJson.put("status", 0);
        } catch (Exception e) {
            logService.logError("a3753.b101271.c388188.d512342",TAG + "buildResponse#exception", e.getMessage());
            // Fields written before the failure remain in respJson next to status 14.
            respJson.put("status", 14);
        }
        return httpResponse;
    }
}
