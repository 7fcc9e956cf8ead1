package render;

import android.app.Activity;
import android.os.Bundle;

import app.popup.PopupOrientation;

/**
 * What to render and how: the page url, the activity it opens from, and the popup look.
 */
public class RenderConfig {
    public String url;
    public Activity activity;
    public ViewType viewType;
    public float dimAmount;
    // Never null: toBundle of PopupPageOptions calls name() on it.
    public PopupOrientation orientation = PopupOrientation.UNSPECIFIED;
    public boolean disableRound;
    public boolean disableWindowAnim;
    public boolean hideCloseButton;
    public boolean useAltEnterAnim;

    public RenderConfig(String url) {
        this.url = url;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("originalUrl", url);
        bundle.putBoolean("hideCloseButton", hideCloseButton);
        return bundle;
    }

    /**
     * Virtual, so a subclass's extra keys reach the launch intent.
     */
    public Bundle getParams() {
        return toBundle();
    }
}
