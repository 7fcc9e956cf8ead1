package app.bind;

import android.content.Context;

import bridge.BridgeParams;
import runtime.ContextHolder;

public class ServiceBinder {
    /**
     * Keeps the application context for the web-app version cache.
     */
    public static void bind(Context context, BridgeParams params) {
        ContextHolder.setContext(context.getApplicationContext());
    }
}
