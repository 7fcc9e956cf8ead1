package report;

import java.util.HashMap;

import tracking.EventHub;
import tracking.EventTracker;

public class ReportHelper {

    public static HashMap<String, String> toMap(EventTracker event) {
        return new HashMap<>(event.params);
    }

    /**
     * Lets the events already sent reach the agent before it is flushed.
     */
    public static void flush() {
        EventHub.awaitIdle(2000);
    }
}
