/*
 * Turns a reporter call into an EventTracker event named by the action, with the category, the
 * value and each metaInfo entry as params, and then sends it.
 */
package serviceproviders;

import java.util.Map;

import app.webbridge.EventReporter;
import tracking.EventTracker;

/**
 * Default EventReporter: sends the event through EventTracker.
 */
public class EventReporterProvider implements EventReporter {

    @Override
    public void reportEvent(String category, String action, long value, Map<String, String> metaInfo) {
        EventTracker tracker = EventTracker.create(action)
                .put("category", category)
                .put("value", value);
        // metaInfo entries are added after category and value, so a meta key named "value"
        // overwrites the numeric value.
        for (Map.Entry<String, String> entry : metaInfo.entrySet()) {
            tracker.put(entry.getKey(), entry.getValue());
        }
        tracker.send();
    }
}
