/*
 * Keeps the latest JSON declared by "declareEventCallbackInfo" and exposes its
 * "popWindowEventInfo" part as an EventCallbackInfo. The stored object starts empty, and a null
 * payload keeps the previous one. So getPopupEventInfo returns null until a valid declaration
 * arrives.
 */
package checkout;

import android.text.TextUtils;

import bridge.BridgeEvent;
import bridge.BridgeListener;

import org.json.JSONObject;

public class DeclareEventCallbackInfoHandler extends BridgeListener {
    private JSONObject data = new JSONObject();

    @Override
    public boolean handleEvent(BridgeEvent event) {
        JSONObject data= event.getContextData();
        if(data != null) {
            this.data = data;
        }
        return true;
    }

    @Override
    public String getEventName() {
        return "declareEventCallbackInfo";
    }

    public EventCallbackInfo getPopupEventInfo() {
        JSONObject popupInfo = this.data.optJSONObject("popWindowEventInfo");
        if(popupInfo != null) {
            EventCallbackInfo info = new EventCallbackInfo(popupInfo);
            // An entry is returned only with a non-empty "eventName" and "enableCallback" set to
            // true; otherwise callers get null, as when the key is missing.
            return info.isValid() ? info : null;
        }
        return null;
    }

    public static final class EventCallbackInfo {

        private boolean enableCallback = false;

        private String eventName = null;

        private String eventInfo;

        public EventCallbackInfo(JSONObject info) {
            if(info != null) {
                enableCallback = info.optBoolean("enableCallback");
                eventName = info.optString("eventName");
                JSONObject eventInfo = info.optJSONObject("eventInfo");
                if(eventInfo != null) {
                    // eventInfo stays null when "eventInfo" is absent or not a JSON object.
                    this.eventInfo = eventInfo.toString();
                }
            }
        }

        public String getEventName() {
            return eventName;
        }

        public String getEventInfo() {
            return eventInfo;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(eventName) && enableCallback;
        }
    }
}
