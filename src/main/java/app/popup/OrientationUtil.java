package app.popup;

import android.app.Activity;
import android.content.res.Configuration;

public final class OrientationUtil {
    private OrientationUtil() {
    }

    /**
     * Landscape gives the half-screen landscape popup; anything else the portrait one.
     */
    public static PopupOrientation getOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return PopupOrientation.LANDSCAPE_HALF;
        }
        return PopupOrientation.PORTRAIT;
    }
}
