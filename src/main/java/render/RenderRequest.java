/*
 * Carries the context and render config to a Renderer; the callback and listener fields stay null
 * until a caller assigns them.
 */
package render;

import android.content.Context;

import card.CardViewEvent;
import host.RenderCallback;

public class RenderRequest {
    public Context context;
    public RenderConfig config;
    public RenderCallback renderCallback;
    public CardViewEvent.CardViewListener cardViewListener;

    public RenderRequest(Context context, String scope, RenderConfig config) {
        this.context = context;
        this.config = config;
    }
}
