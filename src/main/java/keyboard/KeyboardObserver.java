package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the decor view's layout and reports when the soft keyboard shows or hides: it counts as
 * shown when the visible frame is more than 15% shorter than the root view.
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    private OnKeyboardVisibilityChangedListener listener;
    private View decorView;
    private boolean visible = false;

    public void setListener(OnKeyboardVisibilityChangedListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void detach() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int rootHeight = decorView.getRootView().getHeight();
        int frameHeight = r.bottom - r.top;
        int larger = Math.max(rootHeight, frameHeight);
        boolean shown = larger - Math.min(rootHeight, frameHeight) > larger * 0.15;
        // Only changes are reported; layout passes repeat often.
        if (shown == visible) {
            return;
        }
        visible = shown;
        listener.onVisibilityChanged(shown);
    }
}
