/*
 * Holds a Context weakly for bus handlers; handleMessage is an empty hook receiving the replies
 * that WebViewAction gets back from its WebView.
 */
package app.bus;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Context 的弱引用持有
 */

public class WeakContextHolder {
    public WeakReference<Context> contextRef;

    public WeakContextHolder(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public void handleMessage(BusMessage message) {

    }
}
