/*
 * Builds the JSON description of the device and app environment that goes out with requests. It
 * holds fixed terminal and OS types, the shared locale that setLocale replaces, device brand and
 * model, the UTC offset in minutes and the screen size in pixels.
 */
package app.bridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;

import display.ScreenUtils;
import monitor.ErrorLogger;

import org.json.JSONObject;

public class DeviceInfo {
  public static String locale = "en_US";

  // Minutes behind UTC, including daylight saving time
  public static int getTimeZoneOffset() {
    Calendar calendar = Calendar.getInstance();
    // Example: at UTC+8 with no DST the two offsets sum to 28,800,000 ms, which gives -480.
    return -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000;
  }

  public static JSONObject getDefaultEnvInfo(Context context) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("terminalType", "APP");
      String currentLocale = locale;
      // Covers null as well as empty, since setLocale stores whatever it is given.
      if (TextUtils.isEmpty(currentLocale)) {
        currentLocale = "en_US";
      }
      jsonObject.put("locale", currentLocale);
      jsonObject.put("osType", "ANDROID");
      jsonObject.put("deviceBrand", Build.BRAND);
      jsonObject.put("deviceModel", Build.MODEL);
      jsonObject.put("timeZoneOffset", getTimeZoneOffset());
      jsonObject.put("screenWidth", ScreenUtils.getScreenWidth(context));
      jsonObject.put("screenHeight", ScreenUtils.getScreenHeight(context));
      return jsonObject;
    } catch (Exception exception) {
      // Any exception while building is logged, and the method returns null instead of a partial
      // object, so callers must handle null.
      ErrorLogger.logThrowable("CheckoutRequestManager getDefaultEnvInfo", exception);
      return null;
    }
  }

  public static void setLocale(String newLocale) {
    locale = newLocale;
  }
}
