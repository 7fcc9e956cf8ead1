// Stand-in for the app's Dart side (its Flutter UI code is not in this repository): a line console that calls the
// platform channels as the Dart code would and prints every reply, call and event the platform sends to Dart.
package dartconsole;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

/**
 * Plays the Dart side of the channels from text lines instead of running Dart code. The call,
 * listen and cancel lines become MethodCalls handed to the bound DartExecutor. Each reply, call or
 * event from the platform is printed as a line: ">>" for platform to Dart, "<<" for replies and
 * "??" for bad input or exceptions. A channel with no platform handler prints "no handler", where
 * Flutter's Dart side would throw MissingPluginException.
 */
public class DartConsole {
    private static volatile DartConsole current;
    private final BufferedReader in;
    private final PrintStream out;
    private final Runnable pump;
    private final Map<String, Consumer<String>> commands = new HashMap<>();
    private volatile DartExecutor executor;

    public DartConsole(Reader in, PrintStream out, Runnable pump) {
        this.in = new BufferedReader(in);
        this.out = out;
        this.pump = pump;
    }

    /** The console the next engine binds to. */
    public static void install(DartConsole console) {
        current = console;
    }

    public static DartConsole current() {
        return current;
    }

    public void bind(DartExecutor executor) {
        this.executor = executor;
    }

    /** A command of the host running the app (the start harness), called with the rest of the line. */
    public void addCommand(String name, Consumer<String> action) {
        commands.put(name, action);
    }

    public void print(String line) {
        synchronized (out) {
            out.println(line);
            out.flush();
        }
    }

    /** Platform to Dart: a method call ({@code x_channel.log}) or a stream event. */
    public void onPlatformMessage(String channel, Object message) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            print(">> " + channel + "." + call.method + " " + json(call.arguments));
        } else if (message instanceof BinaryMessenger.Envelope) {
            print(">> " + ((BinaryMessenger.Envelope) message).kind + " " + channel + " "
                    + json(((BinaryMessenger.Envelope) message).value));
        } else {
            print(">> " + channel + " " + json(message));
        }
    }

    /** Reads commands to the end of input or {@code quit}, letting the app run (pump) after each. */
    public void run() {
        try {
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                try {
                    runLine(line);
                    pump.run();
                } catch (RuntimeException e) {
                    print("?? " + e);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void runLine(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+", 3);
        switch (words[0]) {
            case "":
            case "quit":
                break;
            case "call":
                if (args.length < 2) {
                    print("?? call <channel> <method> [arg]");
                } else {
                    send(args[0], new MethodCall(args[1], args.length > 2 ? parse(args[2]) : null));
                }
                break;
            case "listen":
                // The listen and cancel lines stand for the method calls that Flutter's
                // EventChannel sends from Dart. The listen argument is the whole text after the
                // channel name, parsed as by parse.
                send(args[0], new MethodCall("listen", rest.contains(" ") ? parse(rest.split("\\s+", 2)[1]) : null));
                break;
            case "cancel":
                send(args[0], new MethodCall("cancel", null));
                break;
            case "channels":
                DartExecutor e = executor;
                print("<< channels " + (e == null ? "" : String.join(" ", e.getChannels())));
                break;
            default:
                Consumer<String> command = commands.get(words[0]);
                if (command == null) {
                    print("?? unknown command " + words[0]);
                } else {
                    command.accept(rest);
                }
        }
    }

    private void send(String channel, MethodCall call) {
        String tag = "<< " + channel + "." + call.method + " ";
        DartExecutor e = executor;
        if (e == null || !e.dispatchFromDart(channel, call, envelope -> {
            BinaryMessenger.Envelope r = (BinaryMessenger.Envelope) envelope;
            print(tag + r.kind + (r.kind.equals("notImplemented") ? ""
                    : " " + (r.kind.equals("error") ? r.value : json(r.value))));
        })) {
            print(tag + "no handler");
        }
    }

    /** {...} a Map, [...] a List, "..." a String, '...' the raw text inside, JSON literals, else the raw text. */
    static Object parse(String arg) {
        if (arg.length() > 1 && arg.startsWith("'") && arg.endsWith("'")) {
            return arg.substring(1, arg.length() - 1);
        }
        try {
            JSONTokener tokener = new JSONTokener(arg);
            Object value = tokener.nextValue();
            if (tokener.nextClean() == 0) {
                return plain(value);
            }
        } catch (JSONException e) {
            // not JSON: raw text
        }
        return arg;
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).opt(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String json(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        } else if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value).toString();
        }
        return String.valueOf(value);
    }
}
