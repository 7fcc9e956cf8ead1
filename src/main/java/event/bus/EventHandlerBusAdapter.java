package event.bus;

import app.bus.BusAction;
import app.bus.BusMessage;
import app.bus.WeakContextHolder;
import events.EventCenter;
import monitor.ErrorLogger;

public class EventHandlerBusAdapter extends BusAction {
    public final EventCenter.Handler handler;

    public EventHandlerBusAdapter(EventCenter.Handler handler) {
        this.handler = handler;
    }


    @Override
    public String[] getActionNames() {
        // The adapter registers under exactly one action name, the handler's event name.
        return new String[]{handler.getEventName()};
    }

    @Override
    public BusMessage handle(WeakContextHolder contextHolder, BusMessage message) {

        // Failures in decoding or in the handler are logged and not rethrown. The method always
        // returns null, so no reply message is produced.
        try {
            EventCenter.Event busEvent = EventCenter.Event.fromData(message.getData());
            handler.onEvent(busEvent);

        } catch (Exception e) {
            ErrorLogger.logError("EventHandlerBusAdapter", e.getMessage());
        }

        return null;
    }
}
