/*
 * Carries the status code, multi-valued headers, body and an optional redirect URL of a call, plus
 * a separate map of request headers that addHeader fills. getHeader picks the first non-empty
 * value for a name, and isSuccessful treats any 2xx status as success.
 */
package net.jalvovia;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds either bodyText or bodyBytes, depending on which constructor built it. The other stays
 * null unless the caller fills it, as net.client.HttpClient does.
 */
public class HttpResponse {

    public int statusCode;
    public Map<String, List<String>> headers;
    public String bodyText;
    public byte[] bodyBytes;
    public String redirectUrl;
    public Map<String, String> requestHeaders = new HashMap<>();

    public HttpResponse addHeader(String key, String value) {
        // Goes into requestHeaders, not into the response headers that getHeader reads.
        requestHeaders.put(key, value);
        return this;
    }

    public String getHeader(String name) {
        // For example, values ["", "abc"] return "abc"; a missing name, or values that are all
        // empty, return null.
        List<String> values = headers.get(name);
        if (values != null) {
            for (String v : values) {
                if (!TextUtils.isEmpty(v)) {
                    return v;
                }
            }
        }
        return null;
    }

    public byte[] getBodyBytes() {
        return this.bodyBytes;
    }


    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccessful() {
        // For example, 204 counts as success, while 301 and 404 do not.
        return statusCode >= 200 && statusCode < 300;
    }

    public HttpResponse(int statusCode, Map<String, List<String>> headers, byte[] bodyBytes) {
        this.statusCode = statusCode;
        // Null headers become an empty map, so getHeader can call get without a null check.
        this.headers = headers == null ? new HashMap<>() : headers;
        this.bodyBytes = bodyBytes;
    }


    public HttpResponse(int statusCode, Map<String, List<String>> headers, String bodyText) {
        this.statusCode = statusCode;
        this.headers = headers == null ? new HashMap<>() : headers;
        this.bodyText = bodyText;
    }

}
