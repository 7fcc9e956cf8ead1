package app.prerender;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.webkit.WebView;

import ui.roundcorner.RoundCornerWebView;

/**
 * Makes WebViews that can live without an activity: their context is a MutableContextWrapper over
 * the application, re-pointed at the activity that shows them.
 */
public class OffscreenRenderManager {
    private static final OffscreenRenderManager INSTANCE = new OffscreenRenderManager();

    public static OffscreenRenderManager getInstance() {
        return INSTANCE;
    }

    // A RoundCornerWebView, because the popup activities cast to it.
    public WebView obtainWebView(Context context) {
        return new RoundCornerWebView(new MutableContextWrapper(context.getApplicationContext()));
    }

    public void attach(Activity activity, WebView webView) {
        if (webView != null && webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
        }
    }

    public void detach(WebView webView) {
        if (webView != null && webView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper wrapper = (MutableContextWrapper) webView.getContext();
            wrapper.setBaseContext(wrapper.getApplicationContext());
        }
    }

    public void release(WebView webView) {
        if (webView == null) {
            return;
        }
        detach(webView);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
