/*
 * Subscribes one BridgeListener to the bus under the listener's event name, with the filter name
 * given by the subclass. Each message is wrapped as an INFO-level BridgeEvent for the stored
 * instance id, and the listener's boolean answer goes back in a reply message.
 */
package jsapi;

import org.json.JSONException;
import org.json.JSONObject;

import app.bus.BusAction;
import app.bus.BusMessage;
import app.bus.WeakContextHolder;
import app.log.Logger;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import bridge.EventCenter;

/**
 * Bus subscriber that hands a published message to a BridgeListener of one instance, as if the
 * page had sent the event through checkoutToSdkMessage.
 */
public abstract class EventHandlerAction extends BusAction {
    public final String instanceId;
    public final BridgeListener listener;

    public EventHandlerAction(String instanceId, BridgeListener listener) {
        this.instanceId = instanceId;
        this.listener = listener;
    }

    public abstract String getAction();

    @Override
    public String[] getActionNames() {
        // Exactly one action name, read from the listener on each call, so the subscription
        // follows whatever getEventName returns.
        return new String[]{listener.getEventName()};
    }

    @Override
    public String getFilterName() {
        return getAction();
    }

    @Override
    public BusMessage handle(WeakContextHolder context, BusMessage message) {
        boolean handled = listener.handleEvent(new BridgeEvent(message.getActionName(), message.getData(),
                instanceId, EventCenter.LogLevel.INFO));
        JSONObject result = new JSONObject();
        try {
            result.put("success", handled);
        } catch (JSONException e) {
            Logger.logException("EventHandlerAction", e);
        }
        // The reply keeps the incoming action name; its data is {"success":true} or
        // {"success":false}, since putting a boolean under a fixed key does not make put throw.
        return new BusMessage(message.getActionName(), result.toString());
    }
}
