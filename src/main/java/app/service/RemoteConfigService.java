/*
 * Wraps a ConfigLoader supplied through the constructor. init finds the LogService registered
 * under the same tid and starts the loader with the config environment and gateway. It then hooks
 * in two callbacks: an update callback that asks ConfigFetcher for a new fetch, and a load
 * callback that applies the log switch. update and destroy do nothing.
 */
package app.service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import bridge.BridgeParams;

import config.ConfigLoader;
import config.EnvUtil;
import config.GatewayResolver;

import monitor.LogLiteManager;

import page.PageContext;
import page.PageListener;

import remote.ConfigFetcher;

import sdk.SdkService;

/**
 * 远程配置服务
 */
public class RemoteConfigService implements SdkService {

    public static String serviceTag = "RemoteConfig";
    public final ConfigLoader remoteConfig;
    public LogService logService;

    @Override
    public void update(PageContext pageContext) {

    }

    /**
     * 应用远程配置中的日志开关
     */
    private void applyLogSetting() {

        // Reads common.log.disable_log_to_all. A missing key reads as false, which turns logging
        // on. A missing "common" or "log" object, or a LogService that was not found, ends in a
        // caught exception that leaves the switch unchanged.
        try {
            JSONObject rootJson = remoteConfig.getConfig();
            JSONObject commonJson = rootJson.optJSONObject("common");
            JSONObject logJson = commonJson.optJSONObject("log");
            boolean disabled = logJson.optBoolean("disable_log_to_all");
            logService.setDisabled(disabled);
            LogLiteManager.getInstance().setAntEventDisabled(disabled);
        } catch (Exception e){

        }

    }


    @Override
    public void init(Context context, BridgeParams args, String tid, PageListener listener) {
        // Returns null when no LogService is registered under its tag for this tid. Because the
        // lookup does not depend on init order, the found service may not be initialized yet.
        logService = ServiceRegistry.getInstance(tid).getService(LogService.serviceTag, LogService.class);
        remoteConfig.init(context, EnvUtil.getConfigEnv(args), GatewayResolver.resolve(args));
        remoteConfig.setUpdateListener(new ConfigLoader.UpdateListener() {
            @Override
            public void onUpdate() {
                // The environment and gateway are resolved again from the captured arguments on
                // each update.
                ConfigFetcher.getInstance().fetch(context, args.getProductScene(), args.getLocale().toString(), EnvUtil.getConfigEnv(args), GatewayResolver.resolve(args));
            }
        });

        remoteConfig.registerLoadListener(new ConfigLoader.LoadListener() {
            @Override
            public void onLoad() {
                applyLogSetting();
            }
        });
    }

    @Override
    public void destroy(String reason) {

    }

    public String tag() {
        return serviceTag;
    }

    public JSONArray getArray(String key) {
        return remoteConfig.getArray(key);
    }

    public void registerLoadListener(ConfigLoader.LoadListener listener) {
        remoteConfig.registerLoadListener(listener);
    }

    public RemoteConfigService(ConfigLoader cfg) {
        remoteConfig = cfg;

    }

}
