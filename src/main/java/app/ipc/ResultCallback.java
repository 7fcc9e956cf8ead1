package app.ipc;

import org.json.JSONObject;

/**
 * The page's reply to a native call.
 */
public interface ResultCallback {
    void onResult(boolean success, JSONObject data);
}
