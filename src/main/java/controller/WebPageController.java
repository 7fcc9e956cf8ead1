package controller;

import android.app.Activity;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import app.prerender.OffscreenRenderManager;
import app.prerender.WebPreRenderManager;
import app.render.RenderResult;
import app.webclient.PreRenderChromeClient;
import app.webclient.PreRenderWebViewClient;
import app.webclient.WebViewHelper;
import host.PageHost;
import host.PluginRegistry;
import host.RenderCallback;
import launch.RenderOptions;

/**
 * Finds or makes the WebView of a web page activity and holds the providers the page registers.
 */
public class WebPageController implements PluginRegistry {
    public Activity activity;
    public PageHost host;
    public RenderOptions options;
    public RenderResult result;
    public final Map<Class<?>, Object> providers = new HashMap<>();

    public WebPageController(Activity activity, PageHost host, RenderOptions options) {
        this.activity = activity;
        this.host = host;
        this.options = options;
    }

    /**
     * Takes the page pre-rendered under originalUrl when there is one; otherwise loads url in a
     * new off-screen WebView.
     */
    public RenderResult render() {
        WebPreRenderManager.PreRenderTask task =
                WebPreRenderManager.getInstance().queryRenderedItem(options.originalUrl);
        if (task != null) {
            result = new RenderResult(task.webView, true, true);
        } else {
            WebView webView = OffscreenRenderManager.getInstance().obtainWebView(activity);
            WebViewHelper.prepare(webView);
            webView.setWebViewClient(new PreRenderWebViewClient(activity, webView, null));
            webView.setWebChromeClient(new PreRenderChromeClient(webView, host));
            webView.loadUrl(options.url);
            result = new RenderResult(webView, false, true);
        }
        return result;
    }

    /**
     * Called at once when render() has already produced the page.
     */
    public void setRenderCallback(RenderCallback callback) {
        if (result != null) {
            callback.onRendered();
        }
    }

    @Override
    public void setProvider(Class<?> type, Object provider) {
        providers.put(type, provider);
    }

    public void destroy() {
        providers.clear();
        result = null;
    }
}
