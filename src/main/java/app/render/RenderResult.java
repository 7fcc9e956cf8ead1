package app.render;

import android.webkit.WebView;

/**
 * The WebView a page shows and how it was made: taken from the pre-render pool and/or created
 * off screen.
 */
public class RenderResult {
    public WebView webView;
    public boolean preRendered;
    public boolean offscreenRendered;

    public RenderResult(WebView webView, boolean preRendered, boolean offscreenRendered) {
        this.webView = webView;
        this.preRendered = preRendered;
        this.offscreenRendered = offscreenRendered;
    }
}
