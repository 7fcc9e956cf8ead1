package j1;

import runtime.RuntimeConfig;

/**
 * Holds the session config of the latest payment.
 */
public class SessionCache {
    private static RuntimeConfig current;

    public static void update(RuntimeConfig runtimeConfig) {
        current = runtimeConfig;
    }
}
