// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: carries objects (MethodCall, Envelope) instead of
// codec-encoded bytes between the platform side and the DartConsole (the Dart side).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Handler of messages from Dart on {@code channel}; null removes it. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** A message from the platform to Dart. */
    void send(String channel, Object message);

    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object envelope);
    }

    /** A reply ("success", "error", "notImplemented") or a stream event ("event"), with its payload. */
    final class Envelope {
        public final String kind;
        public final Object value;

        public Envelope(String kind, Object value) {
            this.kind = kind;
            this.value = value;
        }
    }
}
