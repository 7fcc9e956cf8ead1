package bridgeproviders;

import org.json.JSONObject;

import app.event.WebEngine;
import app.webbridge.ResponseHandler;

/**
 * Default ResponseHandler: hands each action to the WebEngine event registry (this carries the
 * page activities' lifecycle events).
 */
public class ResponseHandlerProvider implements ResponseHandler {

    @Override
    public boolean handleResponse(String action, JSONObject data) {
        return WebEngine.dispatchEvent(action, data);
    }

    @Override
    public void sendResponse(String msg) {
        handleResponse(msg, new JSONObject());
    }
}
