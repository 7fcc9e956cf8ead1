package com.alivc.component.player.backend;

/**
 * A listener interface of the player SDK and the proxy implementing it; both null when absent.
 */
class ListenerPair {

    final Class<?> type;
    final Object value;

    ListenerPair(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }
}
