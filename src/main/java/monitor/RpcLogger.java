/*
 * Turns RPC lifecycle points into tracking events. The start report sends the operation type, URL
 * and request headers. The end report sends a result event plus a summary event with a fixed
 * protocol and result code, and the error report sends an ERROR-level event plus the same kind of
 * summary. On success, trace ids come from the response through RpcUtils; on failure,
 * extractTraceId parses them out of the error message text.
 */
package monitor;

import android.text.TextUtils;

import app.log.Logger;
import tracking.EventTracker;

import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

import rpc.RpcUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * rpc日志上报
 */
public class RpcLogger {
    public static String extractTraceId(String responseHeaderTraceId) {
        if (TextUtils.isEmpty(responseHeaderTraceId)) {
            return "";
        }
        // 分割字符串查找 traceId 部分
        String[] parts = responseHeaderTraceId.split(",");
        for (String part : parts) {
            // Only the first part containing traceId is examined; if it does not split into
            // exactly two pieces (e.g. "traceId=a=b"), "" is returned without trying later parts.
            if (!TextUtils.isEmpty(part) && part.contains("traceId")) {
                String[] keyValue = part.split("=");
                if (keyValue.length == 2) {
                    return keyValue[1].trim(); // 返回提取到的 traceId 并去除两端的空格
                }
                return "";
            }
        }
        return "";
    }

    // 监控 RPC 请求开始
    public static void reportRpcStart(HttpRequest request) {
        // Exceptions thrown while building the report are logged locally instead of propagating to
        // the caller.
        try {
            String operationType = RpcUtils.getOperationType(request);
            HashMap<String, String> requestHeaders = RpcUtils.getRequestHeaders(request);
            String url = request.getUrl();
            Map<String, String> params = new HashMap<>();
            params.put("operationType", operationType);
            params.put("url", url);
            params.putAll(requestHeaders);
            new EventTracker("a3753.b101271.c388193.d512425", params).send();
        } catch (Exception e) {
            Logger.error("RpcLogEvent", "reportRpcStart error: " + e.getMessage());
        }
    }

    public static void reportRpcEnd(HttpRequest request, HttpResponse response, long costTime) {
        // Unlike reportRpcStart, this method has no try/catch, so a failure here reaches the
        // caller.
        String responseHeaderTraceId = RpcUtils.getTraceId(response);
        String operationType = RpcUtils.getOperationType(request);
        String url = request.getUrl();
        Map<String, String> rpcResult = new HashMap<>();
        rpcResult.put("operationType", operationType);
        rpcResult.put("url", url);
        rpcResult.put("result", response.isSuccessful() ? "T" : "F");
        // The same cost is sent under two keys, timeCost and rpcDuration.
        rpcResult.put("timeCost", costTime + "");
        rpcResult.put("rpcDuration", costTime + "");
        rpcResult.put("rpcTraceId", responseHeaderTraceId);
        EventTracker rpcRequest = new EventTracker("a3753.b101271.c388193.d512444", rpcResult);
        rpcRequest.putAll(response.getRequestHeaders());
        rpcRequest.send();
        Map<String, String> antEventRpc = new HashMap<>();
        antEventRpc.put("rpcId", operationType);
        antEventRpc.put("rpcTime", costTime + "");
        // The success path always reports result code 1000, whatever isSuccessful returns.
        antEventRpc.put("rpcResultCode", "1000");
        antEventRpc.put("rpcResult", response.isSuccessful() ? "T" : "F");
        antEventRpc.put("rpcTraceId", responseHeaderTraceId);
        antEventRpc.put("rpcHttpProtocols", "HTTP/1.1");

        EventTracker antRpc = new EventTracker("a3753.b101271.c388217.d513218", antEventRpc);
        antRpc.putAll(response.getRequestHeaders());
        antRpc.send();
    }

    public static void reportRpcError(String errorCode, String message, String operationType, String url, long costTime, String requestJson) {
        Map<String, String> rpcErrorEvent = new HashMap<>();
        rpcErrorEvent.put("code", errorCode);
        rpcErrorEvent.put("message", message);
        rpcErrorEvent.put("operationType", operationType);
        rpcErrorEvent.put("url", url);
        rpcErrorEvent.put("rpcDuration", costTime + "");
        EventTracker rpcError = new EventTracker("a3753.b101271.c388189.d512352", rpcErrorEvent);
        // The error event goes out at ERROR level. The ant event below is sent as a separate event.
        rpcError.setLevel(Logger.LogLevel.ERROR);
        rpcError.send();
        Map<String, String> antEventRpc = new HashMap<>();
        antEventRpc.put("rpcId", operationType);
        antEventRpc.put("rpcTime", costTime + "");
        // Error code and message fill the summary's result fields, and the message is also scanned
        // for a trace id; e.g. "timeout, traceId=abc" gives "abc".
        antEventRpc.put("rpcResultCode", errorCode);
        antEventRpc.put("url", url);
        antEventRpc.put("rpcResult", message);
        // 提取 rpcTraceId，如果 message 中没有就设置为空字符串
        antEventRpc.put("rpcTraceId", extractTraceId(message));
        // 设置 rpcHttpProtocols 为固定值
        antEventRpc.put("rpcHttpProtocols", "HTTP/1.1");

        // 发送事件
        new EventTracker("a3753.b101271.c388217.d513218", antEventRpc).send();
    }
}
