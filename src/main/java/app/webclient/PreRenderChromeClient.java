package app.webclient;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import host.PageHost;

/**
 * Passes load progress and the page title to the page host; a pre-rendered page has no host yet.
 */
public class PreRenderChromeClient extends WebChromeClient {
    public PageHost host;

    public PreRenderChromeClient(WebView webView, PageHost host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (host != null) {
            host.setLoadingProgress(newProgress);
            if (newProgress == 100) {
                host.hideLoading(null);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (host != null) {
            host.updateTitle(title, false);
        }
    }

    public void release() {
        host = null;
    }
}
