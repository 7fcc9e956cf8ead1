package config;

import runtime.RuntimeConfig;

public class SessionCache {
    /**
     * Nothing reads a cached session, so none is kept.
     */
    public static void update(RuntimeConfig runtimeConfig) {
    }
}
