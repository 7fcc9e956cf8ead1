/*
 * Wraps a BridgeListener as a bus action. The action registers under the listener's single event
 * name and rebuilds each incoming message's data as a BridgeEvent for the listener. Any exception
 * is reported through ErrorLogger, and the reply is null in every case.
 */
package event.bus;

import app.bus.BusAction;
import app.bus.BusMessage;
import app.bus.WeakContextHolder;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import monitor.ErrorLogger;

public class EventHandlerBusAdapter extends BusAction {
    public final BridgeListener handler;

    public EventHandlerBusAdapter(BridgeListener handler) {
        this.handler = handler;
    }


    @Override
    public String[] getActionNames() {
        return new String[]{handler.getEventName()};
    }

    @Override
    public BusMessage handle(WeakContextHolder contextHolder, BusMessage message) {

        try {
            BridgeEvent busEvent = BridgeEvent.fromJson(message.getData());
            handler.handleEvent(busEvent);

        } catch (Exception e) {
            ErrorLogger.logError("EventHandlerBusAdapter", e.getMessage());
        }

        return null;
    }
}
