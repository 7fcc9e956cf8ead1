/*
 * Shows a popup by starting a separate activity instead of returning a view, so createView always
 * returns null. The orientation in PopupPageOptions picks the activity class. Gravity and
 * orientation are copied into the render options, which travel as intent extras, and the
 * enter/exit animation is then set on the calling activity.
 */
package card;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alipay.ams.component.all.R;
import com.alipay.plus.webview.card.view.FullScreenPopupActivity;
import com.alipay.plus.webview.card.view.H5TransparentActivity;
import com.alipay.plus.webview.card.view.HalfLandPopupActivity;

import app.popup.PopupOrientation;
import app.popup.PopupPageOptions;
import app.popup.OrientationUtil;
import launch.RenderOptions;
import render.RenderRequest;
import render.RenderConfig;
import render.BaseRenderer;

public class PopupPresenter extends BaseRenderer {

    @Override
    public Object createView(RenderRequest renderRequest, RenderOptions renderOptions) {
        RenderConfig renderConfig = renderRequest.config;
        // The transparent activity is the default for non-popup configs and for any orientation
        // other than PORTRAIT_FULL or LANDSCAPE_HALF.
        Intent intent = new Intent(renderRequest.context, H5TransparentActivity.class);
        if (renderConfig instanceof PopupPageOptions) {
            PopupOrientation orientation = ((PopupPageOptions) renderConfig).orientation;
            if (orientation == PopupOrientation.PORTRAIT_FULL) {
                intent = new Intent(renderRequest.context, FullScreenPopupActivity.class);
            } else if (orientation == PopupOrientation.LANDSCAPE_HALF) {
                intent = new Intent(renderRequest.context, HalfLandPopupActivity.class);
            }
        }
        if (renderRequest.context instanceof Application) {
            // Android requires a new task when an activity is started from a non-Activity context
            // such as the Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (renderConfig instanceof PopupPageOptions) {
            Activity activity = renderConfig.activity;
            if (activity != null) {
                PopupPageOptions popupConfig = (PopupPageOptions) renderConfig;
                renderOptions.halfLandGravity = popupConfig.gravity;
                // UNSPECIFIED is resolved from the current orientation of the calling activity, so
                // the popup matches the screen it opens from.
                if (popupConfig.orientation == PopupOrientation.UNSPECIFIED) {
                    renderOptions.popupOrientation = OrientationUtil.getOrientation(activity);
                } else {
                    renderOptions.popupOrientation = popupConfig.orientation;
                }
            }
        }
        // The extras are built only after the gravity and orientation writes above.
        intent.putExtras(renderOptions.toBundle(renderRequest.config.getParams()));
        renderRequest.context.startActivity(intent);
        Activity activity = renderConfig.activity;
        if (activity != null) {
            // overridePendingTransition applies to the activity start that was just issued, so it
            // has to follow startActivity.
            if (renderRequest.config.useAltEnterAnim) {
                activity.overridePendingTransition(R.anim.altEnterAnim, 0);
            } else {
                activity.overridePendingTransition(R.anim.enterAnim, R.anim.exitAnim);
            }
        }
        return null;
    }
}
