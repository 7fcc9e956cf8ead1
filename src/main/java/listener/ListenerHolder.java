package listener;

import callbacks.ComponentListener;

/**
 * Wraps the caller's optional component listener; nothing calls it, so it is not kept.
 */
public class ListenerHolder {
    public ListenerHolder(ComponentListener listener) {
    }
}
