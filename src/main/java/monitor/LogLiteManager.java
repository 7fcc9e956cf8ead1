/*
 * Bridges EventHub events into the CommonAnalyticsAgent logging library and manages the default
 * uncaught-exception handler around it. The first init configures the library and saves the
 * handler in place before and after configuration. It also registers an EventHub listener that
 * logs each event locally; while the manager is enabled, the listener merges globalParams,
 * forwards the event as a performance or behavior log, and passes it to callbacks. Later init
 * calls only reset the default params and session id and reinstall the library's handler.
 * disableCrashTrack and enableCrashTrack switch between the two saved handlers and report whether
 * the switch took effect.
 */
package monitor;

import android.content.Context;

import app.log.Logger;
import reflect.ClassChecker;
import report.ReportHelper;
import tracking.EventHub;
import tracking.EventTracker;

import com.iap.ac.android.loglite.api.AnalyticsConfig;
import com.iap.ac.android.loglite.api.CommonAnalyticsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogLiteManager {
    public static volatile LogLiteManager instance;
    public boolean initialized = false;
    /**
     * When false, the listener still logs each event locally but forwards nothing and calls no
     * callbacks.
     */
    public volatile boolean enabled = true;
    /**
     * Captured only on the first init that gets past the class check, together with
     * sdkCrashHandler below.
     */
    public Thread.UncaughtExceptionHandler originalCrashHandler;
    public Thread.UncaughtExceptionHandler sdkCrashHandler;
    /**
     * Stays 0 until resetStartTime is called; while it is 0, no fsDuration is added to events.
     */
    public long startTime;
    public volatile boolean crashTrackEnabled = true;
    /**
     * A concurrent map, so parameters can be added while the listener copies them into events; it
     * rejects null keys and values.
     */
    public final Map<String, String> globalParams = new ConcurrentHashMap<>();

    /**
     * 注册的回调,入参是最新的上报日志
     */
    public List<EventHub.Listener> callbacks;

    /**
     * When true, sendBehaviorLog skips the extra sendAntEvent copy of each behavior log.
     */
    public boolean antEventDisabled = false;

    public LogLiteManager() {
        // Default params exist from construction, before any init.
        initDefaultParams();
    }

    public static synchronized LogLiteManager getInstance() {
        if (instance == null) {
            synchronized (LogLiteManager.class) {
                if (instance == null) {
                    instance = new LogLiteManager();
                }
            }
        }
        return instance;
    }

    /**
     * 恢复原始的 crash handler
     */
    public void disableCrashTrack() {
        // Does nothing when crash tracking was turned off in init.
        if(!crashTrackEnabled) {
            return;
        }
        // If init never captured a handler, nothing is restored, and the event only reports
        // whether the current default already equals the saved one.
        if (originalCrashHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(originalCrashHandler);
        }
        EventTracker.create("a3753.b101271.c388217.d512468")
                .put("scene", "disableCrashTrack")
                .put("success",originalCrashHandler == Thread.getDefaultUncaughtExceptionHandler())
                .send();
    }
    public void init(Context context, boolean enable, boolean isProd, boolean disableCrashTrack) {
        // Both flags are stored before the class check, so they change even when the library class
        // is absent and init returns early.
        this.enabled = enable;
        this.crashTrackEnabled = !disableCrashTrack;
        if (!ClassChecker.isPresent("com.iap.ac.android.loglite.api.AnalyticsConfig")) {
            return;
        }
        // Re-init path: the library is not configured again and no second listener is added.
        // Clearing globalParams drops trackId and any addParam values, leaving only the defaults.
        if (initialized) {
            globalParams.clear();
            initDefaultParams();
            CommonAnalyticsAgent.getInstance("").refreshLogSessionId(); //刷新 sessionId
            if (crashTrackEnabled) {
                enableCrashTrack();
            }
            return;
        }

        String appId = isProd ? "YOUR_PROD_APP_ID" : "YOUR_PRE_APP_ID";
        AnalyticsConfig.init(context, appId, "https://logs.example/loggw/logUpload.do");
        // The crash flag is concatenated into the strategy JSON; for example, init(...,
        // disableCrashTrack=true) yields "crashTrackEnable":false.
        String switchConfig = "{\n" +
                "  \"enable\":true,\n" +
                "  \"autoTrackEnable\":false,\n" +
                "  \"crashTrackEnable\":" + crashTrackEnabled + ",\n" +
                "  \"http2Enable\": true,\n" +
                "  \"bizSettings\":{\n" +
                "    \"antom\":{\n" +
                "      \"write\":true,\n" +
                "      \"openId\":false,\n" +
                "      \"instanceId\":false,\n" +
                "      \"maxLogCount\":5\n" +
                "    }\n" +
                "  }\n" +
                "}";
        try {
            // The default handler is read before and after setStrategyConfig so that a handler set
            // during configuration can be told apart from the app's; the init event reports
            // success when the two differ.
            originalCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            AnalyticsConfig.setStrategyConfig(switchConfig);
            if (crashTrackEnabled) {
                AnalyticsConfig.addCrashWhiteList("com.alipay");
                AnalyticsConfig.addCrashWhiteList("com.iap");
            }
            sdkCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        } catch (Exception e) {
            ErrorLogger.logError("LogLiteManager.init", "init error" + e.getMessage());
        }
        AnalyticsConfig.registerBizTypeToUploadUrl("antom_sdk", "https://logs.example/loggw/logUpload.do");

        // Registered only on the first full init and bound to this instance, so later changes to
        // enabled or globalParams affect the events that follow.
        EventHub.addListener(new EventHub.Listener() {
            @Override
            public void onEvent(EventTracker event) {
                if (startTime > 0) {
                    // For example, resetStartTime at t=1000 ms and an event at t=1450 ms give
                    // fsDuration 450.
                    event.put("fsDuration", System.currentTimeMillis() - startTime);
                }
                switch (event.getLevel()) {
                    case ERROR:
                        Logger.error("SdkMonitor", event.toString());
                        break;
                    default:
                        Logger.info("SdkMonitor", event.toString());
                        break;
                }

                if (enabled) {
                    // The params are put into the event itself, so the callbacks reached through
                    // dispatch see them too.
                    event.putAll(globalParams);
                    HashMap<String, String> map = ReportHelper.toMap(event);
                    // PERFORMANCE_LOG events go through sendPerformanceLog; every other type is
                    // sent as a behavior log.
                    if (event.type == EventTracker.Type.PERFORMANCE_LOG) {
                        sendPerformanceLog(event.eventId, map);
                    } else {
                        sendBehaviorLog(event.eventId, map);
                    }

                    dispatch(event);
                }

            }
        });

        // Set only after the listener is registered; both send methods forward nothing until this
        // is true.
        initialized = true;
        EventTracker.create("a3753.b101271.c388217.d512468").put("scene", "init").put("isCrashTack", crashTrackEnabled)
                .put("success",sdkCrashHandler != originalCrashHandler).send();
    }

    public final void dispatch(EventTracker event) {
        // callbacks is never assigned in this class, so nothing is dispatched unless it is set
        // from outside.
        if (event != null && callbacks != null && !callbacks.isEmpty()) {
            for (EventHub.Listener callback : callbacks) {
                callback.onEvent(event);
            }
        }
    }

    public void flushLogs(String scene) {
        EventTracker.create("a3753.b101271.c388217.d512458")
                .put("isCrashTrackOverride", sdkCrashHandler != Thread.getDefaultUncaughtExceptionHandler())
                .put("isCrashTack", crashTrackEnabled)
                .put("scene", scene)
                .send();
        ReportHelper.flush();

        CommonAnalyticsAgent.getInstance("antom").flushLogs();
    }

    public void addParam(String key, String value) {
        // Null keys or values are ignored here, because the concurrent map would reject them.
        if (key != null && value != null) {
            globalParams.put(key, value);
        }
    }

    public final void sendBehaviorLog(String eventId, Map<String, String> params) {
        if (!initialized) {
            Logger.warn("SdkMonitor", "must call init() before");
            return;
        }
        // The event id is also added as the code param, which changes the caller's map.
        params.put("code", eventId);
        CommonAnalyticsAgent.getInstance("antom").sendBehaviorLog(eventId, "antom_sdk", params);
        if (!antEventDisabled) {
            CommonAnalyticsAgent.getInstance("antom").sendAntEvent(eventId, "antom_sdk", params);
        }

    }

    public void setAntEventDisabled(boolean antEventDisabled) {
        this.antEventDisabled = antEventDisabled;
    }

    /**
     * 重新启用 SDK 的 crash handler
     */
    public final void enableCrashTrack() {
        // Same guard as disableCrashTrack: does nothing when crash tracking was turned off in
        // init.
        if(!crashTrackEnabled) {
            return;
        }
        if (sdkCrashHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(sdkCrashHandler);
        }
        EventTracker.create("a3753.b101271.c388217.d512468")
                .put("scene", "enableCrashTrack")
                .put("success", sdkCrashHandler == Thread.getDefaultUncaughtExceptionHandler())
                .send();
    }


    public void setTrackId(String trackId) {
        this.globalParams.put("trackId", trackId);
    }

    public final void sendPerformanceLog(String eventId, Map<String, String> params) {
        if (!initialized) {
            Logger.warn("SdkMonitor", "must call init() before");
            return;
        }
        CommonAnalyticsAgent.getInstance("antom").sendPerformanceLog(eventId, "antom_sdk", params);
    }

    public void setEnabled(boolean enabled) {
        Logger.info("SdkMonitor", "setEnable " + enabled);
        this.enabled = enabled;
    }

    public Map<String, String> copyGlobalParams() {
        // Returns a snapshot, so callers can change it without touching the shared map.
        return new HashMap<String, String>(globalParams);
    }

    public final void initDefaultParams() {
        globalParams.put("eventSource", "sdk");
        globalParams.put("platform", "Android");
        globalParams.put("containerVersion", "1.18.1.0.20240909.1");
    }

    public void resetStartTime() {
        // Starts the clock that fsDuration is measured from on later events.
        startTime = System.currentTimeMillis();
    }
}
