// Stand-in for Flutter's io.flutter.plugin.common.EventChannel: Dart's "listen"/"cancel" calls drive the StreamHandler,
// events go to Dart as "event" envelopes while the sink is active.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicReference;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.MessageHandler {
        private final StreamHandler handler;
        private final AtomicReference<EventSink> activeSink = new AtomicReference<>();

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, BinaryMessenger.Reply reply) {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                if (activeSink.getAndSet(null) != null) {
                    handler.onCancel(null);
                }
                EventSink sink = new EventSink() {
                    @Override
                    public void success(Object event) {
                        if (activeSink.get() == this) {
                            messenger.send(name, new BinaryMessenger.Envelope("event", event));
                        }
                    }
                };
                activeSink.set(sink);
                // Unlike Flutter, which catches a RuntimeException from onListen, clears the sink
                // and replies with an error, this lets it propagate and keeps the sink active.
                handler.onListen(call.arguments, sink);
                reply.reply(new BinaryMessenger.Envelope("success", null));
            } else if ("cancel".equals(call.method)) {
                if (activeSink.getAndSet(null) == null) {
                    reply.reply(new BinaryMessenger.Envelope("error", "No active stream to cancel"));
                    return;
                }
                // A throwing onCancel likewise propagates here instead of becoming an error reply.
                handler.onCancel(call.arguments);
                reply.reply(new BinaryMessenger.Envelope("success", null));
            } else {
                reply.reply(new BinaryMessenger.Envelope("notImplemented", null));
            }
        }
    }
}
