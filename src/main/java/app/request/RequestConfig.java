/*
 * Mutable holder of per-request settings: base URL, headers, operation type and environment flags.
 * RequestService reads the base URL, headers and operation type when sending, and writes its
 * common headers into this same headers map; toString prints every field.
 */
package app.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestConfig {

    public String env;
    public String baseUrl;
    public long timeout;
    /**
     * Starts as an empty map so callers can add headers without a null check;
     * RequestService.addCommonHeaders skips a config whose map was set to null.
     */
    public Map<String, String> headers = new HashMap<>();
    public boolean withCredentials;
    public String method;
    public String workspaceId;
    public String operationType;
    public boolean needEnvInfo;
    public boolean hostSign;
    public String appId;
    public boolean sandbox;
    public String deviceId;
    public String locale;
    public JSONObject envInfo;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        // Each string field is printed inside quotes, so a null shows as 'null'.
        return "RequestConfig{" +
                "env='" + env + '\'' +
                ", baseURL='" + baseUrl + '\'' +
                ", timeout=" + timeout +
                ", headers=" + headers +
                ", withCredentials=" + withCredentials +
                ", method='" + method + '\'' +
                ", workspaceId='" + workspaceId + '\'' +
                ", operationType='" + operationType + '\'' +
                ", needEnvInfo=" + needEnvInfo +
                ", hostSign=" + hostSign +
                ", appId='" + appId + '\'' +
                ", sandbox=" + sandbox +
                ", deviceId='" + deviceId + '\'' +
                ", locale='" + locale + '\'' +
                ", envInfo=" + envInfo +
                '}';
    }

    public String getOperationType() {
        return this.operationType;
    }
}
