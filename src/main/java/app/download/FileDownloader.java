/*
 * Downloads a URL with a GET request through the injected HttpClient and packs the body bytes,
 * flattened headers, status code and redirect URL into a DownloadResult.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import net.client.HttpClient;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownloader implements Downloader {

    public final HttpClient httpClient;

    public FileDownloader(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public DownloadResult download(String url) throws Exception {
        Log.d("WebFileDownloader","start download: " + url);
        HttpRequest request = new HttpRequest(url, "GET", null);
        // Raises the retry count from the HttpRequest default of 1 to 2.
        request.setRetryCount(2);
        HttpResponse response = httpClient.execute(request);
        return new DownloadResult(url, response.getBodyBytes(), toHeaderMap(response), response.getStatusCode(), response.getRedirectUrl());
    }

    public static HashMap<String, String> toHeaderMap(HttpResponse response) {
        HashMap<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : response.getHeaders().entrySet()) {
            List<String> values = e.getValue();
            if (values != null && !values.isEmpty()) {
                // All values of one header are joined with ";", e.g. Set-Cookie values
                // ["a=1","b=2"] become "a=1;b=2"; a header whose value list is null or empty is
                // left out.
                headers.put(e.getKey(), TextUtils.join(";", values));
            }
        }
        return headers;
    }
}
