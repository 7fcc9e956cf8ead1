// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: routes channel messages between platform
// handlers and the Dart side, here the DartConsole installed when the engine is created.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import dartconsole.DartConsole;
import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private final Map<String, MessageHandler> handlers = new ConcurrentSkipListMap<>();
    private volatile DartConsole console = DartConsole.current();

    public DartExecutor() {
        if (console != null) {
            console.bind(this);
        }
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message) {
        DartConsole c = console;
        if (c == null) {
            Log.i(TAG, "No Dart side: message on " + channel + " dropped");
            return;
        }
        c.onPlatformMessage(channel, message);
    }

    /** A message from Dart; false when no platform handler is set on the channel (Flutter's MissingPluginException). */
    public boolean dispatchFromDart(String channel, Object message, Reply reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }

    /** Channels that have a platform handler, sorted. */
    public Set<String> getChannels() {
        return handlers.keySet();
    }

    /** The engine is destroyed: nothing more reaches Dart. */
    public void unbind() {
        console = null;
    }
}
