package util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtils {

    /**
     * A mutable key → optString map; a null object gives an empty map.
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    /**
     * Joins each header's values with ","; the null key (HTTP status line) is skipped.
     */
    public static JSONObject toJson(Map<String, List<String>> headers) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null) {
                json.put(e.getKey(), TextUtils.join(",", e.getValue()));
            }
        }
        return json;
    }
}
