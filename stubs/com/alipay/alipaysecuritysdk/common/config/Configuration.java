// Stand-in for the device-security SDK's Configuration (the SDK is not available): keeps the values
// the SDK is configured with.
package com.alipay.alipaysecuritysdk.common.config;

import java.util.Map;

public class Configuration {

    public final String gateway;
    public final int env;
    public final Map<String, String> extras;
    public final boolean debug;
    public final String version;

    private Configuration(String gateway, int env, Map<String, String> extras, boolean debug, String version) {
        this.gateway = gateway;
        this.env = env;
        this.extras = extras;
        this.debug = debug;
        this.version = version;
    }

    public static Configuration createConfiguration(String gateway, int env, Map<String, String> extras,
                                                    boolean debug, String version) {
        return new Configuration(gateway, env, extras, debug, version);
    }
}
