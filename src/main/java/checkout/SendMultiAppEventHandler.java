/*
 * Forwards "sendMuitiAppEventToSdk" events as "receiveMuitiAppFromSdk" to the event center of the
 * app id given at construction. The payload's "data" string is sent when non-empty; otherwise the
 * whole payload JSON is sent as text.
 */
package checkout;

import android.text.TextUtils;

import app.service.LogService;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;

import java.util.HashMap;
import java.util.Map;

public class SendMultiAppEventHandler extends BridgeListener {

    private final EventCenter eventCenter;

    private final LogService sdkService;

    private final String appId;

    public SendMultiAppEventHandler(String appId) {
        this.appId = appId;
        sdkService = ServiceRegistry.getInstance(appId).getService(LogService.serviceTag, LogService.class);
        eventCenter = ServiceRegistry.getInstance(appId).getService("EventCenter", EventCenter.class);
    }


    @Override
    public boolean handleEvent(BridgeEvent event) {

        String instanceId = event.getContextData().optString("instanceId");

        // Without an event center the event is only logged, yet it still returns true.
        if (eventCenter == null) {
            Map<String, Object> args = new HashMap<>();
            args.put("errorName", "sendMuitiAppEventToSdk");
            args.put("errorMessage", "bridgeBus is null");
            sdkService.logEvent("a3753.b101271.c388193.d512449", args);
            return true;
        }
        String data = event.getContextData().optString("data");
        // For example, {"data":"x"} sends "x", while {"other":1} sends the whole object's text.
        eventCenter.sendEvent("receiveMuitiAppFromSdk", TextUtils.isEmpty(data)? event.getContextData().toString() :  data);

        return true;
    }

    @Override
    public String getEventName() {
        return "sendMuitiAppEventToSdk";
    }
}
