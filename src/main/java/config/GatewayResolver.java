package config;

import android.text.TextUtils;

import app.host.HostResolver;
import bridge.BridgeParams;

/**
 * Remote-config gateway: the ams.gateway.url property, else requestHost for sit/dev, else the host
 * of the env.
 */
public class GatewayResolver {

    public static String resolve(BridgeParams p) {
        String override = System.getProperty(HostResolver.GATEWAY_PROPERTY);
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        String env = EnvUtil.getConfigEnv(p);
        if ("sit".equals(env) || "dev".equals(env)) {
            return p.getParam("requestHost");
        }
        return HostResolver.resolve(env, null);
    }
}
