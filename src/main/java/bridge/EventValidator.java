/*
 * Checks page messages in two stages and reports through a callback instead of a return value.
 * validateMessage tests the message itself, and validateInstance tests that an EventCenter exists
 * and that the message belongs to the caller's instance. Each failure is logged as an event before
 * the callback runs. On every path the callback is called exactly once, synchronously, before the
 * method returns.
 */
package bridge;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.service.LogService;

public class EventValidator {
    /**
     * Static and shared across instances; EventCenter.update sets it and both checks log through
     * it, so it must be set before the first message is validated.
     */
    public static LogService logService;

    /**
     * Checks run in order and the first failure decides. A missing event or instance id gives
     * BRIDGE_EVENT_INVALID, and a name other than exactly "APP_TO_SDK" gives EVENT_NAME_MISMATCH.
     * A message that passes the first check is logged as received unless its level is DEBUG, even
     * if the name check then rejects it.
     */
    public static void validateMessage(BridgeEvent bridgeEvent, ValidationCallback callback) {
        if (bridgeEvent == null ||  TextUtils.isEmpty(bridgeEvent.context.event)|| TextUtils.isEmpty(bridgeEvent.instanceId)
        ) {
            Map<String, Object> map = new HashMap();
            map.put("errorMessage", "invalid param ");
            map.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map);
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
            Map<String, Object> map = new HashMap();
            map.put("errorMessage", "instanceId is null");
            map.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map);
            callback.onValidated(false,ValidationCallback.ValidationError.BRIDGE_EVENT_INVALID_INSTANCE);
            return;
        }

        if (!TextUtils.equals("APP_TO_SDK", bridgeEvent.name)) {
            Map<String, Object> map = new HashMap();
            map.put("errorMessage", "errorEventName " + bridgeEvent.name);
            map.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map);
            callback.onValidated(false,ValidationCallback.ValidationError.EVENT_NAME_MISMATCH);
            return;
        }

        callback.onValidated(true,null);

    }

    public static void validateInstance(String instanceId,
        EventCenter eventCenter, BridgeEvent bridgeEvent, ValidationCallback callback) {
        if (eventCenter == null) {
            Map<String, Object> map = new HashMap();
            map.put("errorMessage", "eventCenterService is null");
            map.put("eventAlias", "sdk_error_receive_message_from_web");
            logService.logEvent("a3753.b101271.c388189.d512363", map);
            callback.onValidated(false, ValidationCallback.ValidationError.EVENT_CENTER_NULL);
            return;
        }

        String messageInstanceId = bridgeEvent.instanceId;
        // TextUtils.equals treats two nulls as equal. An id from fromJson is never null, and
        // validateMessage has already rejected an empty one.
        if (!TextUtils.equals(instanceId, messageInstanceId)) {
                Map<String, Object> map = new HashMap();
                map.put("errorMessage", "not valid instanceId " + messageInstanceId);
                map.put("eventAlias", "sdk_error_receive_message_from_web");
                logService.logEvent("a3753.b101271.c388189.d512363", map);
            callback.onValidated(false, ValidationCallback.ValidationError.INVALID_INSTANCE);
            return;
        }

        callback.onValidated(true,null);
    }

    public static void setLogService(LogService logService) {
        EventValidator.logService = logService;
    }

}
