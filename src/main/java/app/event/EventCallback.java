package app.event;

import org.json.JSONObject;

/**
 * Callback for a named native event; returns true when it handled the event.
 */
public interface EventCallback {
    boolean onEvent(String name, JSONObject data);
}
