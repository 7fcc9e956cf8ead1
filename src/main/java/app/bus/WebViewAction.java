/*
 * Bus action bound weakly to one WebView: handle forwards the message to the page as a busPublish
 * call and returns null at once, and any reply that arrives later goes to the holder's
 * handleMessage. BusManager.removeWebView uses isViewMatch to drop these actions along with their
 * view.
 */
package app.bus;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.event.EventBus;
import app.ipc.ResultCallback;

public abstract class WebViewAction extends BusAction {
    public WeakReference<WebView> webViewRef;

    public WebViewAction(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    @Override
    public BusMessage handle(final WeakContextHolder context, BusMessage message) {
        WebView webView = webViewRef.get();
        // A collected view turns the action into a no-op that still counts as subscribed.
        if (webView == null) {
            return null;
        }
        EventBus.getInstance().callWebView(webView, "busPublish",
                message.toJson().toString(), new ResultCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject response) {
                        BusMessage callbackMessage = BusMessage.fromJson(response);
                        if (callbackMessage != null) {
                            context.handleMessage(callbackMessage);
                        }
                    }
                });
        return null;
    }

    public boolean isViewMatch(WebView webView) {
        if (webViewRef == null || webView == null) return false;
        WebView target = webViewRef.get();
        return webView.equals(target);
    }
}
