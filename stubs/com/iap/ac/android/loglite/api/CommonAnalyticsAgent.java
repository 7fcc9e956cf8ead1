// Stand-in for the loglite analytics SDK's CommonAnalyticsAgent (com.iap.ac.android.loglite): buffers
// behavior/ant/performance records, logs each to logcat and appends them as JSON lines to
// <filesDir>/analytics/<agentName>.log on flushLogs() or when maxLogCount records are buffered.
// Nothing is uploaded.
package com.iap.ac.android.loglite.api;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CommonAnalyticsAgent {
    static final Map<String, CommonAnalyticsAgent> agents = new ConcurrentHashMap<>();
    static volatile String sessionId = UUID.randomUUID().toString();

    final String agentName;
    final List<JSONObject> buffer = new ArrayList<>();

    CommonAnalyticsAgent(String agentName) {
        this.agentName = agentName;
    }

    public static synchronized CommonAnalyticsAgent getInstance(String agentName) {
        CommonAnalyticsAgent agent = agents.get(agentName);
        if (agent == null) {
            agent = new CommonAnalyticsAgent(agentName);
            agents.put(agentName, agent);
        }
        return agent;
    }

    public void refreshLogSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public void sendBehaviorLog(String eventId, String bizType, Map<String, String> params) {
        record("behavior", eventId, bizType, params);
    }

    public void sendAntEvent(String eventId, String bizType, Map<String, String> params) {
        record("ant", eventId, bizType, params);
    }

    public void sendPerformanceLog(String eventId, String bizType, Map<String, String> params) {
        record("performance", eventId, bizType, params);
    }

    synchronized void record(String type, String eventId, String bizType, Map<String, String> params) {
        if (!AnalyticsConfig.enable) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("eventId", eventId);
            record.put("bizType", bizType);
            record.put("uploadUrl", AnalyticsConfig.uploadUrlFor(bizType));
            record.put("sessionId", sessionId);
            record.put("time", System.currentTimeMillis());
            record.put("params", params == null ? new JSONObject() : new JSONObject(params));
        } catch (Exception e) {
            Log.e("CommonAnalyticsAgent", "bad record " + eventId, e);
            return;
        }
        Log.d("CommonAnalyticsAgent", agentName + " " + record);
        buffer.add(record);
        if (buffer.size() >= AnalyticsConfig.maxLogCount(agentName)) {
            flushLogs();
        }
    }

    public synchronized void flushLogs() {
        if (buffer.isEmpty() || AnalyticsConfig.context == null) {
            return;
        }
        File dir = new File(AnalyticsConfig.context.getFilesDir(), "analytics");
        dir.mkdirs();
        StringBuilder lines = new StringBuilder();
        for (JSONObject record : buffer) {
            lines.append(record).append('\n');
        }
        try (OutputStream out = new FileOutputStream(new File(dir, agentName + ".log"), true)) {
            out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
            buffer.clear();
        } catch (IOException e) {
            Log.e("CommonAnalyticsAgent", "flush failed", e);
        }
    }
}
