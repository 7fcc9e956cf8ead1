package bridgeproviders;

import org.json.JSONObject;

import app.event.EventCallback;
import app.event.WebEngine;
import app.webbridge.WebBridgeHandler;

/**
 * Default WebBridgeHandler over the WebEngine event registry (this carries the popup's close
 * button click).
 */
public class WebBridgeHandlerProvider implements WebBridgeHandler {

    @Override
    public void sendEvent(String msg) {
        handleMessage(msg, new JSONObject());
    }

    @Override
    public boolean handleMessage(String msg, JSONObject data) {
        return WebEngine.dispatchEvent(msg, data);
    }

    @Override
    public void register(String command, EventCallback onReceive) {
        WebEngine.registerEvent(command, onReceive);
    }
}
