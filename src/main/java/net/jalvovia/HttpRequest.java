/*
 * Describes one HTTP call: URL, method, headers, an optional body, charset, timeout and retry
 * count. URL and method are fixed at construction, and the two-argument constructor makes a POST.
 * setTimeout, setBody and addHeader return this for chaining.
 */
package net.jalvovia;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public final String url;
    public final String method;
    public Map<String, String> headers;
    public String body;
    public int timeout = 15 * 1000;
    public Charset charset = StandardCharsets.UTF_8;
    public int retryCount = 1;

    public HttpRequest(String url, Map<String, String> headers) {
        this(url, "POST", headers);
    }

    public HttpRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        // Writes into the map passed to the constructor, so the caller's map changes as well.
        headers.put(key, value);
        return this;
    }

    public Charset getCharset() {
        return this.charset;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return this.body;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest(String url, String method, Map<String, String> headers) {
        this.url = url;
        this.method = method;
        // A null headers map is replaced by a new HashMap, so addHeader works without the caller
        // supplying a map.
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isPost() {
        // Case-sensitive: a method of "post" is not counted as POST.
        return this.method.equals("POST");
    }
}
