/*
 * Collects tracking pairs in insertion order and appends them URL-encoded to the page URL, which
 * is read from PageContext only when build runs. putAll can be called more than once; a repeated
 * key keeps its first position but takes the latest value.
 */
package jsapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import page.PageContext;

/**
 * Builds the page URL: the session's web-app URL with the tracking parameters appended.
 */
public class TrackingParams {
    public final PageContext pageContext;
    public final Map<String, String> params = new LinkedHashMap<>();

    public TrackingParams(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    public void putAll(Map<String, String> values) {
        params.putAll(values);
    }

    /**
     * Pairs whose key or value is null are left out.
     */
    public String build() {
        String base = pageContext.getPageUrl();
        StringBuilder url = new StringBuilder(base == null ? "" : base);
        // '&' when the base already has a query. Example: base "p?a=1" with {t: "x y"} gives
        // "p?a=1&t=x+y"; a null base gives "?t=x+y".
        char separator = url.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this raw-value fallback is
            // not expected to run.
            return value;
        }
    }
}
