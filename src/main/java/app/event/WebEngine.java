/*
 * Static entry point holding the application context and a name-keyed registry of native event
 * callbacks. initialize checks its arguments and stores the application context. It then applies
 * the log level and debugging, installs the default render provider followed by the caller's
 * providers and plugins, and reports through the listener. The render calls hand off to NamedScope
 * or WebPreRenderManager. createPreRender and the popup fallback use the context that initialize
 * stores. dispatchEvent calls the callbacks added by registerEvent in their order.
 */
package app.event;

import android.content.Context;
import android.webkit.WebView;

import com.alipay.plus.webview.base.jsapi.JSPlugin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.card.CardParams;
import app.log.Logger;
import app.popup.PopupPageOptions;
import app.prerender.WebPreRenderManager;
import app.render.RenderProviderInit;
import host.RenderCallback;
import provider.ProviderBase;
import web.instance.NamedScope;

/**
 * Entry point of the web engine: initialization (providers and plugins), the native event
 * registry and the render calls.
 */
public class WebEngine {
    /**
     * Null until initialize runs. It is set before providers and plugins load, so it stays set
     * even if that step fails.
     */
    public static Context appContext;
    public static final Map<String, List<EventCallback>> callbacks = new ConcurrentHashMap<>();

    public static void initialize(Context context, InitCallback initCallback, InitListener listener) {
        // With a null listener there is nobody to tell, so the call just returns.
        if (context == null || initCallback == null || listener == null) {
            if (listener != null) {
                listener.onError("INVALID_PARAM", "context, initCallback and listener are required");
            }
            return;
        }
        try {
            appContext = context.getApplicationContext();
            Logger.setMinLevel(initCallback.getLogLevel());
            if (initCallback.isDebuggable()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Defaults first, so the caller's providers can replace them.
            new RenderProviderInit().initProvider(appContext, initCallback);
            for (ProviderBase provider : initCallback.getProviders()) {
                provider.initProvider(appContext, initCallback);
            }
            for (JSPlugin plugin : initCallback.getPlugins()) {
                EventBus.getInstance().register(plugin);
            }
            listener.onSuccess();
        } catch (Throwable e) {
            listener.onInitializeFailed("INIT_FAILED", e.getMessage());
        }
    }

    public static WebView createWebView(CardParams params, RenderCallback callback) {
        return NamedScope.empty().openCardView(params.activity, params, callback);
    }

    public static WebPreRenderManager.PreRenderTask createPreRender(String url) {
        return WebPreRenderManager.getInstance().commitAndMark(appContext, url);
    }

    public static void openPopup(PopupPageOptions options) {
        // The options' activity is used when present; otherwise the application context stands in.
        NamedScope.empty().openWebView(options.activity != null ? options.activity : appContext, options);
    }

    public static void registerEvent(String name, EventCallback callback) {
        // For example, two registerEvent calls for "close" give one list of two callbacks; the
        // same callback registered twice is called twice.
        List<EventCallback> list = callbacks.get(name);
        if (list == null) {
            // A copy-on-write list lets dispatchEvent keep iterating while callbacks unregister
            // themselves.
            list = new CopyOnWriteArrayList<>();
            callbacks.put(name, list);
        }
        list.add(callback);
    }

    /**
     * Drops every callback for the name; safe to call from inside one of them.
     */
    public static void unregisterEvent(String name) {
        callbacks.remove(name);
    }

    /**
     * Drops one callback for the name; safe to call from inside one of them.
     */
    public static void unregisterEvent(String name, EventCallback callback) {
        List<EventCallback> list = callbacks.get(name);
        if (list != null) {
            list.remove(callback);
        }
    }

    public static void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Calls every callback registered for the name; true if any of them handled the event.
     */
    public static boolean dispatchEvent(String name, JSONObject data) {
        List<EventCallback> list = callbacks.get(name);
        // An unknown name gives false, and so does a name whose list has been emptied, since the
        // loop then finds nothing.
        if (list == null) {
            return false;
        }
        boolean handled = false;
        // Callbacks run in registration order, and every one runs even after an earlier one
        // returns true.
        for (EventCallback callback : list) {
            if (callback.onEvent(name, data)) {
                handled = true;
            }
        }
        return handled;
    }
}
