/*
 * Provider initialization that first sets up a render factory and then registers five providers,
 * each keyed by a class. A new RendererFactory is registered when there is no callback or no
 * factory is registered yet. Otherwise the existing one is kept and a debug line is logged.
 */
package app.render;

import android.content.Context;

import app.log.Logger;
import app.webbridge.BridgeMarker;
import app.webbridge.EventReporter;
import app.webbridge.RenderFactory;
import app.webbridge.ResponseHandler;
import app.webbridge.WebBridgeHandler;
import bridgeproviders.BridgeMarkerProvider;
import bridgeproviders.ResponseHandlerProvider;
import bridgeproviders.WebBridgeHandlerProvider;
import serviceproviders.ConfigProvider;
import serviceproviders.EventReporterProvider;
import serviceproviders.SessionProvider;
import app.event.InitCallback;
import provider.ProviderRegistry;
import provider.ProviderBase;
import card.RendererFactory;

public class RenderProviderInit extends ProviderBase {
    
    @Override
    public void initProvider(Context context, InitCallback initCallback) {
        // Render factory setup runs first; its exceptions are caught inside, so registerProviders
        // still runs.
        initRenderFactory(initCallback);
        registerProviders();
    }

   
    public final void registerProviders() {
        // Each key is the class used for lookup, paired with the instance registered under it; the
        // SessionProvider key gets a ConfigProvider.
        registerProvider(BridgeMarker.class, new BridgeMarkerProvider());
        registerProvider(SessionProvider.class, new ConfigProvider());
        registerProvider(WebBridgeHandler.class, new WebBridgeHandlerProvider());
        registerProvider(ResponseHandler.class, new ResponseHandlerProvider());
        registerProvider(EventReporter.class, new EventReporterProvider());
    }

    public final void initRenderFactory(InitCallback initCallback) {
        try {
            // A null callback short-circuits the lookup, so a new RendererFactory is registered
            // without checking for an existing one.
            if (initCallback == null || ProviderRegistry.getProvider(RenderFactory.class) == null) {
                registerProvider(RenderFactory.class, new RendererFactory());
            } else {
                Logger.debug("DefaultProviderInitTag", "initRender: has WebViewRenderFactoryProvider");
            }
        } catch (Exception e) {
            // The message may be null. It is logged at ERROR, which Logger drops only when
            // minLevel is NONE.
            Logger.error("initRender", e.getMessage());
        }
    }
}
