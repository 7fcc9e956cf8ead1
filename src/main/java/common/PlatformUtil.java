package common;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

public class PlatformUtil {

    /**
     * An empty platform, "all", or one naming android (any case) matches.
     */
    public static boolean matchesAndroid(String platform) {
        return TextUtils.isEmpty(platform) || "all".equalsIgnoreCase(platform)
                || platform.toLowerCase(Locale.ROOT).contains("android");
    }

    /**
     * The string at the key path, or "" when any step (or key) is missing.
     */
    public static String optNestedString(JSONObject json, String... path) {
        Object current = json;
        for (String key : path) {
            if (!(current instanceof JSONObject) || key == null) {
                return "";
            }
            current = ((JSONObject) current).opt(key);
        }
        return current == null || current == JSONObject.NULL ? "" : current.toString();
    }
}
