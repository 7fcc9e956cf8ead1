/*
 * Render settings for a card: the url, the hosting activity, and a view type fixed to CARD_VIEW.
 */
package app.card;

import android.app.Activity;

import render.RenderConfig;
import render.ViewType;

public class CardParams extends RenderConfig {
    public CardParams(Activity activity, String url) {
        super(url);
        this.activity = activity;
        this.viewType = ViewType.CARD_VIEW;
    }
}
