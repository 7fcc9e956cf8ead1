/*
 * Parses session data once into a JSONObject and answers typed questions about it. parse is the
 * only way to build one, and it returns null on bad input, so callers must test for null before
 * calling isValid or isSessionValid. Flags read with optBoolean default to false when absent and
 * strings default to "". The nested product, env and log sections come back as small wrappers or
 * null; getWebAppInfo is the exception and never returns null.
 */
package runtime;

import org.json.JSONObject;

import config.InitParam;
import product.ProductInfo;
import sessioninfo.PaymentSessionInfo;

/**
 * The parsed session data (JSON text) a payment is started with.
 */
public class RuntimeConfig {
    private final String rawData;
    private final JSONObject json;

    private RuntimeConfig(String rawData, JSONObject json) {
        this.rawData = rawData;
        this.json = json;
    }

    /**
     * Null for null or malformed session data.
     */
    public static RuntimeConfig parse(String sessionData) {
        if (sessionData == null) {
            return null;
        }
        try {
            // The raw text is kept alongside the parsed form, so getRawData returns the same
            // string the caller passed in.
            return new RuntimeConfig(sessionData, new JSONObject(sessionData));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The session id, product scene and payment method that the launch path reads are present.
     */
    public boolean isValid() {
        JSONObject product = json.optJSONObject("product");
        // The checks run in order: a non-empty sessionId, a product object whose scene is
        // non-empty, and a paymentMethod object. A session whose scene is "" fails.
        return !json.optString("sessionId").isEmpty()
                && product != null && !product.optString("scene").isEmpty()
                && json.optJSONObject("paymentMethod") != null;
    }

    /**
     * Valid and not expired; an expireTime of 0 or less never expires.
     */
    public boolean isSessionValid() {
        long expireTime = json.optLong("expireTime");
        // expireTime is compared with epoch milliseconds: a missing key reads as 0 and never
        // expires, while a value such as 1000 is already in the past.
        return isValid() && (expireTime <= 0 || expireTime > System.currentTimeMillis());
    }

    public boolean isNative() {
        return json.optBoolean("native");
    }

    public boolean isPayMode() {
        return json.optBoolean("payMode");
    }

    public boolean isWebFirst() {
        return json.optBoolean("webFirst");
    }

    public boolean isSkipRender() {
        return json.optBoolean("skipRender");
    }

    public boolean isRenderable() {
        return json.optBoolean("renderable");
    }

    public boolean isAutoLogin() {
        return json.optBoolean("autoLogin");
    }

    public boolean isLocal() {
        return json.optBoolean("local");
    }

    public String getRawData() {
        return rawData;
    }

    public String getSessionId() {
        return json.optString("sessionId");
    }

    public String getRoom() {
        return json.optString("room");
    }

    public String getReturnUrl() {
        return json.optString("returnUrl");
    }

    public JSONObject getRedirect() {
        return json.optJSONObject("redirect");
    }

    public PaymentSessionInfo getSessionInfo() {
        return new PaymentSessionInfo(json);
    }

    public ProductInfo getProductInfo() {
        JSONObject product = json.optJSONObject("product");
        return product == null ? null : new ProductInfo(product);
    }

    public InitParam getInitParam() {
        // When securityConfig is absent, InitParam receives null.
        return new InitParam(json.optJSONObject("securityConfig"));
    }

    public WebAppInfo getWebAppInfo() {
        JSONObject webAppInfo = json.optJSONObject("webAppInfo");
        // A missing webAppInfo is replaced by an empty object, so getUrl and getVersion return ""
        // instead of failing.
        return new WebAppInfo(webAppInfo == null ? new JSONObject() : webAppInfo);
    }

    public EnvConfig getEnvConfig() {
        JSONObject envConfig = json.optJSONObject("envConfig");
        return envConfig == null ? null : new EnvConfig(envConfig);
    }

    public LogConfig getLogConfig() {
        JSONObject logConfig = json.optJSONObject("logConfig");
        return logConfig == null ? null : new LogConfig(logConfig);
    }

    public static class WebAppInfo {
        private final JSONObject json;

        WebAppInfo(JSONObject json) {
            this.json = json;
        }

        public String getUrl() {
            return json.optString("url");
        }

        public String getVersion() {
            return json.optString("version");
        }
    }

    public static class EnvConfig {
        private final JSONObject json;

        EnvConfig(JSONObject json) {
            this.json = json;
        }

        public boolean isSimpleEnv() {
            return json.optBoolean("simpleEnv");
        }
    }

    public static class LogConfig {
        private final JSONObject json;

        LogConfig(JSONObject json) {
            this.json = json;
        }

        public boolean isLogEnabled() {
            // Unlike the other flags, logging defaults to on when logEnabled is absent.
            return json.optBoolean("logEnabled", true);
        }
    }
}
