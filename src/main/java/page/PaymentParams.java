package page;

import app.display.DisplayPayload;
import listener.ListenerHolder;

/**
 * The session data of one startBizFlow call.
 */
public class PaymentParams {
    private final String sessionData;
    private final ListenerHolder listenerHolder;

    private PaymentParams(String sessionData, ListenerHolder listenerHolder) {
        this.sessionData = sessionData;
        this.listenerHolder = listenerHolder;
    }

    public static PaymentParams create(String sessionData, ListenerHolder listenerHolder) {
        return new PaymentParams(sessionData, listenerHolder);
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
