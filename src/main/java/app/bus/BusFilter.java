package app.bus;

/**
 * Lets messages without a subscriber pass as handled, and hears about handlers that throw.
 */
public interface BusFilter {
    boolean accepts(String actionName);

    void onError(BusMessage message, Throwable error);
}
