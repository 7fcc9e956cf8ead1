package card;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import app.webclient.PreRenderChromeClient;
import app.webclient.PreRenderWebViewClient;
import app.webclient.WebViewHelper;
import launch.RenderOptions;
import render.RenderRequest;

/**
 * Makes the WebView of a drop-in card and starts loading its page.
 */
public class CardViewFactory {
    private final RenderRequest request;
    private final RenderOptions options;

    public CardViewFactory(RenderRequest request, RenderOptions options) {
        this.request = request;
        this.options = options;
    }

    public View create() {
        WebView webView = new WebView(request.context);
        WebViewHelper.prepare(webView);
        if (!TextUtils.isEmpty(options.backgroundColor)) {
            webView.setBackgroundColor(Color.parseColor(options.backgroundColor));
        }
        webView.setWebViewClient(new PreRenderWebViewClient(request.context, webView, request.renderCallback));
        webView.setWebChromeClient(new PreRenderChromeClient(webView, null));
        webView.loadUrl(request.config.url);
        return webView;
    }
}
