/*
 * Builds a card view from the render request. When the request carries a card listener, it
 * registers a new CardViewEvent on the shared event bus and passes it that listener before
 * returning the view.
 */
package card;

import android.view.View;

import launch.RenderOptions;
import render.RenderRequest;
import app.event.EventBus;
import render.BaseRenderer;

public class CardPresenter extends BaseRenderer {
    @Override
    public Object createView(RenderRequest renderRequest, RenderOptions renderOptions) {
        View view = new CardViewFactory(renderRequest, renderOptions).create();
        if (renderRequest.cardViewListener != null) {
            EventBus.getInstance().register(new CardViewEvent());
            CardViewEvent.setCardViewListener(renderRequest.cardViewListener);
        }

        return view;
    }
}
