package app.report;

import app.bus.BusMessage;
import monitor.ErrorLogger;

/**
 * Reports bus messages that nothing handled or whose handler threw.
 */
public class ErrorReporter {

    public static void reportUnhandled(BusMessage message) {
        ErrorLogger.logError("BusManager.unhandled", String.valueOf(message));
    }

    public static void reportError(BusMessage message, Throwable error) {
        ErrorLogger.logThrowable("BusManager.error " + message.getActionName(), error);
    }
}
