package app.orientation;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Passes orientation and keyboard changes of the popup page to the registered listeners.
 */
public class OrientationMonitor {
    private static final OrientationMonitor INSTANCE = new OrientationMonitor();

    public final Set<OrientationListener> listeners = new CopyOnWriteArraySet<>();

    public static OrientationMonitor getInstance() {
        return INSTANCE;
    }

    public void register(OrientationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OrientationListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(String type, JSONObject data) {
        for (OrientationListener listener : listeners) {
            listener.onEvent(type, data);
        }
    }

    public interface OrientationListener {
        void onEvent(String type, JSONObject data);
    }
}
