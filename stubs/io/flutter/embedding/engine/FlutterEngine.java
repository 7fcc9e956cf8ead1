// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no Dart VM; it owns the DartExecutor stand-in (messages
// to and from the DartConsole) and the plugin list, attaching and detaching plugins in Flutter's order.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final ActivityPluginBinding activityBinding = () -> FlutterEngine.this.activity;
    private Activity activity;

    public FlutterEngine(Context context) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return this::addPlugin;
    }

    private void addPlugin(FlutterPlugin plugin) {
        for (FlutterPlugin p : plugins) {
            // A repeat plugin class is dropped silently; Flutter drops it too but logs a warning.
            if (p.getClass() == plugin.getClass()) {
                return;
            }
        }
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activity != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        for (FlutterPlugin p : plugins) {
            if (p instanceof ActivityAware) {
                ((ActivityAware) p).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin p : plugins) {
            if (p instanceof ActivityAware) {
                ((ActivityAware) p).onDetachedFromActivity();
            }
        }
        activity = null;
    }

    public void destroy() {
        // Unlike Flutter, whose destroy first detaches ActivityAware plugins from an attached
        // activity, this only calls onDetachedFromEngine.
        for (FlutterPlugin p : plugins) {
            p.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
        dartExecutor.unbind();
    }
}
