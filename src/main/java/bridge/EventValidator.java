package bridge;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.service.LogService;

public class EventValidator {
    public static LogService logService;

    public static void validateMessage(BridgeEvent bridgeEvent, ValidationCallback callback) {
        if (bridgeEvent == null ||  TextUtils.isEmpty(bridgeEvent.context.event)|| TextUtils.isEmpty(bridgeEvent.instanceId)
        ) {
            Map<String, Object> map1 = new HashMap();
            map1.put("errorMessage", "invalid param ");
            map1.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map1);
            callback.onValidated(false,ValidationCallback.ValidationError.BRIDGE_EVENT_INVALID);
            return;
        }

        if(bridgeEvent.isLoggable()){
            Map<String, Object> map = new HashMap();
            map.put("eventName", bridgeEvent.getContextEvent());
            map.put("eventAlias", "sdk_event_receiveMessageFromWeb");
            logService.logEvent("a3753.b101271.c388217.d512457", map);
        }

        if (TextUtils.isEmpty(bridgeEvent.instanceId)) {
            Map<String, Object> map2 = new HashMap();
            map2.put("errorMessage", "instanceId is null");
            map2.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map2);
            callback.onValidated(false,ValidationCallback.ValidationError.BRIDGE_EVENT_INVALID_INSTANCE);
            return;
        }

        if (!TextUtils.equals("APP_TO_SDK", bridgeEvent.name)) {
            Map<String, Object> map3 = new HashMap();
            map3.put("errorMessage", "errorEventName " + bridgeEvent.name);
            map3.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map3);
            callback.onValidated(false,ValidationCallback.ValidationError.EVENT_NAME_MISMATCH);
            return;
        }

        callback.onValidated(true,null);

    }

    public static void validateInstance(String instanceId,
        EventCenter EventCenterService, BridgeEvent bridgeEvent, ValidationCallback callback) {
        if (EventCenterService == null) {
            Map<String, Object> map4 = new HashMap();
            map4.put("errorMessage", "eventCenterService is null");
            map4.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map4);
            callback.onValidated(false, ValidationCallback.ValidationError.EVENT_CENTER_NULL);
            return;
        }

        String messageInstanceId = bridgeEvent.instanceId;
        if (!TextUtils.equals(instanceId, messageInstanceId)) {
                Map<String, Object> map5 = new HashMap();
                map5.put("errorMessage", "not valid instanceId " + messageInstanceId);
                map5.put("eventAlias", "sdk_error_receive_message_from_web");
                logService.logEvent("a3753.b101271.c388189.d512363", map5);
            callback.onValidated(false, ValidationCallback.ValidationError.INVALID_INSTANCE);
            return;
        }

        callback.onValidated(true,null);
    }

    public static void setLogService(LogService logService) {
        EventValidator.logService = logService;
    }

}
