/*
 * Thin wrappers that each build one EventTracker event carrying errorName and errorMessage and
 * send it; logErrorWithParam also adds param. logError and logThrowable share one event id at
 * ERROR level, while logErrorWithParam and logInfo share another id and keep the tracker's default
 * level.
 */
package monitor;

import app.log.Logger;
import tracking.EventTracker;

/**
 * 错误信息上报
 */
public class ErrorLogger {

    public static void logError(String errorName, String errorMessage) {
        EventTracker.create("a3753.b101271.c388188.d512342")
                .setLevel(Logger.LogLevel.ERROR)
                .put("errorName", errorName)
                .put("errorMessage", errorMessage)
                .send();
    }

    public static void logErrorWithParam(String errorName, String errorMessage, String params) {
        EventTracker.create("a3753.b101271.c388193.d512449")
                .put("errorName", errorName)
                .put("errorMessage", errorMessage)
                .put("param", params)
                .send();
    }

    /**
     * Only the throwable's message is sent; no stack trace or exception class goes into the event.
     */
    public static void logThrowable(String errorName, Throwable throwable) {
        EventTracker.create("a3753.b101271.c388188.d512342")
                .setLevel(Logger.LogLevel.ERROR)
                .put("errorName", errorName)
                .put("errorMessage", throwable.getMessage())
                .send();
    }

    public static void logInfo(String errorName, String errorMessage) {
        EventTracker.create("a3753.b101271.c388193.d512449")
                .put("errorName", errorName)
                .put("errorMessage", errorMessage)
                .send();
    }

}
