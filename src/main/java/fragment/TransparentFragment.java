package fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.container.WebContainerFragment;

/**
 * The popup's web container: root and WebView are transparent so the dimmed window shows through.
 * Created by reflection, so it keeps the implicit no-arg constructor.
 */
public class TransparentFragment extends WebContainerFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(Color.TRANSPARENT);
        if (renderResult != null && renderResult.webView != null) {
            renderResult.webView.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }
}
