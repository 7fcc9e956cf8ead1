/*
 * Reads and writes string values in private SharedPreferences files named by the caller.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsStore {

    public static String read(Context c, String prefsName, String key, String defValue) {
        return c.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void write(Context c, String prefsName, Map<String, String> values) {
        SharedPreferences.Editor editor = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // commit writes synchronously and as one batch, so all the values are stored together
        // before write returns.
        editor.commit();
    }
}
