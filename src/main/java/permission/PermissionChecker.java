package permission;

import java.util.HashSet;
import java.util.Set;

/**
 * One-shot keys: each key is permitted once until it is removed again or the checker is refreshed.
 */
public class PermissionChecker {

    private final Set<String> consumed = new HashSet<>();

    public synchronized void refresh() {
        consumed.clear();
    }

    /**
     * True the first time for a key; the key is then consumed.
     */
    public synchronized boolean isPermitted(String key) {
        return consumed.add(key);
    }

    /**
     * Makes the key available again.
     */
    public synchronized void removePermission(String key) {
        consumed.remove(key);
    }
}
