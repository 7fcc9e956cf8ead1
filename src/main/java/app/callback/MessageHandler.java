/*
 * Handles a JSON request; Responder is an empty nested interface.
 */
package app.callback;

import org.json.JSONObject;

public interface MessageHandler {
    void handleRequest(JSONObject object, Responder responder);

    interface Responder {
    }
}
