// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry (the part GeneratedPluginRegistrant uses).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
