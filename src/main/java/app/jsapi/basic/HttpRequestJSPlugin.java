/*
 * Lets a web page send an HTTP request through the native client and receive a JSON result.
 * httpRequest records a start event, then on a new thread parses the parameters, builds an
 * HttpRequest and passes it to getResponse, which writes a numeric "status" into the shared
 * respJson and, on success, adds the code, body and headers. The worker then adds the elapsed
 * "duration", replies to the page and records a completion event with the outcome. Status 0 means
 * success, and the other values separate an empty URL, transport failures, timeouts, non-success
 * replies and failures while building the result.
 */
package app.jsapi.basic;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import java.util.Map;

import org.json.JSONObject;

import tracking.EventTracker;
import monitor.ErrorLogger;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import util.JsonUtils;
import task.TaskRunner;
import net.client.HttpClient;

public class HttpRequestJSPlugin implements JSPlugin {
    private static final String TAG = "HttpRequestJSPlugin";


    @JSPluginAction
    public void httpRequest(final JSPluginContext jsPluginContext, final String param) throws Exception {
        // Taken before the worker thread starts, so the reported duration includes thread start-up
        // as well as the request itself.
        final Long startTime = System.currentTimeMillis();
        EventTracker.create("a3753.b101271.c388193.d512433").send();
        // The action returns straight away, and the page's answer is sent later from this worker
        // thread.
        TaskRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonParamObj = new JSONObject(param);
                    JSONObject respJson = new JSONObject();
                    // getString throws when "url" is absent, which lands in the catch and answers
                    // INVALID_PARAM; an empty url instead reaches the status 2 branch below.
                    String url = jsonParamObj.getString("url");
                    // Defaults are POST, an empty body and 15000 for the timeout, which
                    // getResponse compares with elapsed milliseconds.
                    String method = jsonParamObj.optString("method", "POST");
                    JSONObject headers = jsonParamObj.optJSONObject("headers");
                    String bodyPayload = jsonParamObj.optString("data", "");
                    int timeout = jsonParamObj.optInt("timeout", 15000);
                    // Stays null for an empty url or whenever getResponse returns null, which
                    // keeps "httpCode" out of the completion event.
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
                    // For example, a start at 1000 and a reply ready at 1350 give a duration of
                    // 350.
                    long duration = System.currentTimeMillis() - startTime;
                    respJson.put("duration", duration);
                    jsPluginContext.sendJSONResponse(respJson.toString());
                    // The -1 default is only a fallback, because every path that reaches this line
                    // has already set "status".
                    int resultStatus = respJson.optInt("status", -1);
                    EventTracker eventTracker = EventTracker.create("a3753.b101271.c388217.d512467")
                            .put("url", url)
                            .put("duration", duration)
                            .put("success", resultStatus == 0)
                            .put("requestStatus", resultStatus)
                            .put("requestMethod", method);
                    if (httpResponse != null) {
                        eventTracker.put("httpCode", httpResponse.getStatusCode());
                    }
                    eventTracker.send();
                } catch (Exception e) {
                    // Malformed parameter JSON, a missing url or any other thrown error is
                    // reported to the page as INVALID_PARAM, and no completion event is sent.
                    ErrorLogger.logThrowable(TAG + "httpRequest#exception", e);
                    jsPluginContext.sendTypedResponse(JSPluginContext.INVALID_PARAM);
                }
            }
        });


    }

    /**
     * Records the outcome in respJson and returns the response so the caller can log its status
     * code; it returns null when no response was obtained.
     */
    private HttpResponse getResponse(HttpRequest request, JSONObject respJson) throws Exception {
        long t = System.currentTimeMillis();
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpClient.getInstance().execute(request);
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - t;
            // A failure after more than the configured timeout is reported as 13, otherwise as 12;
            // with timeout 15000, failing after 15200 ms gives 13 and failing after 300 ms gives
            // 12.
            if (costTime > request.getTimeout()) {
                respJson.put("status", 13);
            } else {
                respJson.put("status", 12);
            }
            ErrorLogger.logThrowable("buildResponse#exception", e);
            return null;
        }
        if (httpResponse == null) {
            respJson.put("status", 12);
            return null;
        }
        // A non-success reply gets status 19 with "httpCode" but no body or headers.
        if (!httpResponse.isSuccessful()) {
            respJson.put("status", 19);
            respJson.put("httpCode", httpResponse.getStatusCode());
            return httpResponse;
        }
        try {
            respJson.put("httpCode", httpResponse.getStatusCode());
            // Body and headers are copied only when non-empty, so the page has to treat both as
            // optional.
            if (!TextUtils.isEmpty(httpResponse.getBodyText())) {
                respJson.put("data", httpResponse.getBodyText());
            }
            if (!httpResponse.getHeaders().isEmpty()) {
                respJson.put("headers", JsonUtils.toJson(httpResponse.getHeaders()));
            }
            respJson.put("status", 0);
        } catch (Exception ex) {
            ErrorLogger.logThrowable(TAG + "buildResponse#exception", ex);
            // Any fields put before the failure, such as "httpCode", stay in respJson alongside
            // status 14.
            respJson.put("status", 14);
        }
        return httpResponse;
    }
}
