/*
 * Collects query parameters in a map and writes them onto the URL in build(). Adding the same key
 * twice keeps its first position but uses the last value.
 */
package url;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import bridge.BridgeParams;

/**
 * Appends query parameters to a URL, in the order they are added.
 */
public class UrlBuilder {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public UrlBuilder(BridgeParams bridgeParams, String url) {
        this.url = url;
    }

    public UrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // appendQueryParameter encodes each key and value and keeps any query already present
            // in the url.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
