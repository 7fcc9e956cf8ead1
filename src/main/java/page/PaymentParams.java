package page;

import app.display.DisplayPayload;
import listener.ListenerHolder;

/**
 * The session data of one startBizFlow call.
 */
public class PaymentParams {
    private final String sessionData;

    private PaymentParams(String sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * The listener holder is not kept: no member of the listener is ever called.
     */
    public static PaymentParams create(String sessionData, ListenerHolder listenerHolder) {
        return new PaymentParams(sessionData);
    }

    public String getSessionData() {
        return sessionData;
    }

    /**
     * No entry point gives a drop-in container, so there are no display options.
     */
    public DisplayPayload getOptions() {
        return null;
    }
}
