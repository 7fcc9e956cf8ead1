/*
 * Converts between dp and pixels and reports the screen size, all read from the context's current
 * display metrics. No value is cached, so a configuration change shows up on the next call.
 */
package display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the context's display metrics, rounded to whole pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // For example, at density 2.75, 10 dp is 27.5 px, which rounds to 28.
        return Math.round(dp * getDensity(context));
    }

    public static int pxToDp(Context context, float px) {
        // At density 2.75, 28 px is 10.18 dp and rounds to 10. Because both directions round,
        // converting there and back can drift by a pixel.
        return Math.round(px / getDensity(context));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
