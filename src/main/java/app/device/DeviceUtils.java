/*
 * Reads the current resource Configuration to report orientation and whether the device counts as
 * a tablet.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 1 for a tablet (smallest width at least 600dp), else 0.
     */
    public static int getDeviceType(Context context) {
        // A smallest width of 600dp gives 1 and 411dp gives 0, whatever the current orientation,
        // since the smallest width does not change on rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }
}
