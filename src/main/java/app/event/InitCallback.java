/*
 * Chainable settings object passed to WebEngine.initialize: whether to turn on WebView content
 * debugging, the minimum log level, and the plugins and providers to register. Each setter returns
 * the same instance.
 */
package app.event;

import com.alipay.plus.webview.base.jsapi.JSPlugin;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import provider.ProviderBase;

/**
 * Settings for WebEngine.initialize: debugging, log level, plugins and providers.
 */
public class InitCallback {
    public boolean debuggable;
    /**
     * INFO unless set; initialize passes it to Logger.setMinLevel.
     */
    public Logger.LogLevel logLevel = Logger.LogLevel.INFO;
    /**
     * Starts empty, and the setter replaces the list rather than adding to it. A null list throws
     * in initialize's loop, which reports INIT_FAILED.
     */
    public List<JSPlugin> plugins = new ArrayList<>();
    public List<ProviderBase> providers = new ArrayList<>();

    public InitCallback setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public InitCallback setLogLevel(Logger.LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public Logger.LogLevel getLogLevel() {
        return logLevel;
    }

    public InitCallback setPlugins(List<JSPlugin> plugins) {
        this.plugins = plugins;
        return this;
    }

    public List<JSPlugin> getPlugins() {
        return plugins;
    }

    public InitCallback setProviders(List<ProviderBase> providers) {
        this.providers = providers;
        return this;
    }

    public List<ProviderBase> getProviders() {
        return providers;
    }
}
