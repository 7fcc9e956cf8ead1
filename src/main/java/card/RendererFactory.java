package card;

import render.Renderer;
import render.RenderRequest;
import render.ViewType;
import render.DefaultRenderer;
import app.webbridge.RenderFactory;

/**
 * Creates a new renderer on each call, chosen by the config's view type. CARD_VIEW gives
 * CardPresenter, POPUP gives PopupPresenter, and any other value, null included, gives
 * DefaultRenderer.
 */
public class RendererFactory implements RenderFactory {
    @Override
    public Renderer createRenderer(RenderRequest renderRequest) {
        if (ViewType.CARD_VIEW.equals(renderRequest.config.viewType)) {
            return new CardPresenter();
        }
        if (ViewType.POPUP.equals(renderRequest.config.viewType)) {
            return new PopupPresenter();
        }
        return new DefaultRenderer();
    }
}
