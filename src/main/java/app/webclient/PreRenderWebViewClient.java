package app.webclient;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.event.WebEngine;
import host.RenderCallback;

/**
 * Lets the registered EVENT_SHOULD_OVERRIDE_URL callbacks decide on navigations, and reports the
 * first finished page to the render callback.
 */
public class PreRenderWebViewClient extends WebViewClient {
    public RenderCallback renderCallback;

    public PreRenderWebViewClient(Context context, WebView webView, RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        JSONObject data = new JSONObject();
        try {
            data.put("url", url);
            data.put("webViewInstanceId", String.valueOf(view.hashCode()));
        } catch (JSONException ignored) {
            // keys are non-null
        }
        return WebEngine.dispatchEvent("EVENT_SHOULD_OVERRIDE_URL", data);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Reported once; later loads of the same WebView do not call it again.
        if (renderCallback != null) {
            RenderCallback callback = renderCallback;
            renderCallback = null;
            callback.onRendered();
        }
    }
}
