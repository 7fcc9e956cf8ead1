/*
 * Render settings for a page shown as a popup. The view type is fixed to POPUP and the launching
 * activity is kept. The popup's window options are added to the bundle the base config produces.
 */
package app.popup;

import android.app.Activity;
import android.os.Bundle;

import render.RenderConfig;
import render.ViewType;

public class PopupPageOptions extends RenderConfig {
    public int gravity;

    public PopupPageOptions(Activity activity, String url) {
        super(url);
        // Stays -1 until a caller sets it, and toBundle writes whatever value it holds.
        this.gravity = -1;
        this.activity = activity;
        this.viewType = ViewType.POPUP;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putFloat("dimAmount", this.dimAmount);
        // orientation must be set before this, since its name() is read here.
        bundle.putString("ScreenOrientation", this.orientation.name());
        bundle.putInt("windowGravity", this.gravity);
        bundle.putBoolean("disableRound", this.disableRound);
        bundle.putBoolean("disableWindowAnim", this.disableWindowAnim);
        return bundle;
    }
}
