/*
 * Models one message crossing the web-page bridge: a direction name, a mode, an owning instance
 * id, a log level and an optional EventContext holding the event name and its JSON data. fromJson
 * builds incoming messages from the page's JSON string, and the four-argument constructor builds
 * outgoing SDK_TO_APP ones. toJSONObject turns either kind back into JSON for sending or replying.
 * isLoggable uses the level to decide whether senders and validators record the message.
 */
package bridge;

import app.service.LogService;
import app.service.ServiceRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeEvent {

    public String name;             // 消息名 APP_TO_SDK Or SDK_TO_APP
    public String mode;             // 模式，如 Component
    public EventContext context;    // 消息内容
    public String instanceId;       // 实例 id
    /**
     * Defaults to INFO for objects made with the no-argument constructor; fromJson and the
     * four-argument constructor both overwrite it.
     */
    public EventCenter.LogLevel level = EventCenter.LogLevel.INFO;    // 日志级别
    /**
     * Set only by the four-argument constructor, so events built by fromJson leave it null.
     */
    public LogService logService;

    //fromJson 方法用于从 JSON 字符串创建对象
    public static BridgeEvent fromJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        BridgeEvent be = new BridgeEvent();
        // optString yields an empty string for a missing key, so on this path name, mode and
        // instanceId are never null.
        be.name = jsonObject.optString("name");
        be.mode = jsonObject.optString("mode");
        be.instanceId = jsonObject.optString("instanceId");
        String levelStr = jsonObject.optString("level", "info");
        // Matching is exact and case-sensitive: "debug" gives DEBUG and "error" gives ERROR, while
        // anything else, such as "DEBUG" or "warn", falls to INFO.
        switch (levelStr) {
            case "debug":
                be.level = EventCenter.LogLevel.DEBUG;
                break;
            case "error":
                be.level = EventCenter.LogLevel.ERROR;
                break;
            default:
                be.level = EventCenter.LogLevel.INFO;
                break;
        }
        // A missing or non-object context leaves context null, and the two getters below then
        // return an empty object or a null event.
        JSONObject objectContext = jsonObject.optJSONObject("context");
        if (objectContext != null) {
            be.context = EventContext.fromJson(be.instanceId, objectContext);
        }
        return be;
    }
    // 获取上下文数据
    public JSONObject getContextData() {
        if (context != null) {
            return context.data;
        }
        // A fresh empty object on each call when there is no context, so callers such as
        // notifyMessageListeners can call toString on it.
        return new JSONObject();
    }
    // 获取上下文事件
    public String getContextEvent() {
        if (context != null) {
            return context.event;
        }
        return null;
    }
    // 构造 SDK_TO_APP 事件
    public BridgeEvent(String event, String data, String instanceId, EventCenter.LogLevel level) {
        this.name = "SDK_TO_APP";
        this.mode = "Component";
        this.instanceId = instanceId;
        this.level = null == level ? EventCenter.LogLevel.INFO : level;
        this.context = new EventContext(instanceId, event, data);
        this.logService = ServiceRegistry.getInstance(instanceId).getService(LogService.serviceTag, LogService.class);
    }

    public BridgeEvent() {
    }
    // 是否记录日志
    public boolean isLoggable() {
        // DEBUG messages are kept out of the event log; INFO and ERROR messages are recorded.
        return level != EventCenter.LogLevel.DEBUG;
    }
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", this.name);
            jsonObject.put("mode", this.mode);
            jsonObject.put("instanceId", this.instanceId);
            // LogLevel.toString returns the lowercase label, which is the same string fromJson
            // matches.
            jsonObject.put("level", this.level);
            if (this.context != null) {
                jsonObject.put("context", this.context.toJSONObject());
            }
        } catch (JSONException e) {
            this.logService.logError("a3753.b101271.c388188.d512342", "BridgeBus$BridgeEvent.toJSONObject", e.getMessage());
            e.printStackTrace();
        }

        return jsonObject;
    }
    @Override
    public String toString() {
        // Omits instanceId and level; notifyEvent's error log prints events through this method.
        return "BridgeEvent{" +
                "name='" + name + '\'' +
                ", mode='" + mode + '\'' +
                ", context=" + context +
                '}';
    }
}
