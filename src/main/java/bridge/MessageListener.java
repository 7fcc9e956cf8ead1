/*
 * Callback for EventCenter message listeners, which receive each notified event's context data as
 * a JSON string.
 */
package bridge;

public interface MessageListener {
    void onMessage(String jsonMessage);
}
