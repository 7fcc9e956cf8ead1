package app.host;

import android.text.TextUtils;

/**
 * Gateway host for an environment and room.
 */
public class HostResolver {

    public static final String GATEWAY_PROPERTY = "ams.gateway.url";

    /**
     * The system property ams.gateway.url when set, else https://[room.][env.]gateway.example/rpc
     * (no env part for prod).
     */
    public static String resolve(String env, String room) {
        String override = System.getProperty(GATEWAY_PROPERTY);
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        StringBuilder host = new StringBuilder("https://");
        if (!TextUtils.isEmpty(room)) {
            host.append(room).append('.');
        }
        if (!TextUtils.isEmpty(env) && !"prod".equals(env)) {
            host.append(env).append('.');
        }
        return host.append("gateway.example/rpc").toString();
    }
}
