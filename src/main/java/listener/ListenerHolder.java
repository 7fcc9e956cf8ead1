package listener;

import callbacks.ComponentListener;

/**
 * Wraps the caller's optional component listener.
 */
public class ListenerHolder {
    public final ComponentListener listener;

    public ListenerHolder(ComponentListener listener) {
        this.listener = listener;
    }
}
