/*
 * Wraps the session's security config JSON and reads named string fields from it. When the JSON is
 * null, every getter returns null.
 */
package config;

import org.json.JSONObject;

/**
 * The session's "securityConfig": what the device-security SDK is initialised with.
 */
public class InitParam {

    private final JSONObject config;

    public InitParam(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }

    private String get(String key) {
        // optString gives "" for a missing key, so null only comes back when config itself is
        // null.
        return config == null ? null : config.optString(key);
    }

    public String getScene() {
        return get("scene");
    }

    public String getAppName() {
        return get("appName");
    }

    public String getAppKey() {
        return get("appKey");
    }

    public String getWorkspaceId() {
        return get("workspaceId");
    }

    public String getAppId() {
        return get("appId");
    }

    public String getGateway() {
        return get("gateway");
    }

    @Override
    public String toString() {
        // A null config prints as "null".
        return String.valueOf(config);
    }
}
