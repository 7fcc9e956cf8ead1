/*
 * Holds the body of a bridge message: the event name, its JSON data and an available flag.
 * fromJson reads it from a page message, and the three-argument constructor builds it for
 * SDK-to-page sends. toJSONObject writes the same three keys back. Each constructor looks up the
 * instance's LogService, which is used only when serialising fails.
 */
package bridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.LogService;
import app.service.ServiceRegistry;

public class EventContext {
    public boolean available = true;    // 是否有效
    public String event;                // JS 向 SDK 发送的事件 或者 sdk 向 JS 发送的事件
    public JSONObject data;           // 事件数据
    public LogService logService;

    public EventContext(String instanceId) {
        this.initLogService(instanceId);
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("available", available);
            jsonObject.put("event", event);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            logService.logError("a3753.b101271.c388188.d512342", "BridgeBus$EventContext.toJSONObject",
                    e.getMessage());
        }
        return jsonObject;
    }
    public static EventContext fromJson(String instanceId,JSONObject json){
        EventContext eventContext = new EventContext(instanceId);
        // Missing keys give available false, event "" and data null.
        eventContext.available = json.optBoolean("available");
        eventContext.event = json.optString("event");
        eventContext.data = json.optJSONObject("data");
        return eventContext;
    }
    public final void initLogService(String instanceId) {
        this.logService = ServiceRegistry.getInstance(instanceId).getService(LogService.serviceTag, LogService.class);
    }

    public EventContext(String instanceId,String event, String data) {
        this.initLogService(instanceId);
        this.event = event;
        try {
            // Null or empty data leaves data null, while text that is not a JSON object becomes an
            // empty object and so is sent as {}.
            if (!TextUtils.isEmpty(data)) {
                this.data = new JSONObject(data);
            }
        } catch (JSONException e) {
            this.data = new JSONObject();
        }
    }

}
