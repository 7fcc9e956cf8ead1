package app.webclient;

import android.webkit.WebSettings;
import android.webkit.WebView;

import app.event.EventBus;

public final class WebViewHelper {
    private WebViewHelper() {
    }

    /**
     * Turns on what the checkout page needs and attaches the JS bridge.
     */
    public static void prepare(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        EventBus.getInstance().attach(webView);
    }
}
