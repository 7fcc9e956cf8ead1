/*
 * Writes messages from the "onLog" bridge event to the log as "js_log_onLog:" followed by the
 * event data. The event's level chooses error or info, any other level goes to debug, and the
 * method returns true.
 */
package checkout;

import app.log.Logger;
import bridge.BridgeEvent;
import bridge.BridgeListener;

public class CheckoutErrorHandler extends BridgeListener {
    private static final String TAG = "CheckoutErrorHandlerTag";

    @Override
    public boolean handleEvent(BridgeEvent event) {
        String trackMsg = String.format("js_log_%s:%s", getEventName(), event.getContextData());
        switch (event.level) {
            case ERROR:
                Logger.error(TAG, trackMsg);
                break;
            case INFO:
                Logger.info(TAG, trackMsg);
                break;
            default:
                Logger.debug(TAG, trackMsg);
        }
        return true;
    }

    @Override
    public String getEventName() {
        return "onLog";
    }
}
