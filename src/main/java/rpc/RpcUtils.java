/*
 * Reads gateway fields from HTTP traffic: the request's operation type header, a copy of its
 * headers, and the response's trace id.
 */
package rpc;

import android.text.TextUtils;

import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

import java.util.HashMap;

public class RpcUtils {

    /**
     * The "Operation-Type" header RequestService.addCommonHeaders sets, "" if absent.
     */
    public static String getOperationType(HttpRequest r) {
        String operationType = r.getHeaders().get("Operation-Type");
        return operationType == null ? "" : operationType;
    }

    public static HashMap<String, String> getRequestHeaders(HttpRequest r) {
        return new HashMap<>(r.getHeaders());
    }

    public static String getTraceId(HttpResponse r) {
        // Tries the mixed-case header name first and then the lower-case one; if both are absent
        // or empty, the result is "" rather than null.
        String traceId = r.getHeader("Mgw-TraceId");
        if (TextUtils.isEmpty(traceId)) {
            traceId = r.getHeader("mgw-traceid");
        }
        return TextUtils.isEmpty(traceId) ? "" : traceId;
    }
}
