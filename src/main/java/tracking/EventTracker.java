/*
 * Builds an event through chained put calls that turn every value into a string, then publishes it
 * with send. The params map keeps insertion order, and a repeated key keeps its first position but
 * takes the last value. The type defaults to behavior and the level to INFO until a caller changes
 * them.
 */
package tracking;

import java.util.LinkedHashMap;
import java.util.Map;

import app.log.Logger;

/**
 * One tracking event: an id, a level and string params. send() hands it to EventHub, whose
 * listener (added by LogLiteManager.init) logs and uploads it.
 */
public class EventTracker {

    public enum Type { BEHAVIOR_LOG, PERFORMANCE_LOG }

    public final String eventId;
    public Type type = Type.BEHAVIOR_LOG;
    public final Map<String, String> params = new LinkedHashMap<>();
    private Logger.LogLevel level = Logger.LogLevel.INFO;

    public EventTracker(String eventId, Map<String, ?> params) {
        this.eventId = eventId;
        // create passes null params, which putAll skips.
        putAll(params);
    }

    public static EventTracker create(String eventId) {
        return new EventTracker(eventId, null);
    }

    public EventTracker put(String key, Object value) {
        // Null values stay null instead of becoming the text "null"; for example, put("cost", 42L)
        // stores "42".
        params.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public EventTracker putAll(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public EventTracker setLevel(Logger.LogLevel level) {
        this.level = level;
        return this;
    }

    public Logger.LogLevel getLevel() {
        return level;
    }

    public EventTracker setMessage(String message) {
        // message, errorCode and event are ordinary params, so a later put with the same key
        // overwrites them.
        return put("message", message);
    }

    public EventTracker setErrorCode(String errorCode) {
        return put("errorCode", errorCode);
    }

    public EventTracker event(String eventName) {
        return put("event", eventName);
    }

    public void send() {
        EventHub.publish(this);
    }

    @Override
    public String toString() {
        return "EventTracker{eventId=" + eventId + ", level=" + level + ", params=" + params + "}";
    }
}
