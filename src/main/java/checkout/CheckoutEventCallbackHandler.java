/*
 * Base for handlers of the "onEventCallback" bridge event. It reads the event's JSON and takes its
 * "code" field, which is empty when absent. The code and the whole JSON as text go to the
 * subclass's onEventCallback, and the method returns false.
 */
package checkout;

import android.text.TextUtils;

import app.log.Logger;
import bridge.BridgeEvent;
import bridge.BridgeListener;

import org.json.JSONObject;

public abstract class CheckoutEventCallbackHandler extends BridgeListener {
    @Override
    public boolean handleEvent(BridgeEvent event) {
        JSONObject eventInfo = event.getContextData();
        Logger.debug("CheckoutEventCallbackHandler", "onBridgeEvent:onEventCallback:" + eventInfo.toString());
        String eventCode = eventInfo.optString("code", "");
        String result = eventInfo.toString();
        // Either value being non-empty is enough, so an event without a "code" still reaches the
        // subclass, with an empty eventCode.
        if (!TextUtils.isEmpty(eventCode) || !TextUtils.isEmpty(result)) {
            this.onEventCallback(eventCode, result);
            Logger.debug("CheckoutEventCallbackHandler", String.format("onEventCallback eventCode= %s , result= %s ", eventCode, result));
        }
        return false;
    }

    @Override
    public String getEventName() {
        return "onEventCallback";
    }

    /**
     * 事件回调处理器
     * @param eventCode 事件编码
     * @param result 回调信息
     */
    public abstract boolean onEventCallback(String eventCode, String result);
}
