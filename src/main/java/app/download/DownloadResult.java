/*
 * Immutable holder for one download's outcome: the source url, body bytes, response headers,
 * status code and any redirect target.
 */
package app.download;

import java.util.Map;

public class DownloadResult {
    public final String url;
    public final byte[] data;
    public final Map<String, String> headers;
    public final int statusCode;
    public final String redirectUrl;

    public DownloadResult(String url, byte[] data, Map<String, String> headers, int statusCode, String redirectUrl) {
        this.url = url;
        this.data = data;
        this.headers = headers;
        this.statusCode = statusCode;
        this.redirectUrl = redirectUrl;
    }
}
