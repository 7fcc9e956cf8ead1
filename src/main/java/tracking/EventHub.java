package tracking;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

/**
 * Delivers sent events to the listeners on one daemon thread, in order, so send() never waits on
 * the listeners' I/O. Events sent before any listener exists are dropped.
 */
public class EventHub {

    public interface Listener {
        void onEvent(EventTracker event);
    }

    static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EventHub");
        t.setDaemon(true);
        return t;
    });

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    static void publish(final EventTracker e) {
        executor.execute(() -> {
            for (Listener l : listeners) {
                try {
                    l.onEvent(e);
                } catch (Throwable t) {
                    Logger.errorWithThrowable("EventHub", "listener failed on " + e.eventId, t);
                }
            }
        });
    }

    /**
     * Waits (at most timeoutMs) until the events sent before this call are delivered.
     */
    public static void awaitIdle(long timeoutMs) {
        try {
            executor.submit(() -> { }).get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.warn("EventHub", "events still pending: " + e);
        }
    }
}
