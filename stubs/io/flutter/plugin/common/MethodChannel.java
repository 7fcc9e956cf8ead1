// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: method calls over the BinaryMessenger stand-in.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicBoolean;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            AtomicBoolean replied = new AtomicBoolean();
            BinaryMessenger.Reply once = envelope -> {
                if (replied.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                reply.reply(envelope);
            };
            // Flutter's error reply also carries the stack trace as details; this stub sends only
            // the message.
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        once.reply(new BinaryMessenger.Envelope("success", result));
                    }

                    @Override
                    public void notImplemented() {
                        once.reply(new BinaryMessenger.Envelope("notImplemented", null));
                    }
                });
            } catch (RuntimeException e) {
                // As Flutter does: the exception is answered as an error with its message.
                once.reply(new BinaryMessenger.Envelope("error", e.getMessage()));
            }
        });
    }

    /** Fire-and-forget call of a Dart method; any thread. */
    public void invokeMethod(String method, Object arguments) {
        // Flutter throws unless this runs on the main thread; this stub sends from any thread.
        messenger.send(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
