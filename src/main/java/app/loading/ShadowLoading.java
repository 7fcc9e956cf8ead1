package app.loading;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alipay.ams.component.all.R;

/**
 * Loading indicator for a pre-rendered page: besides the dialog, it lays a placeholder image
 * over the WebView until the page is ready.
 */
public class ShadowLoading extends LoadingDialog {
    public ImageView shadowView;

    public ShadowLoading(Context context) {
        super(context);
    }

    public void addShadowView(WebView webView) {
        if (webView == null) {
            return;
        }
        shadowView = new ImageView(webView.getContext());
        shadowView.setImageResource(R.drawable.d);
        webView.addView(shadowView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeShadowView(WebView webView) {
        if (webView == null || shadowView == null) {
            return;
        }
        webView.removeView(shadowView);
        shadowView = null;
    }
}
