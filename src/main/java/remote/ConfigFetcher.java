/*
 * Posts a config query on a new thread and passes the parsed reply to ConfigLoader. fetch builds a
 * JSON body from the scene, locale, env, a fixed platform and the SDK version, and sends it to the
 * gateway with the Operation-Type header. On success it stores the reply's "config" object, or the
 * whole reply when that key is missing. Failures are logged and leave the stored config as it was,
 * and fetch returns before the request finishes.
 */
package remote;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.VersionUtil;
import config.ConfigLoader;
import monitor.ErrorLogger;
import net.client.HttpClient;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import task.TaskRunner;

/**
 * Fetches the remote config from the gateway (operation ams.sdk.config.query) and hands it to
 * ConfigLoader.
 */
public class ConfigFetcher {

    public static final String OPERATION_TYPE = "ams.sdk.config.query";
    /**
     * Created eagerly, so getInstance hands out this one object every time.
     */
    private static final ConfigFetcher instance = new ConfigFetcher();

    public static ConfigFetcher getInstance() {
        return instance;
    }

    /**
     * Returns at once: the caller gets no result or callback, only the later ConfigLoader update.
     */
    public void fetch(Context context, final String scene, final String locale, final String env, final String gateway) {
        TaskRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("productScene", scene);
                    body.put("locale", locale);
                    body.put("env", env);
                    body.put("platform", "ANDROID");
                    body.put("sdkVersion", VersionUtil.version);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Operation-Type", OPERATION_TYPE);
                    HttpRequest request = new HttpRequest(gateway, "POST", headers);
                    request.setBody(body.toString());
                    HttpResponse response = HttpClient.getInstance().execute(request);
                    // A null response or an unsuccessful one ends the run after logging; for
                    // example, a failed response with status 500 is logged as "fetch failed: 500".
                    if (response == null || !response.isSuccessful()) {
                        ErrorLogger.logError("ConfigFetcher", "fetch failed: " + (response == null ? "no response" : response.getStatusCode()));
                        return;
                    }
                    JSONObject result = new JSONObject(response.getBodyText());
                    JSONObject config = result.optJSONObject("config");
                    ConfigLoader.getInstance().setConfig(config != null ? config : result);
                } catch (Exception e) {
                    ErrorLogger.logThrowable("ConfigFetcher.fetch", e);
                }
            }
        });
    }
}
