/*
 * Renders by launching StandardWebActivity with the options turned into intent extras; the caller
 * gets null instead of a view.
 */
package render;

import android.app.Activity;
import android.content.Intent;

import com.alipay.plus.webview.render.page.StandardWebActivity;

import launch.RenderOptions;

/**
 * Opens the page in a StandardWebActivity; no view is returned.
 */
public class DefaultRenderer extends BaseRenderer {
    @Override
    public Object createView(RenderRequest request, RenderOptions options) {
        Intent intent = new Intent(request.context, StandardWebActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(request.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(options.toBundle(request.config.getParams()));
        request.context.startActivity(intent);
        return null;
    }
}
