/*
 * Keeps one process-wide concurrent map from class name to provider. setProvider logs and skips
 * bad input, and getProvider returns null when nothing is stored under the requested class name.
 */
package provider;

import android.text.TextUtils;

import app.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderRegistry {
    public static Map<String, Object> providers = new ConcurrentHashMap<>();

    public static <T extends Provider> void setProvider(Class<T> type, T provider) {
        String providerName = type.getName();
        if (TextUtils.isEmpty(providerName)) {
            Logger.error("WebProvidersTag", "setProvider error: providerName is empty!");
        } else if (provider == null) {
            Logger.error("WebProvidersTag", "setProvider error: provider is null for: " + providerName);
        } else if (providers != null) {
            providers.put(providerName, provider);
        }
    }

    public static <T> T getProvider(Class<T> type) {
        if (providers == null || providers.isEmpty()) {
            return null;
        }
        Object provider = providers.get(type.getName());
        if (provider == null) {
            return null;
        }
        // Unchecked cast: the stored object is returned as whatever type the caller asked for,
        // matched only by class name.
        return (T) provider;
    }
}
