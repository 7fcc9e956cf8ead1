// Stand-in for the loglite analytics SDK's AnalyticsConfig (com.iap.ac.android.loglite): keeps the
// upload URLs and strategy switches for the CommonAnalyticsAgent stand-in, and installs the
// crash handler. Nothing is uploaded: records go to logcat and to files under <filesDir>/analytics.
package com.iap.ac.android.loglite.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsConfig {
    static volatile Context context;
    static volatile String uploadUrl;
    static volatile boolean enable = true;
    static final Map<String, Integer> maxLogCounts = new ConcurrentHashMap<>();
    static final Map<String, String> bizTypeUploadUrls = new ConcurrentHashMap<>();
    static final List<String> crashWhiteList = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId, String uploadUrl) {
        AnalyticsConfig.context = context;
        AnalyticsConfig.uploadUrl = uploadUrl;
    }

    public static void setStrategyConfig(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        enable = config.optBoolean("enable", true);
        JSONObject bizSettings = config.optJSONObject("bizSettings");
        if (bizSettings != null) {
            for (Iterator<String> it = bizSettings.keys(); it.hasNext(); ) {
                String agent = it.next();
                maxLogCounts.put(agent, bizSettings.getJSONObject(agent).optInt("maxLogCount", 5));
            }
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (config.optBoolean("crashTrackEnable", false) && !(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    public static void addCrashWhiteList(String packagePrefix) {
        crashWhiteList.add(packagePrefix);
    }

    public static void registerBizTypeToUploadUrl(String bizType, String uploadUrl) {
        bizTypeUploadUrls.put(bizType, uploadUrl);
    }

    static int maxLogCount(String agentName) {
        Integer count = maxLogCounts.get(agentName);
        return count == null ? 5 : count;
    }

    static String uploadUrlFor(String bizType) {
        String url = bizType == null ? null : bizTypeUploadUrls.get(bizType);
        return url == null ? uploadUrl : url;
    }

    static boolean isWhiteListed(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                for (String prefix : crashWhiteList) {
                    if (frame.getClassName().startsWith(prefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes a "crash" record (to the "crash" agent's file) for crashes passing a white-listed
     * class, then hands the crash to the handler it replaced.
     */
    static class CrashHandler implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler wrapped;

        CrashHandler(Thread.UncaughtExceptionHandler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            try {
                if (isWhiteListed(e)) {
                    StringWriter stack = new StringWriter();
                    e.printStackTrace(new PrintWriter(stack));
                    Map<String, String> params = new HashMap<>();
                    params.put("thread", thread.getName());
                    params.put("exception", String.valueOf(e));
                    params.put("stack", stack.toString());
                    CommonAnalyticsAgent agent = CommonAnalyticsAgent.getInstance("crash");
                    agent.record("crash", "crash", null, params);
                    agent.flushLogs();
                }
            } catch (Throwable t) {
                Log.e("AnalyticsConfig", "crash record failed", t);
            }
            if (wrapped != null) {
                wrapped.uncaughtException(thread, e);
            }
        }
    }
}
