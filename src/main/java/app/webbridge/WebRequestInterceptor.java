/*
 * Adds four calls about web requests: boolean checks on a Uri and on a URL string, a resource load
 * given a URL, a method and a Downloader, and one that returns a WebResourceResponse for a Uri and
 * headers.
 */
package app.webbridge;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.Map;

import app.download.Downloader;
import provider.WebProvider;

public interface WebRequestInterceptor extends WebProvider {

    public boolean shouldOverrideUrl(final Uri uri);

    public void loadResource(final String url, final String method, Downloader loader);

    public WebResourceResponse interceptRequest(final Uri uri, final Map<String, String> headers);

    public boolean isUrlAllowed(final String url);
}
