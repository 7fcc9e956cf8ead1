/*
 * Reads the "pl_sec" array from remote config and picks the first entry for a product that applies
 * to Android and to a given SDK version. ProductConfig wraps one JSON entry and fills missing keys
 * with defaults. The enable flag is checked only by isEnable, so a caller can find an entry and
 * still decide to skip work.
 */
package com.alipay.ams.component.framework.foundation.service.security;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import common.PlatformUtil;
import common.VersionUtil;

import app.service.RemoteConfigService;

public class SecurityPreloadConfig {

    public static final class ProductConfig {
        private final JSONObject jsonObject;
        private final String product;
        private final String version;
        private final boolean enable;
        private final String platform;

        /**
         * Missing keys fall back to defaults: product, platform and "v" become empty, and enable
         * becomes true. An entry without "enable" therefore counts as enabled.
         */
        public ProductConfig(JSONObject json) {
            jsonObject = json;
            product = jsonObject.optString("product", "");
            enable = jsonObject.optBoolean("enable", true);
            version = jsonObject.optString("v", "");
            platform = jsonObject.optString("platform", "");
        }

        public String getProduct() {
            return product;
        }

        /**
         * All three checks must pass. For example, an entry for Android with no "v" and "enable":
         * false returns false for any version.
         */
        public boolean isEnable(String version) {
            return isMatchAndroid() && isValidVersion(version) && enable;
        }

        public boolean isMatchAndroid() {
            return PlatformUtil.matchesAndroid(platform);
        }

        /**
         * An empty "v" means the entry applies to every version. Otherwise the caller's version is
         * passed first and the entry's pattern second to VersionUtil.matches.
         */
        public boolean isValidVersion(String version) {
            if (TextUtils.isEmpty(this.version)) {
                return true;
            }

            return VersionUtil.matches(version, this.version);
        }

        @Override
        public String toString() {
            return jsonObject.toString();
        }
    }

    /**
     * Walks the array in order and returns the first entry whose product equals the given one
     * exactly and that passes the platform and version checks. Returns null when the array is
     * absent or when no entry qualifies. The enable flag is not tested here.
     */
    public static ProductConfig getCheckoutAppPreloadConfig(RemoteConfigService remoteConfigService, String product, String version) {
        JSONArray config = remoteConfigService.getArray("pl_sec");

        if (config != null) {
            for (int i = 0; i < config.length(); i++) {
                JSONObject json = config.optJSONObject(i);
                ProductConfig productConfig = new ProductConfig(json);

                // A later entry for the same product is reached only when the earlier ones fail
                // the platform or version check. Placing a broad entry first therefore shadows
                // narrower ones after it.
                if (productConfig.getProduct().equals(product)) {
                    if (productConfig.isMatchAndroid() && productConfig.isValidVersion(version)) {
                        return productConfig;
                    }
                }
            }
        }

        return null;
    }

}
