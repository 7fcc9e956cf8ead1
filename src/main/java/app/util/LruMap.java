package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered map that drops the least recently used entry once it holds more than max.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int max;

    public LruMap(int max) {
        super(16, 0.75f, true);
        this.max = max;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > max;
    }
}
