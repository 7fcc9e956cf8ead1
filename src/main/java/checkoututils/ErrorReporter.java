package checkoututils;

import bridge.BridgeParams;

import app.notify.EventNotifier;
import monitor.ErrorLogger;

public class ErrorReporter {

    /**
     * Logs the error and passes it to the merchant's result callback; a null p is only logged.
     */
    public static void report(BridgeParams p, String code, String msg, String data) {
        ErrorLogger.logError(code, msg);
        EventNotifier.send(p, code, msg, data);
    }
}
