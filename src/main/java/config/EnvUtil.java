package config;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import bridge.BridgeParams;

/**
 * Reads the environment switches from the bridge params.
 */
public class EnvUtil {

    private static String param(BridgeParams p, String key) {
        return p == null ? null : p.getParam(key);
    }

    /**
     * The raw "env" param; null means prod.
     */
    public static String getH5Env(BridgeParams p) {
        return param(p, "env");
    }

    /**
     * pre, sit or dev as given; anything else is prod.
     */
    public static String getConfigEnv(BridgeParams p) {
        String env = getH5Env(p);
        if ("pre".equals(env) || "sit".equals(env) || "dev".equals(env)) {
            return env;
        }
        return "prod";
    }

    public static boolean isSimpleEnv(BridgeParams p) {
        return "true".equals(param(p, "simpleEnv"));
    }

    /**
     * The "deviceId" param, else the ANDROID_ID.
     */
    public static String getDeviceId(Context context, BridgeParams p) {
        String deviceId = param(p, "deviceId");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Nothing reads the configuration back, so it is not kept.
     */
    public static void setConfiguration(BridgeParams p) {
    }

    public static boolean isSecurityDisabled(BridgeParams p) {
        return "true".equals(param(p, "disableSecurityFeature"));
    }

    public static boolean isSecurityUnneeded(BridgeParams p) {
        return p == null || "true".equals(p.getParam("securityUnneeded"));
    }

    /**
     * "showLoading" = "true": the SDK draws its own loading UI.
     */
    public static boolean needShadowImage(BridgeParams p) {
        return "true".equals(param(p, "showLoading"));
    }

    /**
     * The "timeout" param in ms, else 20000.
     */
    public static int getTimeout(BridgeParams p) {
        try {
            return Integer.parseInt(param(p, "timeout"));
        } catch (NumberFormatException e) {
            return 20000;
        }
    }
}
