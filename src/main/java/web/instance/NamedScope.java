/*
 * Names a rendering scope and renders pages under that name through the RenderFactory provider.
 * of() interns scopes in a static map under a lock on EMPTY, and maps null or empty names to the
 * shared EMPTY scope, so equal names yield one instance. Each render builds a RenderRequest with
 * the scope's name, asks the factory for a Renderer, and runs prepare and then render.
 */
package web.instance;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.card.CardParams;
import host.RenderCallback;
import render.RenderConfig;
import render.RenderRequest;
import render.Renderer;
import app.log.Logger;
import app.webbridge.RenderFactory;

import java.util.HashMap;
import java.util.Map;

import provider.ProviderRegistry;

public class NamedScope {
	
    public String name;

    public static final NamedScope EMPTY = new NamedScope("");
	
    public static final Map<String, NamedScope> scopes = new HashMap<>();
	
    public NamedScope(String name){
        this.name = name;
    }
	
    public static NamedScope empty(){
        return EMPTY;
    }
	
    /**
     * Example: of("a") called twice returns one object stored under "a", while of(null) and of("")
     * return EMPTY without touching the map.
     */
    public static NamedScope of(String name){
        synchronized (EMPTY){
            if(TextUtils.isEmpty(name)){
                return empty();
            }
            NamedScope scope = scopes.get(name);
            if(scope == null){
                scope = new NamedScope(name);
                scopes.put(name, scope);
            }
            return scope;
        }
    }
	
    /** 
     * Renders a card page and returns the resulting WebView.
     *
     * @param context context used for rendering
     * @param params card parameters
     * @param callback render result callback
     * @return the rendered WebView, or null if there is no renderer or the result is not a WebView
     */
    public WebView openCardView(Context context, CardParams params, RenderCallback callback) {
        RenderRequest renderRequest = new RenderRequest(context, this.name, params);
        // The callback travels on the request rather than as a separate argument to the renderer.
        renderRequest.renderCallback = callback;
        Renderer renderer = getRenderFactory().createRenderer(renderRequest);
        if(renderer != null){
            Object render = renderer.render(renderRequest, renderer.prepare(renderRequest));
            // A result that is not a WebView is logged as a warning and yields null, as does a
            // missing renderer.
            if(render != null && render instanceof WebView){
                return (WebView) render;
            }
            else{
                Logger.warn("openCardView", String.valueOf(render));
            }
        }else{
            Logger.error("openCardView", "render is null : " + renderRequest);
        }
        return null;
    }
	
    /**
     * Looked up globally by class through ProviderRegistry; the scope's name plays no part.
     */
    public <T> T getService(Class<T> type){
        return ProviderRegistry.getProvider(type);
    }
	
    public void openWebView(Context context, RenderConfig params) {
        RenderRequest renderRequest = new RenderRequest(context, this.name, params);
        Renderer renderer = getRenderFactory().createRenderer(renderRequest);
        if(renderer != null){
            // The render result is discarded, and a missing renderer is only logged.
            renderer.render(renderRequest, renderer.prepare(renderRequest));
        }
        else{
            Logger.error("openWebView", "render is null : " + renderRequest);
        }
    }

    public RenderFactory getRenderFactory(){
        // Resolved on every call, so a factory registered after this scope was created is still
        // used.
        return ProviderRegistry.getProvider(RenderFactory.class);
    }
}
