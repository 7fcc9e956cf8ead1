/*
 * Measures an activity's screen space: the window's visible display frame, which leaves out the
 * system bars and an open keyboard, and the display's full pixel height.
 */
package util;

import android.app.Activity;
import android.graphics.Rect;

public class ScreenHelper {

    private static Rect visibleFrame(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static boolean hasVisibleFrame(Activity activity) {
        return !visibleFrame(activity).isEmpty();
    }

    public static float getVisibleFrameHeight(Activity activity) {
        return visibleFrame(activity).height();
    }

    public static float getVisibleHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
